package app.courses;

import android.view.View;

/*
 Called when the user clicks the back button of the reply dialog opened from the search dialog
*/
public final class CloseSearchDetailClickListener implements View.OnClickListener {
    /**
     * Closes the detail dialog opened from the search dialog.
     */
    public final OpenSearchDiscussionDetailListener listener;

    public CloseSearchDetailClickListener(OpenSearchDiscussionDetailListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismisses the fragment's current detailDialog, which is the last one opened.
        listener.adapter.outerFragment().detailDialog.dismiss();
    }
}
