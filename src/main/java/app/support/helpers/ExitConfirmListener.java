package app.support.helpers;

import android.app.Dialog;
import android.view.View;

import brivador.boosterbass.bassbooster.BassFullscreenActivity;

/**
 * The exit dialog's yes button: closes the dialog and leaves to the home screen.
 */
public class ExitConfirmListener implements View.OnClickListener {
    public BassFullscreenActivity activity;
    public Dialog dialog;

    public ExitConfirmListener(BassFullscreenActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.goToHome();
    }
}
