/*
 * Turns the quiz response into QuizQuestion objects in the activity's questions list. It then
 * refreshes the empty text and sets a new pager adapter, even when the status was not true or
 * parsing threw. A network error only shows a retry snackbar and leaves the list and pager as they
 * were.
 */
package com.velmeto.guru.activity;

import android.view.View;

import com.android.volley.VolleyError;
import com.velmeto.guru.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.QuizQuestion;
import app.request2.ApiCallback;
import app.util.UiUtils;

/**
 * Reads the quiz questions with their options into the activity's list and gives the pager its
 * adapter; the empty text shows when there is no question.
 */
public final class QuizLoadCallback implements ApiCallback {
    public final QuizActivity activity;

    public QuizLoadCallback(QuizActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // A missing status counts as not true, so the previous questions stay in the list.
            if (json.optString("status").equalsIgnoreCase("true")) {
                JSONArray result = json.getJSONArray("result");
                // The list is cleared only once a result array is found. If a later item fails to
                // parse, the list keeps just the questions read before it.
                activity.questions.clear();
                for (int i = 0; i < result.length(); i++) {
                    JSONObject item = result.getJSONObject(i);
                    // The third argument is the 1-based question number: item 0 becomes question
                    // 1.
                    QuizQuestion question = new QuizQuestion(item.getString("question_id"), item.getString("question_url"), i + 1);
                    JSONArray options = item.getJSONArray("options");
                    for (int j = 0; j < options.length(); j++) {
                        JSONObject option = options.getJSONObject(j);
                        question.options.add(new QuizQuestion.Option(option.getString("option_id"), option.getString("option_text")));
                    }
                    activity.questions.add(question);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs after the try block, so the screen updates whether or not parsing succeeded.
        activity.noText.setVisibility(activity.questions.isEmpty() ? View.VISIBLE : View.GONE);
        activity.quizList.setAdapter(activity.new QuizPagerAdapter(activity.questions));
    }

    @Override
    public void onError(VolleyError error) {
        UiUtils.showSnackbar(activity.containerToolbar, activity.getResources().getString(R.string.pls_try));
    }
}
