/*
 * Handles the server reply to a profile image request on ViewProfileActivity. It first clears the
 * progress dialog and spinner. A JSON status of "true" loads the returned image URL into the
 * profile view as a circle, stores it under IMAGE_URL and reloads the drawer's profile image from
 * that stored value. Any other status shows the server's error message in a snackbar.
 */
package app.screens;

import android.content.SharedPreferences;
import android.view.View;

import com.android.volley.Response;
import com.squareup.picasso.RequestCreator;

import app.util.CircleCropTransformation;
import app.util.UiUtils;

import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;
import com.velmeto.guru.activity.ViewProfileActivity;
import com.velmeto.guru.fragments.FragmentDrawer;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProfileImageCallback implements Response.Listener<String> {
    public final ViewProfileActivity activity;

    public ProfileImageCallback(ViewProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        final ViewProfileActivity activity = this.activity;

        // These views are cleared before parsing, so they are hidden even when the JSON is
        // malformed.
        activity.progressDialog.dismiss();
        activity.imageLoadingProgress.setVisibility(View.GONE);

        final String responseString = response.toString();
        try {
            final JSONObject s = new JSONObject(responseString);
            if (s.getString("status").equalsIgnoreCase("true")) {
                final String result = s.getString("result");
                // "result" is read as text and parsed again, which works whether the server nests
                // an object or sends it encoded as a string.
                final JSONObject resultJson = new JSONObject(result);
                final String image = resultJson.getString("profile_image_url");

                final RequestCreator request = App.getImageLoader().load(image);
                request.fit();
                request.centerCrop();
                request.transform(new CircleCropTransformation());
                // The outcome of this load is passed to PictureUploadCallback.
                request.into(activity.profileImage, new PictureUploadCallback(activity));

                // store the new profile image url.
                SharedPreferences.Editor editor = activity.preferences.edit();
                // The key is removed and applied, then put and applied. The value left in place is
                // the new URL.
                editor.remove("IMAGE_URL");
                editor.apply();
                editor.putString("IMAGE_URL", image);
                editor.apply();

                try {
                    final SharedPreferences sharedPreferences = activity.preferences;
                    // apply updates the in-memory preferences at once, so this read returns the
                    // URL just stored.
                    final String imageUrl = sharedPreferences.getString("IMAGE_URL", "");
                    final RequestCreator drawerRequest = App.getImageLoader().load(imageUrl);
                    drawerRequest.fit();
                    drawerRequest.centerCrop();
                    drawerRequest.placeholder(R.drawable.defaul_user_img);
                    drawerRequest.transform(new CircleCropTransformation());
                    drawerRequest.fit();
                    // FragmentDrawer.profileImage is a static view. Any failure in this block is
                    // logged and does not undo the preference change.
                    drawerRequest.into(FragmentDrawer.profileImage, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    final String jsonResponse = response.toString();
                    final JSONObject s1 = new JSONObject(jsonResponse);
                    // The error reply is parsed again from the same text. A missing "errors"
                    // object or "message" is logged, and nothing is shown.
                    final JSONObject errors = s1.getJSONObject("errors");
                    final String message = errors.getString("message");
                    UiUtils.showSnackbar(activity.rootLayout, message);
                    activity.imageLoadingProgress.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
