/*
 * Builds the full-screen reply dialog for a discussion in the fragment's main list and fills the
 * fragment's shared dialog fields with its views. It points replyDiscussions at the adapter's
 * items and loads the replies for the bound position. PostListReplyClickListener and
 * CloseListDetailClickListener receive this object to reach the same adapter, position and dialog.
 * Each tap replaces the dialog and all of these fields.
 */
package app.courses;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.AppColors;

import com.velmeto.guru.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/*
 Called when the user clicks the replies of a discussion in the discussion list
*/
public final class OpenListDiscussionDetailListener implements View.OnClickListener {
    /**
     * The main-list adapter that owns the discussion. outerFragment() is the fragment whose fields
     * are filled here.
     */
    public final CourseDiscussionFragment.DiscussionListAdapter adapter;
    /**
     * The row index fixed when the row was bound. It selects the discussion and is passed on to
     * ReplyAdapter.
     */
    public final int position;

    public OpenListDiscussionDetailListener(CourseDiscussionFragment.DiscussionListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // A new dialog is created for each tap and stored where the close listener can dismiss it.
        adapter.outerFragment().detailDialog = new Dialog(adapter.outerFragment().getActivity(), R.style.MyMaterialTheme);
        // The title feature is requested before any content is set.
        adapter.outerFragment().detailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window mWindow = adapter.outerFragment().detailDialog.getWindow();
        // This dialog opens with the app's dialog animation style.
        mWindow.getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        mWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adapter.outerFragment().detailDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        adapter.outerFragment().detailDialog.setContentView(R.layout.discussion_detail_dialog);
        // replyEdit, repliesList and replyProgress are assigned before loadReplies, which uses
        // them for progress and for the adapter it attaches.
        adapter.outerFragment().replyEdit = (EditText) adapter.outerFragment().detailDialog.findViewById(R.id.reply_edit_txt);
        adapter.outerFragment().repliesList = (ListView) adapter.outerFragment().detailDialog.findViewById(R.id.replies_list);
        adapter.outerFragment().actionBarText = (TextView) adapter.outerFragment().detailDialog.findViewById(R.id.actionbar_text);
        adapter.outerFragment().replyProgress = (MaterialProgressBar) adapter.outerFragment().detailDialog.findViewById(R.id.loading_progress);
        adapter.outerFragment().replyProgress.setIndeterminateTintList(ColorStateList.valueOf(AppColors.primaryColor));
        ImageButton backButton = (ImageButton) adapter.outerFragment().detailDialog.findViewById(R.id.back_btn);
        adapter.outerFragment().detailRootLayout = (RelativeLayout) adapter.outerFragment().detailDialog.findViewById(R.id.root);
        adapter.outerFragment().actionBarLayout = (RelativeLayout) adapter.outerFragment().detailDialog.findViewById(R.id.action_bar_layout);
        adapter.outerFragment().actionBarLayout.setBackgroundColor(AppColors.primaryColor);
        // Deleting a reply lowers the count in this list, at the position given to loadReplies.
        adapter.outerFragment().replyDiscussions = adapter.items;
        // The request is asynchronous. The buttons set below must exist before ReplyAdapter binds
        // rows, which happens in the response handler.
        adapter.outerFragment().loadReplies(adapter.outerFragment().courseId, adapter.items.get(position).discussionId, position);
        adapter.outerFragment().replyButton = (TextView) adapter.outerFragment().detailDialog.findViewById(R.id.reply_btn);
        adapter.outerFragment().replyButton.setBackgroundColor(AppColors.accentColor);
        adapter.outerFragment().editReplyButton = (Button) adapter.outerFragment().detailDialog.findViewById(R.id.edit_reply_btn);
        adapter.outerFragment().editReplyButton.setBackgroundColor(AppColors.accentColor);
        adapter.outerFragment().replyEdit.setTypeface(adapter.outerFragment().typeface);
        adapter.outerFragment().replyButton.setTypeface(adapter.outerFragment().typeface);
        adapter.outerFragment().editReplyButton.setTypeface(adapter.outerFragment().typeface);
        adapter.outerFragment().actionBarText.setTypeface(adapter.outerFragment().typeface);
        // The dialog starts in posting mode with the edit-save button hidden.
        adapter.outerFragment().replyButton.setVisibility(View.VISIBLE);
        adapter.outerFragment().editReplyButton.setVisibility(View.INVISIBLE);
        // The post listener keeps this object so that it updates this adapter's item count.
        adapter.outerFragment().replyButton.setOnClickListener(new PostListReplyClickListener(this));
        backButton.setOnClickListener(new CloseListDetailClickListener(this));
        // The dialog is shown only after every view and listener is set.
        adapter.outerFragment().detailDialog.show();
    }
}
