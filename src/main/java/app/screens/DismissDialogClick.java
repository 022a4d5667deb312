/*
 * Click listener that closes the dialog it was built with, whichever view was clicked.
 */
package app.screens;

import android.app.Dialog;
import android.view.View;

public final class DismissDialogClick implements View.OnClickListener {

    public final Dialog dialog;

    public DismissDialogClick(final Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        dialog.dismiss();
    }
}
