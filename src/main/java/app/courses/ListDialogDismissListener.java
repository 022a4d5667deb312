package app.courses;

import android.app.Dialog;
import android.view.View;

/*
 Called when the user clicks back button of the edit dialog
*/
public final class ListDialogDismissListener implements View.OnClickListener {
    /**
     * Only dismisses. Nothing is sent, and text typed in the dialog is dropped.
     */
    public final Dialog dialog;

    public ListDialogDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
