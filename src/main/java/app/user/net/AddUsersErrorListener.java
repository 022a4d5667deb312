/*
 * Turns a failed add-user call into on-screen feedback for the add-users screen, reporting
 * validation messages from the server's JSON error body one snackbar at a time.
 */
package app.user.net;

import android.view.View;

import app.util.UiUtils;

import com.velmeto.guru.business_package.AddUsersActivity;

import java.io.UnsupportedEncodingException;
import java.util.Objects;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Displays validation errors from the Add User API as Snackbars.
 */
public final class AddUsersErrorListener implements Response.ErrorListener {
    public final AddUsersActivity activity;

    public AddUsersErrorListener(AddUsersActivity activity) {
        this.activity = activity;
    }

    /**
     * Every error hides the spinner. Only ServerErrors that carry a response also have their
     * body parsed.
     */
    public final void onErrorResponse(VolleyError error) {
        activity.loadingProgress.setVisibility(View.GONE);
        Objects.toString(error);
        NetworkResponse errorResponse = error.networkResponse;
        if (error instanceof ServerError && errorResponse != null) {
            try {
                // The body bytes are turned into text using the Content-Type charset, or UTF-8
                // when the header names none.
                String jsonString = new String(errorResponse.data,
                        HttpHeaderParser.parseCharset(errorResponse.headers, "utf-8"));
                JSONObject jsonObject = new JSONObject(jsonString);
                // A missing "errors" key throws JSONException, so a body without it shows nothing
                // beyond the hidden spinner.
                JSONArray errorsArray = jsonObject.getJSONArray("errors");
                if (errorsArray.length() > 0) {
                    JSONArray array_index = errorsArray
                            .getJSONArray(0);
                    // Only the first inner array is walked. For {"errors":[["a","b"],["c"]]}, the
                    // snackbars show "a" and then "b", and "c" is skipped.
                    for (int i = 0; i < array_index
                            .length(); i++) {
                        UiUtils.showSnackbar(activity.rootLayout, array_index
                                .get(i).toString());
                    }
                }
            } catch (UnsupportedEncodingException | JSONException e) {
                // Decoding and parse failures are logged and end the handling, so any snackbars
                // already shown stay.
                e.printStackTrace();
            }
        }
    }
}
