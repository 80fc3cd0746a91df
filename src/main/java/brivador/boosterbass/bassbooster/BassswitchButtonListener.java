package brivador.boosterbass.bassbooster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Any broadcast it receives toggles play and pause; the intent itself is not inspected.
 */
public class  BassswitchButtonListener extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        BassFullscreenActivity.togglePlayPause();
    }

}
