/*
 * POST request that sends an edited answer as form fields: the stored user id, the answer id, the
 * question id and the edit box's text.
 */
package answers;

import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.StringRequest;

public final class ReplyPostRequest extends StringRequest {
    public final AnswerAdapter adapter;
    public final int answerId;
    public final String questionId;
    public final EditText answerText;

    public ReplyPostRequest(AnswerAdapter adapter, String url, Listener<String> responseListener, ErrorListener errorListener, int answerId, String questionId, EditText answerText) {
        // In Volley's method codes, 1 is POST.
        super(1, url, responseListener, errorListener);
        this.adapter = adapter;
        this.answerId = answerId;
        this.questionId = questionId;
        this.answerText = answerText;
    }

    @Override
    public final Map getParams() {
        // Volley calls this while building the body, so the text is read from the edit box at send
        // time, after the dialog has already been dismissed.
        HashMap params = new HashMap();
        params.put("user_id", adapter.prefs.getString("user_id", ""));
        params.put("answer_id", String.valueOf(answerId));
        params.put("question_id", questionId);
        params.put("reply_text", answerText.getText().toString());
        params.toString();
        return params;
    }
}
