/*
 * Handles the server reply to an answer delete. On a true status it drops the answer from the
 * adapter, lowers the answer count on the detail page and in each question the page lists, then
 * refreshes both question lists. A false status, or a reply that is not JSON, leaves everything
 * unchanged.
 */
package answers;

import com.velmeto.guru.R;
import com.velmeto.guru.ques_and_ans.QuestionDetailPage;
import com.velmeto.guru.ques_and_ans.QuestionListFragment;

import app.questions.QuestionsFragment;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeleteResponseListener2 implements Response.Listener<String> {        public final AnswerAdapter adapter;
    public final int position;

    public DeleteResponseListener2(AnswerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onResponse(String response) {
        try {
            // A missing status key also throws JSONException and ends in the catch below.
            if (!new JSONObject(response).getBoolean("status")) {
                return;
            }
            adapter.items.remove(position);   adapter.notifyDataSetChanged();
            // Example: 3 answers become 2, and the label reads "2 " followed by the answer string.
            QuestionDetailPage.answerCount--;
            QuestionDetailPage.answerCountView.setText(QuestionDetailPage.answerCount + " " + AnswerAdapter.context.getResources().getString(R.string.ans_txt));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // Keep the answer count of the question in both lists in step; either list may not be loaded
        QuestionDetailPage page = (QuestionDetailPage) AnswerAdapter.context;
        for (models.Question q : page.listed()) q.answerCount--;
        try {
            QuestionsFragment.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            QuestionListFragment.questionAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
