/*
 * String-body handler for an upload reply: it hides the loading view, closes the progress dialog
 * and records the returned file id in the attachment list and in selectedTags.
 */
package app.questions;

import android.view.View;

import androidx.activity.k_2;

import model.Attachment;

import com.velmeto.guru.ques_and_ans.AskQuestionFragment;

import com.android.volley.Response;

import org.json.JSONObject;

// Parses response after a successful file upload
public final class UploadSuccessListener implements Response.Listener<String> {
    public final AskQuestionFragment fragment;
    public UploadSuccessListener(AskQuestionFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onResponse(String obj) {
        String it = (String) obj;
        AskQuestionFragment fragment = this.fragment;
        fragment.loadingProgress.setVisibility(View.GONE);
        // The dialog is dismissed without a null check, so progressDialog must be set before this
        // listener runs.
        fragment.progressDialog.dismiss();
        try {
            k_2.c(fragment.rootScroll, true);
            JSONObject obj2 = new JSONObject(it);
            // file_id is read as an int and stored as a string, so 42 becomes "42" in both places.
            // The name comes from currentFileUri at reply time.
            fragment.uploadFiles.add(new Attachment(String.valueOf(obj2.getInt("file_id"))
                    , AskQuestionFragment.getFileName(fragment.currentFileUri)));
            AskQuestionFragment.selectedTags.add(String.valueOf(obj2.getInt("file_id")));
            fragment.uploadFilesAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
