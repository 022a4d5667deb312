/*
 * Builds the full-screen reply dialog for one discussion and stores its views in the fragment's
 * shared fields. Fragment code such as loadReplies, addReply and ReplyAdapter then works on this
 * dialog. replyDiscussions is pointed at this adapter's items, and replies load for the bound
 * position. The reply button and the back button receive listeners that keep this object, so they
 * read the same adapter and position. Opening another reply dialog later overwrites all of these
 * fields.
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
 Called when the user clicks the replies of a discussion
*/
public final class OpenDiscussionDetailListener implements View.OnClickListener {
    /**
     * The adapter whose items contain the discussion. Its outerFragment() is the fragment whose
     * fields this listener fills.
     */
    public final CourseDiscussionFragment.CourseDiscussionAdapter adapter;
    /**
     * The row position captured at bind time. It selects the discussion and becomes ReplyAdapter's
     * discussionPosition.
     */
    public final int position;

    public OpenDiscussionDetailListener(CourseDiscussionFragment.CourseDiscussionAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) { adapter.outerFragment().detailDialog = new Dialog(adapter.outerFragment().getActivity(), R.style.MyMaterialTheme);
        // The title feature has to be requested before setContentView, which follows two steps
        // later.
        adapter.outerFragment().detailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        adapter.outerFragment().detailDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adapter.outerFragment().detailDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        adapter.outerFragment().detailDialog.setContentView(R.layout.discussion_detail_dialog);
        // replyEdit, repliesList and replyProgress must be set before loadReplies runs. Its
        // progress display and its success handler use these fields.
        adapter.outerFragment().replyEdit = (EditText) adapter.outerFragment().detailDialog.findViewById(R.id.reply_edit_txt);
        adapter.outerFragment().repliesList = (ListView) adapter.outerFragment().detailDialog.findViewById(R.id.replies_list);
        adapter.outerFragment().actionBarText = (TextView) adapter.outerFragment().detailDialog.findViewById(R.id.actionbar_text);
        adapter.outerFragment().replyProgress = (MaterialProgressBar) adapter.outerFragment().detailDialog.findViewById(R.id.loading_progress);
        adapter.outerFragment().replyProgress.setIndeterminateTintList(ColorStateList.valueOf(AppColors.primaryColor));
        ImageButton backButton = (ImageButton) adapter.outerFragment().detailDialog.findViewById(R.id.back_btn);
        adapter.outerFragment().detailRootLayout = (RelativeLayout) adapter.outerFragment().detailDialog.findViewById(R.id.root);
        adapter.outerFragment().actionBarLayout = (RelativeLayout) adapter.outerFragment().detailDialog.findViewById(R.id.action_bar_layout);
        adapter.outerFragment().actionBarLayout.setBackgroundColor(AppColors.primaryColor);
        // When a reply is deleted, ReplyAdapter lowers the count in this list at the bound
        // position.
        adapter.outerFragment().replyDiscussions = adapter.items;
        // Starts the request. replyButton and editReplyButton are assigned after this call, and
        // ReplyAdapter rows use editReplyButton, so they rely on the response arriving after this
        // method finishes.
        adapter.outerFragment().loadReplies(adapter.outerFragment().courseId, adapter.items.get(position).discussionId, position);
        adapter.outerFragment().replyButton = (TextView) adapter.outerFragment().detailDialog.findViewById(R.id.reply_btn);
        adapter.outerFragment().replyButton.setBackgroundColor(AppColors.accentColor);
        adapter.outerFragment().editReplyButton = (Button) adapter.outerFragment().detailDialog.findViewById(R.id.edit_reply_btn);
        adapter.outerFragment().editReplyButton.setBackgroundColor(AppColors.accentColor);
        adapter.outerFragment().replyEdit.setTypeface(adapter.outerFragment().typeface);
        adapter.outerFragment().replyButton.setTypeface(adapter.outerFragment().typeface);
        adapter.outerFragment().editReplyButton.setTypeface(adapter.outerFragment().typeface);
        adapter.outerFragment().actionBarText.setTypeface(adapter.outerFragment().typeface);
        // The dialog opens in posting mode. A row's edit icon later swaps the two buttons.
        adapter.outerFragment().replyButton.setVisibility(View.VISIBLE);
        adapter.outerFragment().editReplyButton.setVisibility(View.INVISIBLE);
        // Posting goes through a listener that keeps this object, so it raises the count in the
        // same adapter's items.
        adapter.outerFragment().replyButton.setOnClickListener(new PostReplyClickListener(this));
        backButton.setOnClickListener(new CloseDetailClickListener(this));
        // Shown last, after every view and listener is in place.
        adapter.outerFragment().detailDialog.show();
    }
}
