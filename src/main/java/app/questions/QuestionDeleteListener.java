/*
 * Handles the server reply to deleting the question shown on a QuestionDetailPage. Whatever the
 * reply says, the loading spinner is hidden and k_2.c is called on rootScroll first. Only on a
 * true JSON status are the Question objects from page.listed() removed from both static question
 * lists, both adapters redrawn and the page finished.
 */
package app.questions;

import android.view.View;

import androidx.activity.k_2;

import com.velmeto.guru.ques_and_ans.QuestionDetailPage;
import com.velmeto.guru.ques_and_ans.QuestionListFragment;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class QuestionDeleteListener implements Response.Listener<String> {

    public final QuestionDetailPage page;

    public QuestionDeleteListener(QuestionDetailPage page) {
        this.page = page;
    }

    @Override
    public void onResponse(String o) {
        String response = (String) o;
        try {
            page.loadingProgress.setVisibility(View.GONE);
            k_2.c(page.rootScroll, true);
            JSONObject res = new JSONObject(response);
            boolean status = res.getBoolean("status");
            if (status) {
                // The question leaves both lists, wherever they show it.
                java.util.ArrayList<models.Question> listed = page.listed();
                QuestionListFragment.questions.removeAll(listed);
                QuestionListFragment.questionAdapter.notifyDataSetChanged();
                // QuestionsFragment.questions stays null until that fragment first builds its
                // view, so it is checked before removal.
                if (QuestionsFragment.questions != null) QuestionsFragment.questions.removeAll(listed);
                QuestionsFragment.adapter.notifyDataSetChanged();
                page.finish();
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
}
