/*
 * Saves an edit made in the dialog from EditDiscussionClickListener. It writes the new title and
 * content into the adapter's item, redraws both static adapters, closes the dialog, and then sends
 * the edit through editDiscussion.
 */
package app.courses;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

/*
 Called when user clicks the post button of edit discussion dialog
*/
public final class SaveDiscussionEditListener implements View.OnClickListener
{
    public final EditDiscussionClickListener listener;
    public final EditText contentEdit;
    public final EditText titleEdit;
    public final Dialog dialog;

    public SaveDiscussionEditListener(EditDiscussionClickListener listener, EditText contentEdit, EditText titleEdit, Dialog dialog) {
            this.listener = listener;
        this.contentEdit = contentEdit;
        this.titleEdit = titleEdit;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The Discussion object is changed in place. Adapters built over the same list, or holding
        // the same object, show the new text after the notifies.
        listener.adapter.items.get(listener.position).content = contentEdit.getText().toString();
        listener.adapter.items.get(listener.position).title = titleEdit.getText().toString();
        CourseDiscussionFragment.discussionAdapter.notifyDataSetChanged();
        CourseDiscussionFragment.searchAdapter.notifyDataSetChanged();
        // The dialog is dismissed before the request is sent. The editors are still readable
        // afterwards for the values passed on.
        dialog.dismiss();
        // The request reuses the text just written and the discussion id of the item at the
        // captured position.
        listener.adapter.outerFragment().editDiscussion(listener.adapter.outerFragment().courseId, titleEdit.getText().toString(), contentEdit.getText().toString(), listener.adapter.items.get(listener.position).discussionId);
    }
}
