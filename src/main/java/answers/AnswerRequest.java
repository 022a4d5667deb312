/*
 * Builds a Volley POST request (method code 1) whose form body pairs the stored user id with one
 * answer id. The user id is read from the owning adapter's prefs each time Volley asks for the
 * body, not when the request is built.
 */
package answers;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Response;

import com.android.volley.toolbox.StringRequest;

public final class AnswerRequest extends StringRequest {
     public final AnswerAdapter owner;
     public final int answerId;
     public AnswerRequest(AnswerAdapter answerAdapter, String str, Response.Listener<String> successListener, Response.ErrorListener errorListener, int i) {
        super(1, str, successListener, errorListener);
        this.owner = answerAdapter;
        this.answerId = i;
    }

    @Override
    public final Map getParams() {
        // A missing user_id preference is sent as an empty string rather than left out. An
        // answerId of 42 is sent as "42".
        Map hashMap = new HashMap();
        hashMap.put("user_id", this.owner.prefs.getString("user_id", ""));
        hashMap.put("answer_id", String.valueOf(this.answerId));
        hashMap.toString();
        return hashMap;
    }
}
