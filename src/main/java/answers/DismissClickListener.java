/*
 * Click handler that only dismisses the dialog it was given; the edit dialog's close icon uses it.
 */
package answers;

import android.app.Dialog;
import android.view.View;

public final class DismissClickListener implements View.OnClickListener {        public final Dialog dialog;

    public DismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }

}
