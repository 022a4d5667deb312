/*
 * Handles the server reply to an answer posted from a QuestionDetailPage. When the JSON status is
 * true, it raises answerCount on each Question that page.listed() returns, redraws both list
 * adapters, bumps the page's static counter and its label, and reloads the page's current answer
 * page. A false status changes nothing, and bad JSON is only printed.
 */
package app.questions;

import com.velmeto.guru.R;
import com.velmeto.guru.ques_and_ans.QuestionDetailPage;
import com.velmeto.guru.ques_and_ans.QuestionListFragment;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class AnswerSubmitListener implements Response.Listener<String> {

    public final QuestionDetailPage page;

    public AnswerSubmitListener(QuestionDetailPage page) {
        this.page = page;
    }

    @Override
    public void onResponse(String o) {
        String response = (String) o;
        try {
            JSONObject res = new JSONObject(response);
            boolean status = res.getBoolean("status");
            if (status) {
                // Both lists follow, wherever they show this question.
                for (models.Question q : page.listed()) q.answerCount++;
                try {
                    // QuestionsFragment.adapter is assigned only when that fragment builds its
                    // view, so any failure here is swallowed and the remaining updates still run.
                    QuestionsFragment.adapter.notifyDataSetChanged();
                } catch (Exception ignored) {}
                QuestionListFragment.questionAdapter.notifyDataSetChanged();
                QuestionDetailPage.answerCount += 1;
                QuestionDetailPage.answerCountView.setText(QuestionDetailPage.answerCount + " " + page.getResources().getString(R.string.ans_txt));
                page.loadAnswers(page.pageNo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
