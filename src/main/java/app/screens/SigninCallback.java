/*
 * Handles the sign-in reply. A status true reply stores the user's id, email, name, image URL and
 * access token in the activity's preferences, puts phone and age into the app session, and opens
 * the home screen in a fresh task with the activity's course JSON. Failures, whether a non-true
 * status in a successful reply or a server error with a JSON body, reset the sign-in button and
 * show the first error message in a snackbar.
 */
package app.screens;

import android.content.Intent;
import android.content.SharedPreferences;

import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;
import com.velmeto.guru.activity.HomeActivity;
import com.velmeto.guru.activity.SigninActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.request2.ApiCallback;
import app.util.UiUtils;

public final class SigninCallback implements ApiCallback {

    public final SigninActivity activity;

    public SigninCallback(final SigninActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(final VolleyError error) {
        // The button is reset at once for every error type, so it is usable again even when the
        // body below cannot be read; the same three-call reset is used in each failure path.
        activity.signinButton.setProgress(-1);
        activity.signinButton.setEnabled(true);
        activity.signinButton.setProgress(0);
        NetworkResponse errorResponse = error.networkResponse;
        if (error instanceof ServerError && errorResponse != null) {
            try {
                // The body is decoded with the charset from the response headers, UTF-8 if none is
                // given; errors holds a JSON array encoded as a string, and an empty array shows
                // nothing.
                String jsonString = new String(errorResponse.data, HttpHeaderParser.parseCharset(errorResponse.headers, "utf-8"));
                JSONObject errorObj = new JSONObject(jsonString);
                activity.signinButton.setProgress(-1);
                activity.signinButton.setEnabled(true);
                activity.signinButton.setProgress(0);
                String status = errorObj.getString("status");
                if (status.equalsIgnoreCase("false")) {
                    JSONArray reason = new JSONArray(errorObj.getString("errors"));
                    if (reason.length() > 0) {
                        String msg = reason.getString(0);
                        UiUtils.showSnackbar(activity.rootLayout, msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onSuccess(final String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.getString("status").equalsIgnoreCase("true")) {
                activity.signinButton.setProgress(100);
                String result = object.getString("result");
                // result is re-parsed from its string form, so it may arrive as a nested object or
                // an encoded one; a missing id, email, username, user_image or access_token throws
                // before anything is stored.
                JSONObject inner = new JSONObject(result);
                String userId = inner.getString("id");
                String email = inner.getString("email");
                String userName = inner.getString("username");
                String imageUrl = inner.getString("user_image");
                String accessToken = inner.getString("access_token");
                // phone and age are optional and default to an empty string and 0.
                String phone = inner.optString("phone", "");
                int age = inner.optInt("age", 0);

                SharedPreferences.Editor editor = activity.prefs.edit();
                editor.putString("user_id", userId);
                editor.putString("email", email);
                editor.putString("userName", userName);
                editor.putString("IMAGE_URL", imageUrl);
                editor.putString("access_token", accessToken);
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the home screen sees the new values when it reads them.
                editor.apply();

                App.getSession().setPhone(phone);
                App.getSession().setAge(age);

                Intent intent = HomeActivity.newIntent(activity, activity.courseJson);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.open_next, R.anim.close_main);
                activity.finish();
            } else {
                activity.signinButton.setProgress(-1);
                activity.signinButton.setEnabled(true);
                activity.signinButton.setProgress(0);
                JSONArray array = new JSONArray(object.getString("errors"));
                if (array.length() > 0) {
                    String firstError = array.getString(0);
                    UiUtils.showSnackbar(activity.rootLayout, firstError);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
