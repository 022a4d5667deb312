/*
 * Handles the edit dialog's submit tap by closing the dialog and queuing the update request. The
 * request carries the reply listener that rewrites the row on success and an error listener that
 * drops failures.
 */
package answers;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.velmeto.guru.Utils.App;

import app.util.AppColors;

public final class ReplySubmitListener implements View.OnClickListener {        public final AnswerAdapter adapter;
    public final EditText answerText;
    public final Dialog dialog;
    public final int position;
    public final int answerId;
    public final String questionId;

    public ReplySubmitListener(AnswerAdapter adapter, EditText answerText, Dialog dialog, int position, int answerId, String questionId) {
        this.adapter = adapter;
        this.answerText = answerText;
        this.dialog = dialog;
        this.position = position;
        this.answerId = answerId;
        this.questionId = questionId;
    }

    @Override
    public final void onClick(View v) {
        // Dismissing first does not lose the text, because the request and the reply listener keep
        // the EditText and read it later.
        dialog.dismiss();
        App.getInstance().getRequestQueue().add(new ReplyPostRequest(adapter, AppColors.updateAnswerUrl, new ReplyResponseListener(adapter, position, answerText, dialog), new SilentErrorListener(), answerId, questionId, answerText));
    }

}
