package app.courses;

import android.view.View;

/*
 Called when the user clicks the back button of the reply dialog opened from the discussion list
*/
public final class CloseListDetailClickListener implements View.OnClickListener {
    /**
     * Closes the detail dialog opened from the discussion list.
     */
    public final OpenListDiscussionDetailListener listener;

    public CloseListDetailClickListener(OpenListDiscussionDetailListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismisses whatever detail dialog the fragment field holds, which is the most recently
        // opened one.
        listener.adapter.outerFragment().detailDialog.dismiss();
    }
}
