package app.courses;

import android.app.Dialog;
import android.view.View;

/*
 Called when the user clicks back button of the edit dialog
*/
public final class DialogDismissListener implements View.OnClickListener {
    /**
     * Only dismisses. Nothing is sent, and typed changes are dropped.
     */
    public final Dialog dialog;

    public DialogDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
