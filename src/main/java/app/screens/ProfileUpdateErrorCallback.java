/*
 * Volley error listener for the profile update that clears the progress dialog and spinner, then
 * shows the server's error message in a snackbar.
 */
package app.screens;

import android.view.View;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.velmeto.guru.activity.ViewProfileActivity;

import java.util.Objects;

import org.json.JSONObject;

import app.util.UiUtils;

public final class ProfileUpdateErrorCallback implements Response.ErrorListener {

    public final ViewProfileActivity activity;

    public ProfileUpdateErrorCallback(final ViewProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(final VolleyError error) {
        Objects.toString(error);
        // The dialog and spinner are cleared before parsing, so they go away even if the body
        // cannot be read.
        activity.progressDialog.dismiss();
        activity.imageLoadingProgress.setVisibility(View.GONE);
        NetworkResponse errorResponse = error.networkResponse;
        try {
            // With no network response errorResponse is null and this throws; the broad catch logs
            // it, as it does for a body without errors.message.
            String body = new String(errorResponse.data, HttpHeaderParser.parseCharset(errorResponse.headers, "utf-8"));
            JSONObject errors = new JSONObject(body).getJSONObject("errors");
            UiUtils.showSnackbar(activity.rootLayout, errors.getString("message"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
