/*
 * Handles the raw reply to a file upload. It hides the loading view and any showing progress
 * dialog, then decodes the body with the charset named in the headers. The returned file id is
 * recorded both as an Attachment in the fragment's list and in the static selectedTags.
 */
package app.questions;

import android.app.Dialog;
import android.view.View;

import androidx.activity.k_2;

import model.Attachment;

import com.velmeto.guru.ques_and_ans.AskQuestionFragment;

import java.io.UnsupportedEncodingException;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONObject;

// Parses the upload response for an attachment
public final class UploadResponseListener implements Response.Listener<NetworkResponse> {
    public final AskQuestionFragment fragment;
    public UploadResponseListener(AskQuestionFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onResponse(NetworkResponse response) {
        fragment.loadingProgress.setVisibility(View.GONE);
        try {
            Dialog progressDialogObj = fragment.progressDialog;
            // The null and isShowing checks let this run when no dialog exists or it is already
            // closed.
            if (progressDialogObj != null && progressDialogObj.isShowing()) {
                fragment.progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // utf-8 is used when the headers name no charset. An unsupported charset lands in the
            // outer catch.
            String respString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            try {
                k_2.c(fragment.rootScroll, true);
                JSONObject object = new JSONObject(respString);
                // The name comes from currentFileUri at reply time, so that field must still point
                // at the uploaded file. For example, {"file_id": 42} adds Attachment("42", name)
                // and adds "42" to selectedTags.
                fragment.uploadFiles.add(new Attachment(
                        String.valueOf(object.getInt("file_id")),
                        AskQuestionFragment.getFileName(fragment.currentFileUri)));
                AskQuestionFragment.selectedTags.add(String.valueOf(object.getInt("file_id")));
                fragment.uploadFilesAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
    }
}
