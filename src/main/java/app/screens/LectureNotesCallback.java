/*
 * Handles the reply to saving lecture notes: a status true reply hides the notes loading bar and
 * confirms with a toast, while a failed request asks the user to try again.
 */
package app.screens;

import android.view.View;

import com.android.volley.VolleyError;
import com.velmeto.guru.R;
import com.velmeto.guru.activity.LectureDetailActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.request2.ApiCallback;
import app.util.ToastHelper;

public final class LectureNotesCallback implements ApiCallback {

    public final LectureDetailActivity activity;

    public LectureNotesCallback(final LectureDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(final VolleyError e) {
        ToastHelper.showToast(R.string.pls_try);
    }

    @Override
    public final void onSuccess(final String response) {
        try {
            JSONObject j = new JSONObject(response);
            if (j.getString("status").equalsIgnoreCase("true")) {
                // Only this path hides the loading bar shown by SaveNotesClick; an error or
                // another status leaves it on screen.
                activity.notesLoadingBar.setVisibility(View.GONE);
                ToastHelper.showToast(R.string.saved_successfully);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
}
