/*
 * Reply handler for a quiz request: the success path only checks that the reply is JSON with a
 * status field and changes nothing, while a failure shows a retry snackbar on the quiz toolbar.
 */
package app.screens;

import com.android.volley.VolleyError;
import com.velmeto.guru.R;
import com.velmeto.guru.activity.QuizActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.request2.ApiCallback;
import app.util.UiUtils;

public final class QuizCallback implements ApiCallback {

    public final QuizActivity activity;

    public QuizCallback(final QuizActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(final VolleyError error) {
        try {
            // Any exception from the resource lookup or the snackbar is logged rather than passed
            // back to Volley.
            UiUtils.showSnackbar(activity.containerToolbar, activity.getResources().getString(R.string.pls_try));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onSuccess(final String response) {
        try {
            JSONObject j = new JSONObject(response);
            if (j.getString("status").equalsIgnoreCase("true")) {
                // no-op
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
