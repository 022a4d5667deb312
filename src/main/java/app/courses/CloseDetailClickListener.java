package app.courses;

import android.view.View;

/*
 Called when the user clicks the back button of the reply dialog
*/
public final class CloseDetailClickListener implements View.OnClickListener {
    /**
     * Closes the detail dialog opened from a CourseDiscussionAdapter row.
     */
    public final OpenDiscussionDetailListener listener;

    public CloseDetailClickListener(OpenDiscussionDetailListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismisses the dialog the fragment field holds now, which is the last one opened.
        listener.adapter.outerFragment().detailDialog.dismiss();
    }


}
