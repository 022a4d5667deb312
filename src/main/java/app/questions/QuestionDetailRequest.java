/*
 * Volley request with method code 1 (POST in Volley) for one question; its form body carries the
 * stored user id and the page's questionId, and replies go to the listeners passed in.
 */
package app.questions;

import com.velmeto.guru.ques_and_ans.QuestionDetailPage;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public final class QuestionDetailRequest extends StringRequest {

    public final QuestionDetailPage page;

    public QuestionDetailRequest(QuestionDetailPage page, String mUrl, Response.Listener<String> successListener, Response.ErrorListener errorListener) {
        super(1, mUrl, successListener, errorListener);
        this.page = page;
    }

    // POST parameters of the request
    @Override
    public Map<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        // A missing user_id is sent as the empty string.
        params.put("user_id", page.preferences.getString("user_id", ""));
        params.put("question_id", page.questionId);
        return params;
    }
}
