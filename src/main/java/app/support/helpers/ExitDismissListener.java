package app.support.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * The exit dialog's no button: closes the dialog and stays.
 */
public class ExitDismissListener implements View.OnClickListener {
    public Dialog dialog;

    public ExitDismissListener(Activity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
