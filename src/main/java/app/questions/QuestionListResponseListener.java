/*
 * Finishes a question submit or edit. On a true status, each returned item becomes a Question. In
 * edit mode it replaces the matching entry in QuestionsFragment's shared list. For a new question
 * it is inserted at the top of both shared lists. The screen is then popped and both adapters
 * refreshed. Edit mode relies on the static uploadListener and permissionListener holding the
 * detail page's and question list's callbacks.
 */
package app.questions;

import android.text.TextUtils;
import android.view.View;

import androidx.activity.k_2;

import models.Question;
import app.util.ToastHelper;

import com.velmeto.guru.ques_and_ans.AskQuestionFragment;
import com.velmeto.guru.ques_and_ans.QuestionDetailPage;
import com.velmeto.guru.ques_and_ans.QuestionListCallback;
import com.velmeto.guru.ques_and_ans.QuestionListFragment;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Handles the server response after a question is submitted or edited
public final class QuestionListResponseListener implements Response.Listener<String> {
    public final AskQuestionFragment fragment;
    public QuestionListResponseListener(AskQuestionFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onResponse(String obj) {
        String it = (String) obj;
        AskQuestionFragment fragment = this.fragment;
        // The loading view is hidden before parsing, so it is gone on every outcome, including bad
        // JSON.
        fragment.loadingProgress.setVisibility(View.GONE);
        k_2.c(fragment.rootScroll, true);

        try {
            JSONObject obj2 = new JSONObject(it);
            if (obj2.getBoolean("status")) {
                JSONArray result = obj2.getJSONArray("result");

                for (int i2 = 0; i2 < result.length(); i2++) {
                    int questionId = result.getJSONObject(i2).getInt("question_id");
                    int userId = result.getJSONObject(i2).getInt("user_id");
                    String userImage = result.getJSONObject(i2).getString("user_image");
                    String userName = result.getJSONObject(i2).getString("user_name");
                    String questionTitle = result.getJSONObject(i2).getString("question_title");
                    String questionDescription = result.getJSONObject(i2).getString("question_description");
                    String category = result.getJSONObject(i2).getString("category");
                    String subCategory = result.getJSONObject(i2).getString("sub_category");
                    int answersCount = result.getJSONObject(i2).getInt("answer_count");
                    String createdDate = result.getJSONObject(i2).getString("created_date");

                    // Every read key must be present. A missing one throws JSONException and ends
                    // the loop, but items already inserted stay.
                    Question question = new Question(questionId, userImage, userName, questionTitle,
                            questionDescription, category, answersCount, createdDate);
                    if (fragment.option.equalsIgnoreCase("edit")) {
                        // My questions' entry for it is replaced wherever it stands
                        int at = -1;
                        // at ends as the highest index, in QuestionsFragment.questions, of any
                        // question the detail page lists, found with equals through indexOf. For
                        // example, matches at 3 and 7 plus one absent question (-1) give 7.
                        for (Question old : ((QuestionDetailPage.RefreshListener) AskQuestionFragment.uploadListener).page.listed()) at = Math.max(at, QuestionsFragment.questions.indexOf(old));
                        // The index is also stored in fragment.position. With no match it stays -1
                        // and the list is left as is.
                        if ((fragment.position = at) >= 0) {
                            QuestionsFragment.questions.remove(fragment.position);
                            QuestionsFragment.questions.add(fragment.position, question);
                        }
                    } else {
                        // A new question goes to index 0 of both lists, so the newest submission
                        // shows first.
                        QuestionsFragment.questions.add(0, question);
                        QuestionListFragment.questions.add(0, question);
                    }
                }
                // Leaves the ask screen. Both adapters are notified on every successful path, edit
                // or new.
                fragment.requireActivity().getSupportFragmentManager().popBackStack();
                QuestionsFragment.adapter.notifyDataSetChanged();
                QuestionListFragment.questionAdapter.notifyDataSetChanged();
                if (fragment.option.equalsIgnoreCase("edit")) {
                    // Refresh the detail page and reload the question list after an edit
                    QuestionDetailPage.RefreshListener listener = (QuestionDetailPage.RefreshListener) AskQuestionFragment.uploadListener;

                    // The detail page reloads its question and restarts its answers from page 0.
                    listener.page.loadQuestion(false);
                    listener.page.loadAnswers(0);

                    QuestionListCallback questionListCallback = (QuestionListCallback) AskQuestionFragment.permissionListener;
                    // The list is emptied and its adapter told before page 0 loads, so the reload
                    // does not add rows after stale ones.
                    QuestionListFragment.questions.clear();
                    QuestionListFragment.questionAdapter.notifyDataSetChanged();
                    questionListCallback.fragment.loadQuestions(0);
                }
                // The return means the toast below runs only when status is false.
                return;
            }
            // The literal is never empty, so a false status always shows this toast.
            if (!TextUtils.isEmpty("Authentication Failed")) {
                ToastHelper.showToast("Authentication Failed");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
