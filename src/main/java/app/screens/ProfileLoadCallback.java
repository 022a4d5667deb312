/*
 * Fills ViewProfileActivity from a profile API reply. On error it shows a retry snackbar. When the
 * JSON status is "true", it parses the nested result and sets the name, username, age and phone
 * fields. It switches the screen between full account mode and email-only mode based on
 * social_type, loads the user image as a circle, and sets the two notification checkboxes.
 */
package app.screens;

import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;
import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;

import app.request2.ApiCallback;
import app.util.CircleCropTransformation;
import app.util.UiUtils;

import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;
import com.velmeto.guru.activity.ViewProfileActivity;

import org.json.JSONObject;

public final class ProfileLoadCallback implements ApiCallback {
    public final ViewProfileActivity activity;

    public ProfileLoadCallback(ViewProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(VolleyError error) {
        ViewProfileActivity activity = this.activity;
        UiUtils.showSnackbar(activity.rootLayout, activity.getResources().getString(R.string.pls_try));
    }

    @Override
    public void onSuccess(String response) {
        try {
            final JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                // "result" is read as text and parsed again as an object.
                final String result = jsonObject.getString("result");
                final JSONObject json = new JSONObject(result);

                final String firstName = json.getString("first_name");
                final String lastName = json.getString("last_name");
                final String userName = json.getString("username");
                final String email = json.getString("email");
                // optString returns "" for a missing key and the text "null" for a JSON null. The
                // lines below map both to "".
                final String phone = json.optString("phone");
                final String age = json.optString("age");

                // For example, a JSON null phone becomes "null" and then "". The comparison
                // ignores case, so "NULL" is blanked too.
                final String finalPhone = (TextUtils.isEmpty(phone) || (!TextUtils.isEmpty(phone) && phone.equalsIgnoreCase("null"))) ? "" : phone;
                final String finalAge = (TextUtils.isEmpty(age) || (!TextUtils.isEmpty(age) && age.equalsIgnoreCase("null"))) ? "" : age;

                final String userImage = json.getString("user_image");
                // getInt throws if social_type is missing or not numeric. The catch below then
                // ends the update with only the fields above it already read.
                final int social_type = json.getInt("social_type");

                // 0 enables full account editing: the second header, account section and
                // change-password button show, and the email view is clickable. Any other value
                // hides those and sets emailOnlyMode.
                if (social_type == 0) {
                    activity.emailOnlyMode = false;
                    activity.head2View.setVisibility(View.VISIBLE);
                    activity.accountLayout.setVisibility(View.VISIBLE);
                    activity.changePasswordButton.setVisibility(View.VISIBLE);
                    activity.emailView.setClickable(true);
                    activity.emailView.setText(email);
                } else {
                    activity.emailOnlyMode = true;
                    activity.head2View.setVisibility(View.GONE);
                    activity.accountLayout.setVisibility(View.GONE);
                    activity.changePasswordButton.setVisibility(View.GONE);

                    // In email-only mode the email view is clickable only when no email is known,
                    // and then it shows the literal "Email".
                    if (TextUtils.isEmpty(email)) {
                        activity.emailView.setText("Email");
                        activity.emailView.setClickable(true);
                    } else {
                        activity.emailView.setClickable(false);
                        activity.emailView.setText(email);
                    }
                }

                activity.firstNameEdit.setText(firstName);
                activity.lastNameEdit.setText(lastName);
                activity.userNameEdit.setText(userName);
                activity.ageEdit.setText(finalAge);
                activity.phoneEdit.setText(finalPhone);

                //getting image from server
                final RequestCreator request = App.getImageLoader().load(userImage);
                request.fit();
                request.centerCrop();
                request.transform(new CircleCropTransformation());
                // The spinner is hidden whether the load succeeds or fails. Only success clears
                // the color filter on the image view.
                request.into(activity.profileImage, new Callback() {
                    @Override
                    public void onError(final Exception e) {
                        activity.imageLoadingProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess() {
                        activity.profileImage.setColorFilter(null);
                        activity.imageLoadingProgress.setVisibility(View.GONE);
                    }
                });

                final String notifTypes = json.getString("notification_settings");
                // notification_settings is also nested text that must be parsed again.
                final JSONObject notifTypesJSON = new JSONObject(notifTypes);
                final String modeAnnounce = notifTypesJSON.getString("announcement");
                final String modePromos = notifTypesJSON.getString("spl_promotion");
                notifTypesJSON.getString("for_all");

                // Only "1" checks the box. Any other value, including "0" or "", unchecks it.
                if (modeAnnounce.equalsIgnoreCase("1")) {
                    activity.announcementCheckBox.setChecked(true);
                } else {
                    activity.announcementCheckBox.setChecked(false);
                }

                if (modePromos.equalsIgnoreCase("1")) {
                    activity.promotionCheckBox.setChecked(true);
                } else {
                    activity.promotionCheckBox.setChecked(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
