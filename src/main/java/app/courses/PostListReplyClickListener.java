/*
 * Posts a reply typed in a reply dialog opened from the main list. After closing the keyboard it
 * sends the text through addReply when the text is not empty. It then raises the discussion's
 * count right away and clears the field.
 */
package app.courses;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import app.message.MessageUtil;

import com.velmeto.guru.R;

public final class PostListReplyClickListener implements View.OnClickListener {
    public final OpenListDiscussionDetailListener listener;

    public PostListReplyClickListener(OpenListDiscussionDetailListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Ends editing as the Done key would. The next call toggles the soft keyboard.
        listener.adapter.outerFragment().replyEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        InputMethodManager inputManager = (InputMethodManager)
                listener.adapter.outerFragment().getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        // An empty reply shows a message inside the reply dialog, and nothing is sent.
        if (listener.adapter.outerFragment().replyEdit.getText().toString().length() == 0) {
            MessageUtil.show(R.string.short_discussions, listener.adapter.outerFragment().detailRootLayout);
        } else {
            // The text is read before the field is cleared below. addReply appends the reply and
            // redraws the adapters only if the server succeeds.
            listener.adapter.outerFragment().addReply(listener.adapter.outerFragment().courseId, listener.adapter.items.get(listener.position).discussionId, listener.adapter.outerFragment().replyEdit.getText().toString());
            String oldString = listener.adapter.items.get(listener.position).replyCount;
            // The count is raised before the server answers, so "2" becomes "3". A count that is
            // not a number makes parseInt throw.
            int value = Integer.parseInt(oldString) + 1;
            listener.adapter.items.get(listener.position).replyCount = String.valueOf(value);
            // Clearing the field and resetting the hint prepares it for the next reply.
            listener.adapter.outerFragment().replyEdit.setText("");
            listener.adapter.outerFragment().replyEdit.setHint("Type in your reply");
        }
    }
}
