package app.questions;

import com.velmeto.guru.R;
import com.velmeto.guru.ques_and_ans.QuestionDetailPage;
import com.velmeto.guru.ques_and_ans.QuestionListFragment;

import n1.q_2;

import org.json.JSONException;
import org.json.JSONObject;

public final class AnswerSubmitListener implements q_2.b_2 {

    public final QuestionDetailPage page;

    public AnswerSubmitListener(QuestionDetailPage page) {
        this.page = page;
    }

    @Override
    public void a(Object o) {
        String response = (String) o;
        try {
            JSONObject res = new JSONObject(response);
            boolean status = res.getBoolean("status");
            if (status) {
                // The QuestionsFragment list may not hold this position, so its failure is
                // swallowed. The QuestionListFragment list is not guarded and must contain
                // page.position.
                try {
                    QuestionsFragment.questions.get(page.position).answerCount++;
                    QuestionsFragment.adapter.c();
                } catch (Exception ignored) {}
                QuestionListFragment.questions.get(page.position).answerCount++;
                QuestionListFragment.questionAdapter.c();
                // The static counter and its label change together, e.g. 3 becomes 4 followed by
                // the answers string.
                QuestionDetailPage.answerCount += 1;
                QuestionDetailPage.answerCountView.setText(QuestionDetailPage.answerCount + " " + page.getResources().getString(R.string.ans_txt));
                // Reloads the answers at the page's current pageNo so the new answer appears.
                page.loadAnswers(page.pageNo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
