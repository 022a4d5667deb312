/*
 * Handles a failed add-user call on the add-users screen. It hides the loading spinner, then, for
 * a server error that carries a response, decodes the body and shows each message from the first
 * entry of its "errors" array as a snackbar.
 */
package app.user.net;

import android.view.View;

import app.util.UiUtils;

import com.velmeto.guru.business_package.AddUsersActivity;

import java.io.UnsupportedEncodingException;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AddUsersErrorDisplay implements Response.ErrorListener {

    public final AddUsersActivity activity;

    public AddUsersErrorDisplay(AddUsersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Hidden before any parsing, so the spinner is off even when decoding below fails.
        activity.loadingProgress.setVisibility(View.GONE);
        NetworkResponse errorResponse = error.networkResponse;
        // Other error types, or a ServerError without a response, only hide the spinner.
        if (error instanceof ServerError && errorResponse != null) {
            try {
                // Decodes with the charset named in the response's Content-Type header, falling
                // back to UTF-8 when none is given.
                String jsonString = new String(errorResponse.data,
                        HttpHeaderParser.parseCharset(errorResponse.headers, "utf-8"));
                JSONObject jsonObject = new JSONObject(jsonString);
                // If the body is not JSON, has no "errors" key, or its first entry is not an
                // array, JSONException is thrown and only logged, so no message appears.
                JSONArray errorsArray = jsonObject.getJSONArray("errors");
                if (errorsArray.length() > 0) {
                    JSONArray array_index = errorsArray
                            .getJSONArray(0);
                    // Example: {"errors":[["Email taken","Username taken"]]} gives two snackbars
                    // in that order, and any later entries of "errors" are ignored.
                    for (int i = 0; i < array_index
                            .length(); i++) {
                        UiUtils.showSnackbar(activity.rootLayout,array_index
                                .get(i).toString());
                    }
                }
            } catch (
                    UnsupportedEncodingException
                            | JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
