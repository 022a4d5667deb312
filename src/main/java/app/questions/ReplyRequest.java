/*
 * POST request that sends a reply to the detail page's question. It takes the user id from stored
 * preferences, the question id from the page and the text from the reply input.
 */
package app.questions;

import android.widget.EditText;

import com.velmeto.guru.ques_and_ans.QuestionDetailPage;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public final class ReplyRequest extends StringRequest {
    public final QuestionDetailPage page;
    public final EditText replyInput;
    public ReplyRequest(QuestionDetailPage activity, String str, Response.Listener<String> listener,
                        Response.ErrorListener errorListener, EditText editText) {
        super(1, str, listener, errorListener);
        this.page = activity;
        this.replyInput = editText;
    }
    @Override
    public final Map getParams() {
        HashMap map = new HashMap();

        map.put("user_id", page.preferences.getString("user_id", ""));
        map.put("question_id", page.questionId);
        // The input is read when Volley builds the body, not when the request is created. An empty
        // field sends an empty reply_text.
        map.put("reply_text", replyInput.getText()

                .toString());

        return map;
    }
}
