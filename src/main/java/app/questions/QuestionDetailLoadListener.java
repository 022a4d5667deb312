/*
 * Fills an AskQuestionFragment form from the server's stored copy of a question. The spinner is
 * hidden and k_2.c called before parsing, so both happen even when the reply is bad. On a true
 * status it reads the first element of result, appends each listed file as an Attachment to
 * uploadFiles and its id to the static selectedTags, redraws the file list, then sets the title,
 * description, both category labels and the two ids.
 */
package app.questions;

import android.view.View;

import androidx.activity.k_2;

import model.Attachment;

import com.velmeto.guru.ques_and_ans.AskQuestionFragment;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class QuestionDetailLoadListener implements Response.Listener<String> {

    public final AskQuestionFragment fragment;

    public QuestionDetailLoadListener(AskQuestionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String o) {
        String response = (String) o;
        fragment.loadingProgress.setVisibility(View.GONE);
        k_2.c(fragment.rootScroll, true);
        try {
            JSONObject res = new JSONObject(response);
            boolean status = res.getBoolean("status");
            if (status) {
                JSONArray dataArray = res.getJSONArray("result");
                // Only element 0 of result is used; an empty array makes getJSONObject throw
                // JSONException, which is printed and leaves the form as it was.
                String title = dataArray.getJSONObject(0).getString("question_title");
                String description = dataArray.getJSONObject(0).getString("question_description");
                String category = dataArray.getJSONObject(0).getString("category");
                String subCategory = dataArray.getJSONObject(0).getString("sub_category");
                JSONArray files = dataArray.getJSONObject(0).getJSONArray("files");
                // An empty files array adds nothing; each int file_id is kept as its decimal
                // string, e.g. 42 becomes "42", both in the Attachment and in selectedTags.
                for(int i=0; i<files.length(); i++) {
                    int file_id = files.getJSONObject(i).getInt("file_id");
                    String file_name = files.getJSONObject(i).getString("filename");
                    String file_url = files.getJSONObject(i).getString("file_url_to_download");
                    fragment.uploadFiles.add(new Attachment(String.valueOf(file_id), file_name, file_url));
                    AskQuestionFragment.selectedTags.add(String.valueOf(file_id));
                }
                fragment.uploadFilesAdapter.notifyDataSetChanged();

                fragment.questionInput.setText(title);
                fragment.descriptionInput.setText(description);
                fragment.selectCategoryText.setText(category);
                fragment.selectSubCategoryText.setText(subCategory);
                // Both ids arrive as JSON strings and are parsed with Integer.parseInt, so a
                // non-numeric value throws NumberFormatException, which the JSONException catch
                // below does not take.
                fragment.selectedCategoryId = Integer.parseInt(dataArray.getJSONObject(0).getString("sub_cat_id"));
                fragment.selectedSubCategoryId = Integer.parseInt(dataArray.getJSONObject(0).getString("category_id"));
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
