/*
 * Handles the server reply to a forgot-password request. A JSON status of "true" shows the
 * reset-link message and closes the screen 2.5 seconds later. Any other status shows the first
 * entry of a flat "errors" array. Errors arrive through onError, and only server errors that carry
 * a body are parsed. Their "errors" value is read as nested arrays.
 */
package app.screens;

import android.os.Handler;

import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import app.request2.ApiCallback;
import app.util.UiUtils;

import com.velmeto.guru.R;
import com.velmeto.guru.activity.Forgot_Password;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ForgotPasswordResponseHandler implements ApiCallback {
    public final Forgot_Password activity;

    public ForgotPasswordResponseHandler(Forgot_Password activity) {
        this.activity = activity;
    }

    @Override
    public void onError(VolleyError error) {
        final NetworkResponse errorResponse = error.networkResponse;

        // Only ServerErrors that carry a response are parsed. Every other error shows nothing.
        if (error instanceof ServerError && errorResponse != null) {
            try {
                // parseCharset takes the charset from the Content-Type header and falls back to
                // "utf-8". An unknown charset name throws UnsupportedEncodingException.
                final String responseString = new String(errorResponse.data, HttpHeaderParser.parseCharset(errorResponse.headers, "utf-8"));
                final JSONObject result = new JSONObject(responseString);
                if (result.getString("status").equalsIgnoreCase("false")) {
                    // getString returns the JSON text of an array value, so this parses whether
                    // "errors" is sent as an array or as a string holding one.
                    final JSONArray array = new JSONArray(result.getString("errors"));
                    if (array.length() > 0) {
                        // The first element of the first inner array is shown. For example,
                        // [["a","b"]] shows "a". An empty outer array shows nothing.
                        final String message = array.getJSONArray(0).getString(0);
                        UiUtils.showSnackbar(activity.rootLayout, message);
                    }
                }
            } catch (UnsupportedEncodingException | JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSuccess(final String response) {
        try {
            final JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                UiUtils.showSnackbar(activity.rootLayout, activity.getResources().getString(R.string.forgot_pwd_reset_link));

                // new Handler() binds to the calling thread's Looper. finish runs 2500 ms later,
                // so the snackbar stays visible until then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.finish();
                    }
                }, 2500);
            } else {
                final JSONArray array = new JSONArray(jsonObject.getString("errors"));
                if (array.length() > 0) {
                    // Here "errors" is a flat array, so ["a"] shows "a". An empty array shows
                    // nothing.
                    final String message = array.getString(0);
                    UiUtils.showSnackbar(activity.rootLayout, message);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
