/*
 * POST request that sends the ask-question form. getParams reads the fragment's fields each time
 * it is called, so the body reflects the form when Volley builds it. getHeaders adds the session
 * auth token.
 */
package app.questions;

import com.velmeto.guru.Utils.App;
import com.velmeto.guru.ques_and_ans.AskQuestionFragment;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

// Request to submit new or updated question payload
public final class QuestionSubmitRequest extends StringRequest {
    public final AskQuestionFragment fragment;

    public QuestionSubmitRequest(AskQuestionFragment fragment, String str,
            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // 1 is Volley's POST method code.
        super(1, str, listener, errorListener);
        this.fragment = fragment;
    }

    @Override
    public final Map<String, String> getHeaders() {
        HashMap<String, String> map = new HashMap<>();
        map.put("Authorization", App.getSession().getAuthToken());
        return map;
    }

    @Override
    public final Map getParams() {
        HashMap<String, String> map = new HashMap<>();
        // A missing stored user id is sent as an empty string.
        map.put("user_id", fragment.preferences.getString("user_id", ""));
        map.put("question_title", fragment.questionInput.getText().toString());
        // category_id comes from selectedSubCategoryId and sub_cat_id from selectedCategoryId,
        // matching how the two click listeners fill these fields.
        map.put("category_id", String.valueOf(fragment.selectedSubCategoryId));
        // 0 means no sub-category was chosen, so an empty value is sent instead of "0".
        if (fragment.selectedCategoryId != 0) {
            map.put("sub_cat_id", String.valueOf(fragment.selectedCategoryId));
        } else {
            map.put("sub_cat_id", "");
        }
        map.put("description", fragment.descriptionInput.getText().toString());
        map.put("file_ids", fragment.selectedTagsText);
        // question_id is sent only in edit mode. A new question carries no such key.
        if (fragment.option.equalsIgnoreCase("edit")) {
            map.put("question_id", fragment.questionId);
        }
        map.toString();
        return map;
    }
}
