/*
 * Receives broadcasts but does nothing with them, because onReceive has an empty body.
 */
package brivador.boosterbass.bassbooster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BassMusicIntentReceiver extends BroadcastReceiver {
	 public void onReceive(Context context, Intent intent) {
	 }
}
