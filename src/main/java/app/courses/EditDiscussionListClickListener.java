/*
 * Opens a full-screen dialog for editing a discussion from the fragment's main list, filled with
 * the item's title and content. The back button uses ListDialogDismissListener. Saving goes
 * through SaveListDiscussionEditListener, which updates the item, redraws both adapters and sends
 * the change.
 */
package app.courses;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.AppColors;

import com.velmeto.guru.R;

/*
 Called when the user clicks the edit button of a discussion in the discussion list
*/
public final class EditDiscussionListClickListener implements View.OnClickListener
{
    /**
     * The main-list adapter whose items hold the discussion. It also gives access to the fragment.
     */
    public final CourseDiscussionFragment.DiscussionListAdapter adapter;
    /**
     * The row position captured at bind time. The save listener reads the same index later.
     */
    public final int position;

    public EditDiscussionListClickListener(CourseDiscussionFragment.DiscussionListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        final Dialog editDialog = new Dialog(adapter.outerFragment().getActivity(), R.style.MyMaterialTheme);
        // The title feature is requested before setContentView, as windows require.
        editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = editDialog.getWindow();
        window.getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        // This dialog also tints the status bar, using the FAB's pressed color.
        window.setStatusBarColor(AppColors.fabPressedColor);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        editDialog.setContentView(R.layout.edit_discussion_dialog);
        EditText discussionTitle = (EditText)editDialog.findViewById(R.id.discussion_title);
        EditText discussionContent = (EditText)editDialog.findViewById(R.id.discussion_content);
        TextView discussionTitleTxt = (TextView)editDialog.findViewById(R.id.dis_title_txt);
        TextView discussionContentTxt = (TextView)editDialog.findViewById(R.id.dis_content_txt);
        TextView actionBarText = (TextView) editDialog.findViewById(R.id.actionbar_text);
        Button post = (Button)editDialog.findViewById(R.id.post_discussion);
        ImageButton backButton = (ImageButton) editDialog.findViewById(R.id.back_btn);
        // The fragment's actionBarLayout is repointed to this dialog's bar before it is colored.
        adapter.outerFragment().actionBarLayout = (RelativeLayout) editDialog.findViewById(R.id.action_bar_layout);
        adapter.outerFragment().actionBarLayout.setBackgroundColor(AppColors.primaryColor);
        discussionTitle.setTypeface(adapter.outerFragment().typeface);
        discussionContent.setTypeface(adapter.outerFragment().typeface);
        discussionTitleTxt.setTypeface(adapter.outerFragment().typeface);
        actionBarText.setTypeface(adapter.outerFragment().typeface);
        discussionContentTxt.setTypeface(adapter.outerFragment().typeface);
        post.setTypeface(adapter.outerFragment().typeface);
        // The item's current title and content fill the editors.
        discussionTitle.setText(adapter.items.get(position).title);
        discussionContent.setText(adapter.items.get(position).content);
        backButton.setOnClickListener(new ListDialogDismissListener(editDialog));
        // The save listener gets this listener for adapter and position, both editors, and the
        // dialog it closes.
        post.setOnClickListener(new SaveListDiscussionEditListener(this, discussionContent, discussionTitle, editDialog));
        editDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        editDialog.show();
    }
}
