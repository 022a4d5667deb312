package app.questions;

import android.view.View;

import androidx.activity.k_2;

import com.velmeto.guru.ques_and_ans.QuestionDetailPage;
import com.velmeto.guru.ques_and_ans.QuestionListFragment;

import n1.q_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * After a successful delete, removes the question from both static lists and closes the detail
 * page.
 */
public final class QuestionDeleteListener implements q_2.b_2 {

    public final QuestionDetailPage page;

    public QuestionDeleteListener(QuestionDetailPage page) {
        this.page = page;
    }

    @Override
    public void a(Object o) {
        String response = (String) o;
        try {
            // The progress bar is hidden before parsing, so it is gone even if the response is
            // malformed.
            page.loadingProgress.setVisibility(View.GONE);
            k_2.c(page.rootScroll, true);
            JSONObject res = new JSONObject(response);
            boolean status = res.getBoolean("status");
            if (status) {
                // The same page.position is removed from both lists, so it must be a valid index
                // in each.
                QuestionListFragment.questions.remove(page.position);
                QuestionListFragment.questionAdapter.c();
                QuestionsFragment.questions.remove(page.position);
                QuestionsFragment.adapter.c();
                page.finish();
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
}
