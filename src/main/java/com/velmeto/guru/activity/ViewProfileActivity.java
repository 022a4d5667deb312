/*
 * Shows and edits the signed-in user's profile: it loads the profile from the server on create,
 * then lets the user save name, age, phone and mailing choices, change the password or email,
 * delete the account, and replace the profile picture. The picture path runs from a camera or
 * gallery choice through a permission check, one of two activity-result launchers, the crop screen
 * started with request code 203, and onActivityResult, which uploads the cropped file. photoUri is
 * the state shared along that path, and it survives recreation through the saved instance state.
 * Every server call is built with ApiUrlBuilder, given rootLayout for messages and a progress
 * callback, and run on the app's shared request queue. The upload, update, password, delete and
 * email calls each store a fresh ProgressDialog in progressDialog first.
 */
package com.velmeto.guru.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.android.material.appbar.MaterialToolbar;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageOptions;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;

import app.request2.ApiCallback;
import app.request2.ApiRequest;
import app.request2.ApiUrlBuilder;
import app.request2.ProgressCallback;
import app.screens.ChangePasswordCallback;
import app.screens.DeleteAccountCallback;
import app.screens.HideKeyboardTouchListener;
import app.screens.ProfileImageCallback;
import app.screens.ProfileLoadCallback;
import app.screens.ProfileUpdateCallback;
import app.screens.ProfileUpdateErrorCallback;
import app.screens.ViewProfileDialogListener;
import app.screens.ViewProfileProgressDialogListener;
import app.screens.ViewProfileProgressListener;
import app.screens.ViewProfileProgressListener2;
import app.util.AppColors;
import app.util.KeyboardLayoutHelper;
import app.util.KeyboardLayoutListener;
import app.util.SessionPrefs;
import app.util.ToastHelper;
import app.util.UiUtils;
import network.MultipartUploadRequest;
import provider.FileUriProvider;

import java.io.File;
import java.util.Objects;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The listeners and callbacks built in onCreate reach every view through this activity's public
 * fields, so each field is assigned in onCreate or in a click handler before it is read.
 */
public class ViewProfileActivity extends AppCompatActivity {

    /**
     * Backs the picture-source dialog. It is built from pickOptions, so pickOptions must be filled
     * before the adapter is created.
     */
    public ArrayAdapter<String> optionsAdapter;
    public AlertDialog.Builder optionsDialogBuilder;
    /**
     * A new dialog is built on every click. changeEmail's success callback dismisses
     * emailChangeDialog, which relies on the email dialog having been opened first.
     */
    public Dialog emailChangeDialog, deleteAccountDialog;
    public EditText firstNameEdit, lastNameEdit, ageEdit, phoneEdit, userNameEdit;
    public TextView head0View, head3View, changePasswordButton, emailView;
    public CheckBox announcementCheckBox, promotionCheckBox;
    public TextView head2View, head5View, head4View, saveButton, updateImgView, removeButton, noButton, changeEmailButton;
    /**
     * Index 0 is the camera and index 1 is the gallery. The picture dialog's handler picks its
     * branch by this position, so the order must match.
     */
    public String[] pickOptions = {};
    /**
     * galleryRequestCode goes into the gallery permission request. The camera permission request
     * passes the literal 23, which equals cameraRequestCode, so onRequestPermissionsResult can
     * tell the two apart. Changing either value means changing its counterpart.
     */
    public int galleryRequestCode = 3, cameraRequestCode = 23;
    public LinearLayout accountLayout;
    public ScrollView scrollView;
    /**
     * Shared slot for the current blocking dialog. The progress callbacks and the inline callback
     * in changeEmail show and dismiss whatever dialog is stored here.
     */
    public ProgressDialog progressDialog;
    public RelativeLayout upperLayout, rootLayout;
    /**
     * Filled from the email dialog's fields when its button is pressed, just before changeEmail
     * runs.
     */
    public String newEmail, newEmailPassword;
    /**
     * Holds either the gallery selection or the file URI the camera writes to. The camera
     * launcher's callback crops whatever this holds, and it is saved and restored under
     * "file_uri".
     */
    public Uri photoUri;
    public View keyboardSpaceView;
    public EditText emailEdit, emailPasswordEdit;
    public ImageView profileImage;
    /**
     * When true, the email dialog hides its password field and changeEmail receives an empty
     * password.
     */
    public boolean emailOnlyMode;
    public EditText passwordEdit, newPasswordEdit, retypePasswordEdit;
    /**
     * Source of user_id for every request and of access_token for the image upload.
     */
    public SharedPreferences preferences;
    public Typeface typeface;
    public MaterialToolbar toolbar;
    public Button deleteAccountButton;
    public MaterialProgressBar profileLoadingProgress;
    public MaterialProgressBar imageLoadingProgress;
    /**
     * Both launchers are registered in onCreate. The activity-result library requires registration
     * before the activity is started.
     */
    public ActivityResultLauncher<Intent> galleryLauncher;
    public ActivityResultLauncher<Intent> cameraLauncher;
    /**
     * Lets the launcher callbacks, which are anonymous classes, use this activity as the context
     * that starts the crop screen.
     */
    public ViewProfileActivity currentActivity;

    /**
     * Handles only the crop screen's result. It turns the cropped image into a file and uploads it
     * while both the inline spinner and a dialog are showing.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        File file;
        super.onActivityResult(requestCode, resultCode, intent);
        // Anything other than -1 (RESULT_OK), such as a cancelled crop, ends here with no upload.
        if (resultCode != -1) {
            return;
        }
        // 203 is the code both launcher callbacks pass when they start CropImageActivity. Results
        // with any other request code are ignored.
        if (requestCode != 203) {
            return;
        }
        // The crop library returns its outcome as a parcelable extra under
        // "CROP_IMAGE_EXTRA_RESULT".
        CropImage.ActivityResult result = intent != null ?
                (CropImage.ActivityResult) intent.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT") : null;
        Objects.toString(result.getUri());
        // If the cropped URI cannot be turned into a file, the method returns before the spinner
        // or dialog appear, so nothing is left on screen.
        try {
            file = ToastHelper.getFileFromUri(result.getUri());
        } catch (Exception e2) {
            e2.printStackTrace();
            return;
        }
        this.imageLoadingProgress.setVisibility(View.VISIBLE);
        // The new dialog replaces the shared progressDialog, so the upload callbacks act on this
        // dialog.
        ProgressDialog uploadDialog = new ProgressDialog(this);
        this.progressDialog = uploadDialog;
        uploadDialog.setMessage(getResources().getString(R.string.msg_uploading_img));
        this.progressDialog.show();
        // Sends the file as multipart field "cimage" to uploadImageUrl, with the user id
        // (defaulting to "none") and the access token (defaulting to ""). Success and failure go
        // to ProfileImageCallback and ProfileUpdateErrorCallback, each of which receives this
        // activity.
        MultipartUploadRequest uploadRequest = new MultipartUploadRequest(AppColors.uploadImageUrl,
                new ProfileImageCallback(this),
                new ProfileUpdateErrorCallback(this),
                file, "cimage", this.preferences.getString("user_id", "none"),
                this.preferences.getString("access_token", "")
        );
        // Runs on the application-wide request queue shared with the other calls on this screen.
        App.getInstance().addToRequestQueue(uploadRequest, null);
    }

    /**
     * Builds the screen, registers the two launchers, and starts the profile load. It then wires
     * the save, password, delete, email and picture handlers, each of which validates input before
     * sending its own request.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 32 is SOFT_INPUT_ADJUST_PAN, so the keyboard pans the window instead of resizing it.
        getWindow().setSoftInputMode(32);
        setContentView(R.layout.view_profile);
        
        // Set before the launchers are registered because their callbacks start the crop screen
        // from currentActivity.
        currentActivity = this;

        MaterialToolbar materialToolbar = (MaterialToolbar) findViewById(R.id.toolbar);
        this.toolbar = materialToolbar;
        materialToolbar.setBackgroundColor(AppColors.primaryColor);
        // The toolbar becomes the action bar with its title hidden, and it keeps the navigation
        // handler set below.
        setSupportActionBar(this.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // Gallery picks come back here. On RESULT_OK with a non-null data URI, the URI is stored
        // in photoUri and sent to the crop screen. A result without a URI does nothing.
        this.galleryLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult activityResult) {
                        Objects.toString(activityResult);
                        if (activityResult.getResultCode() == -1) {
                            Intent intent = activityResult.getData();
                            if (intent.getData() != null) {
                                photoUri = intent.getData();
                                Uri uri = photoUri;

                                // A 1:1 ratio with fixAspectRatio forces a square crop, and
                                // guidelines are shown while cropping.
                                CropImageOptions cropImageOptions = new CropImageOptions();
                                cropImageOptions.guidelines = CropImageView.Guidelines.ON;
                                cropImageOptions.aspectRatioX = 1;
                                cropImageOptions.aspectRatioY = 1;
                                cropImageOptions.fixAspectRatio = true;

                                ComponentActivity mContext = currentActivity;
                                cropImageOptions.validate();
                                cropImageOptions.validate();

                                // The crop intent is built by hand. CropImageActivity reads the
                                // source URI and options from the bundle under
                                // "CROP_IMAGE_EXTRA_BUNDLE", and request code 203 routes its
                                // result to onActivityResult.
                                Intent intent2 = new Intent();
                                intent2.setClass(mContext, CropImageActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", uri);
                                bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", cropImageOptions);
                                intent2.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
                                mContext.startActivityForResult(intent2, 203);
                            }
                        }
                    }
                });
        // Camera captures come back here. The camera writes into the file behind photoUri, which
        // is set before launch, so only the result code is checked and the result intent's data is
        // not read.
        this.cameraLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult activityResult) {
                        Objects.toString(activityResult);
                        if (activityResult.getResultCode() == -1) {
                            // After a process restart this value comes from
                            // onRestoreInstanceState, which is what lets a capture still reach the
                            // crop screen.
                            Uri uri = photoUri;

                            CropImageOptions cropImageOptions = new CropImageOptions();
                            cropImageOptions.guidelines = CropImageView.Guidelines.ON;
                            cropImageOptions.aspectRatioX = 1;
                            cropImageOptions.aspectRatioY = 1;
                            cropImageOptions.fixAspectRatio = true;

                            ComponentActivity mContext = currentActivity;
                            cropImageOptions.validate();
                            cropImageOptions.validate();

                            Intent intent = new Intent();
                            intent.setClass(mContext, CropImageActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", uri);
                            bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", cropImageOptions);
                            intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
                            mContext.startActivityForResult(intent, 203);
                        }
                    }
                });
        // Closing through the toolbar plays the enter/exit animation. If the session is no longer
        // logged in, it also finishes the home screen's static instance, and any exception from
        // that is printed and ignored.
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewProfileActivity.this.finish();
                ViewProfileActivity.this.overridePendingTransition(R.anim.enter, R.anim.exit);
                if (!App.getSession().isLoggedIn()) {
                    SearchView searchView = HomeActivity.searchView;
                    try {
                        HomeActivity.instance.finish();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        });
        // An empty VM policy lets file:// URIs be handed to the camera app
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .build());
        // Order matters: item 0 is the camera and item 1 is the gallery, matching the branch in
        // the picture dialog's handler.
        this.pickOptions = new String[]{
                getResources().getString(R.string.msg_from_cam),
                getResources().getString(R.string.msg_from_gallery)
        };
        // One typeface loaded from assets is applied to every label, field and dialog text on this
        // screen.
        this.typeface = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        App.getSession();
        this.preferences = SessionPrefs.prefs;
        getWindow().setStatusBarColor(AppColors.statusBarColor);
        // select_dialog_item gives the plain one-line rows of a chooser list.
        this.optionsAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_item, this.pickOptions);
        this.optionsDialogBuilder = new AlertDialog.Builder(this);
        this.scrollView = (ScrollView) findViewById(R.id.scrollView);
        // Button backgrounds are cast to GradientDrawable to tint them with buttonColor, so each
        // of these layout backgrounds must be a shape drawable or the cast throws
        // ClassCastException.
        Button deleteButton = (Button) findViewById(R.id.del_acc_btn);
        this.deleteAccountButton = deleteButton;
        ((GradientDrawable) deleteButton.getBackground()).setColor(AppColors.buttonColor);
        TextView updateImgText = (TextView) findViewById(R.id.update_img);
        this.updateImgView = updateImgText;
        ((GradientDrawable) updateImgText.getBackground()).setColor(AppColors.buttonColor);
        this.profileImage = (ImageView) findViewById(R.id.profile_img);
        this.keyboardSpaceView = findViewById(R.id.viewKeyboardSpace);
        this.head0View = (TextView) findViewById(R.id.head0);
        this.head3View = (TextView) findViewById(R.id.head3);
        this.head2View = (TextView) findViewById(R.id.head2);
        this.head5View = (TextView) findViewById(R.id.head5);
        TextView changePwdText = (TextView) findViewById(R.id.change_pwd_btn);
        this.changePasswordButton = changePwdText;
        ((GradientDrawable) changePwdText.getBackground()).setColor(AppColors.buttonColor);
        TextView saveText = (TextView) findViewById(R.id.save_btn);
        this.saveButton = saveText;
        ((GradientDrawable) saveText.getBackground()).setColor(AppColors.buttonColor);
        this.firstNameEdit = (EditText) findViewById(R.id.fname);
        this.lastNameEdit = (EditText) findViewById(R.id.lname);
        this.userNameEdit = (EditText) findViewById(R.id.uname);
        this.ageEdit = (EditText) findViewById(R.id.editAge);
        this.phoneEdit = (EditText) findViewById(R.id.editPhoneNo);
        this.emailView = (TextView) findViewById(R.id.emailTextView);
        this.head4View = (TextView) findViewById(R.id.head4);
        this.announcementCheckBox = (CheckBox) findViewById(R.id.announcement_chk);
        this.promotionCheckBox = (CheckBox) findViewById(R.id.spl_promotion_chk);
        this.passwordEdit = (EditText) findViewById(R.id.password);
        this.newPasswordEdit = (EditText) findViewById(R.id.new_password);
        this.retypePasswordEdit = (EditText) findViewById(R.id.re_type_password);
        this.rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        this.accountLayout = (LinearLayout) findViewById(R.id.acc_layout);
        // Both indeterminate spinners take the primary colour so they match the toolbar.
        this.imageLoadingProgress = (MaterialProgressBar) findViewById(R.id.image_loading_progress);
        this.imageLoadingProgress.setIndeterminateTintList(ColorStateList.valueOf(AppColors.primaryColor));
        this.profileLoadingProgress = (MaterialProgressBar) findViewById(R.id.profile_loading_progress);
        this.profileLoadingProgress.setIndeterminateTintList(ColorStateList.valueOf(AppColors.primaryColor));

        // The helper is given this activity, the root layout and an empty callback. Its
        // global-layout listener is attached only when the root layout was found.
        final KeyboardLayoutHelper keyboardLayoutHelper = new KeyboardLayoutHelper();
        keyboardLayoutHelper.activity = this;
        View view = this.rootLayout;
        // Overrides nothing, so the helper's default callback behaviour applies.
        KeyboardLayoutHelper.LayoutCallback layoutCallback =
                new KeyboardLayoutHelper.LayoutCallback() {
                };
        keyboardLayoutHelper.rootView = view;
        keyboardLayoutHelper.callback = layoutCallback;
        if (view != null) {
            keyboardLayoutHelper.rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new KeyboardLayoutListener(keyboardLayoutHelper)
            );
        }

        this.head0View.setTypeface(this.typeface);
        this.head3View.setTypeface(this.typeface);
        this.head2View.setTypeface(this.typeface);
        this.head5View.setTypeface(this.typeface);
        this.head4View.setTypeface(this.typeface);
        this.updateImgView.setTypeface(this.typeface);
        this.changePasswordButton.setTypeface(this.typeface);
        this.saveButton.setTypeface(this.typeface);
        this.deleteAccountButton.setTypeface(this.typeface);
        this.firstNameEdit.setTypeface(this.typeface);
        this.lastNameEdit.setTypeface(this.typeface);
        this.userNameEdit.setTypeface(this.typeface);
        this.ageEdit.setTypeface(this.typeface);
        this.phoneEdit.setTypeface(this.typeface);
        this.emailView.setTypeface(this.typeface);
        this.announcementCheckBox.setTypeface(this.typeface);
        this.promotionCheckBox.setTypeface(this.typeface);
        this.passwordEdit.setTypeface(this.typeface);
        this.newPasswordEdit.setTypeface(this.typeface);
        this.retypePasswordEdit.setTypeface(this.typeface);
        // Tints the placeholder or loaded avatar with the theme's icon colour.
        this.profileImage.setColorFilter(AppColors.iconColor);
        // Requests the profile for the stored user id, which is empty if none is stored.
        // ViewProfileProgressListener handles progress, and ProfileLoadCallback receives the
        // response along with this activity.
        ApiUrlBuilder builder = new ApiUrlBuilder("GET_PROFILE", this.preferences.getString("user_id", ""));
        builder.progressCallback = new ViewProfileProgressListener(this);
        builder.rootView = this.rootLayout;
        builder.execute(this, App.getInstance().getRequestQueue(), new ProfileLoadCallback(this));
        // Checks in a fixed order: first name, last name, blank age, age of 0 or less, blank
        // phone, then phone length. Only the first failure is flagged and focused. When every
        // check passes, the UPDATE_PROFILE request is sent and the handler returns before the
        // focus step. The user name is not checked.
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String firstName = ViewProfileActivity.this.firstNameEdit.getText().toString();
                final String lastName = ViewProfileActivity.this.lastNameEdit.getText().toString();
                final String userName = ViewProfileActivity.this.userNameEdit.getText().toString();
                final String phone = ViewProfileActivity.this.phoneEdit.getText().toString();
                // A non-numeric age such as "abc" leaves 0, and because the text is not blank it
                // fails with the valid-age message.
                int ageValue = 0;
                try {
                    ageValue = Integer.parseInt(ViewProfileActivity.this.ageEdit.getText().toString());
                } catch (Exception ignored) {
                    // A non-numeric age stays 0 and is rejected below
                }
                // The server receives the two mailing choices as "1" when checked and "0" when
                // not.
                final String announcement = ViewProfileActivity.this.announcementCheckBox.isChecked() ? "1" : "0";
                final String promotion = ViewProfileActivity.this.promotionCheckBox.isChecked() ? "1" : "0";
                View focusview = null;
                if (firstName.isEmpty()) {
                    ViewProfileActivity.this.firstNameEdit.setError(ViewProfileActivity.this.getResources().getString(R.string.err_msg_first_name));
                    focusview = ViewProfileActivity.this.firstNameEdit;
                }
                else if (lastName.isEmpty()) {
                    ViewProfileActivity.this.lastNameEdit.setError(ViewProfileActivity.this.getResources().getString(R.string.err_msg_last_name));
                    focusview = ViewProfileActivity.this.lastNameEdit;
                }
                else if (ViewProfileActivity.this.ageEdit.getText().toString().isEmpty()) {
                    ViewProfileActivity.this.ageEdit.setError(ViewProfileActivity.this.getResources().getString(R.string.err_msg_age));
                    focusview = ViewProfileActivity.this.ageEdit;
                }
                else if (ageValue <= 0) {
                    ViewProfileActivity.this.ageEdit.setError(ViewProfileActivity.this.getResources().getString(R.string.err_msg_valid_age));
                    focusview = ViewProfileActivity.this.ageEdit;
                }
                else {
                    // The parsed value is sent, not the raw text, so "007" is sent as "7".
                    final String age = String.valueOf(ageValue);
                    if (phone.isEmpty()) {
                        ViewProfileActivity.this.phoneEdit.setError(ViewProfileActivity.this.getResources().getString(R.string.err_msg_phone));
                        focusview = ViewProfileActivity.this.phoneEdit;
                    }
                    else {
                        // Only the length is checked: "9876543210" passes, while 9 or 11
                        // characters fall through to the valid-phone error below.
                        if (phone.length() == 10) {
                            final ViewProfileActivity activity = ViewProfileActivity.this;
                            activity.progressDialog = new ProgressDialog(activity);
                            activity.progressDialog.setMessage(activity.getResources().getString(R.string.msg_updating));
                            String userId = activity.preferences.getString("user_id", "");
                            ApiUrlBuilder updateRequest = new ApiUrlBuilder("UPDATE_PROFILE");
                            updateRequest.userId = userId;
                            updateRequest.firstName = firstName;
                            updateRequest.lastName = lastName;
                            updateRequest.userName = userName;
                            // The announcement flag travels in the request's sortBy field.
                            updateRequest.sortBy = announcement;
                            updateRequest.specialPromotion = promotion;
                            updateRequest.age = age;
                            updateRequest.phone = phone;
                            updateRequest.requestName = "UPDATE_PROFILE";
                            updateRequest.rootView = activity.rootLayout;
                            // The request shows and hides the progressDialog created just above
                            // through ViewProfileDialogListener.
                            updateRequest.progressCallback = new ViewProfileDialogListener(activity);
                            updateRequest.method = 1;
                            // ProfileUpdateCallback also gets the submitted first and last names
                            // along with the response.
                            updateRequest.execute(activity, App.getInstance().getRequestQueue(), new ProfileUpdateCallback(activity, firstName, lastName));
                            return;
                        }
                        ViewProfileActivity.this.phoneEdit.setError(ViewProfileActivity.this.getResources().getString(R.string.err_msg_valid_phone));
                        focusview = ViewProfileActivity.this.phoneEdit;
                    }
                }
                // Every failing branch sets focusview and the success branch returns first, so
                // focusview is never null at this point.
                focusview.requestFocus();
            }
        });
        // Blank fields and mismatched new passwords are reported as snackbars. Length problems are
        // shown as field errors.
        this.changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String password = ViewProfileActivity.this.passwordEdit.getText().toString();
                final String newpassword = ViewProfileActivity.this.newPasswordEdit.getText().toString();
                final String confirmpassword = ViewProfileActivity.this.retypePasswordEdit.getText().toString();
                if (ViewProfileActivity.this.passwordEdit.getText().toString().isEmpty() ||
                        ViewProfileActivity.this.newPasswordEdit.getText().toString().isEmpty() ||
                        ViewProfileActivity.this.retypePasswordEdit.getText().toString().isEmpty()) {
                    UiUtils.showSnackbar(ViewProfileActivity.this.rootLayout, ViewProfileActivity.this.getResources().getString(R.string.err_no_blank));
                } else if (!newpassword.equals(confirmpassword)) {
                    UiUtils.showSnackbar(ViewProfileActivity.this.rootLayout, ViewProfileActivity.this.getResources().getString(R.string.err_msg_confrom_password_mismatch));
                } else if (ViewProfileActivity.this.newPasswordEdit.getText().length() > 0 && ViewProfileActivity.this.newPasswordEdit.getText().length() < 6 || ViewProfileActivity.this.newPasswordEdit.getText().length() > 12) {
                    ViewProfileActivity.this.newPasswordEdit.setError(ViewProfileActivity.this.getResources().getString(R.string.err_pwd_length));
                } else if (ViewProfileActivity.this.retypePasswordEdit.getText().length() > 0 && ViewProfileActivity.this.retypePasswordEdit.getText().length() < 6 || ViewProfileActivity.this.retypePasswordEdit.getText().length() > 12) {
                    ViewProfileActivity.this.retypePasswordEdit.setError(ViewProfileActivity.this.getResources().getString(R.string.err_pwd_length));
                } else {
                    final ViewProfileActivity activity = ViewProfileActivity.this;
                    activity.progressDialog = new ProgressDialog(activity);
                    activity.progressDialog.setMessage(activity.getResources().getString(R.string.msg_updating));
                    // Sends the stored user id, the current password, the new password and its
                    // confirmation. ChangePasswordCallback receives the reply.
                    ApiRequest apiRequest = new ApiUrlBuilder(
                            "CHANGE_PWD",
                            activity.preferences.getString("user_id", ""),
                            password,
                            newpassword,
                            confirmpassword
                    );
                    apiRequest.method = 1;
                    apiRequest.rootView = activity.rootLayout;
                    apiRequest.progressCallback = new ViewProfileProgressDialogListener(activity);
                    apiRequest.execute(activity, App.getInstance().getRequestQueue(), new ChangePasswordCallback(activity));
                }
            }
        });
        this.deleteAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A full-screen translucent dialog. -1 is MATCH_PARENT, 17 is Gravity.CENTER, and
                // flag 2 is FLAG_DIM_BEHIND, used with a 0.7 dim.
                ViewProfileActivity.this.deleteAccountDialog = new Dialog(ViewProfileActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                ViewProfileActivity.this.deleteAccountDialog.setContentView(R.layout.del_acc_dialog);
                Window window = ViewProfileActivity.this.deleteAccountDialog.getWindow();
                window.getAttributes().windowAnimations = R.style.PauseDialogAnimation;
                window.setLayout(-1, -1);
                window.setGravity(17);
                ViewProfileActivity.this.deleteAccountDialog.getWindow().getAttributes().dimAmount = 0.7f;
                ViewProfileActivity.this.deleteAccountDialog.getWindow().addFlags(2);
                ViewProfileActivity.this.removeButton = (TextView) ViewProfileActivity.this.deleteAccountDialog.findViewById(R.id.remove_btn);
                ((GradientDrawable) ViewProfileActivity.this.removeButton.getBackground()).setColor(AppColors.buttonColor);
                ViewProfileActivity.this.noButton = (TextView) ViewProfileActivity.this.deleteAccountDialog.findViewById(R.id.no_btn);
                ((GradientDrawable) ViewProfileActivity.this.noButton.getBackground()).setColor(AppColors.buttonColor);
                TextView textView = (TextView) ViewProfileActivity.this.deleteAccountDialog.findViewById(R.id.action_bar_txt);
                TextView textView2 = (TextView) ViewProfileActivity.this.deleteAccountDialog.findViewById(R.id.txt1);
                TextView textView3 = (TextView) ViewProfileActivity.this.deleteAccountDialog.findViewById(R.id.txt2);
                ImageView imageView = (ImageView) ViewProfileActivity.this.deleteAccountDialog.findViewById(R.id.close_btn);
                RelativeLayout relativeLayout = (RelativeLayout) ViewProfileActivity.this.deleteAccountDialog.findViewById(R.id.upper_layout);
                relativeLayout.setBackgroundColor(AppColors.primaryColor);
                // The confirmation dialog is dismissed before the progress dialog appears.
                // DELETE_ACCOUNT is then sent for the stored user id, and DeleteAccountCallback
                // handles the reply.
                ViewProfileActivity.this.removeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ViewProfileActivity.this.deleteAccountDialog.dismiss();
                        final ViewProfileActivity activity = ViewProfileActivity.this;
                        activity.progressDialog = new ProgressDialog(activity);
                        activity.progressDialog.setMessage(activity.getResources().getString(R.string.msg_removing));
                        ApiRequest deleteRequest = new ApiUrlBuilder("DELETE_ACCOUNT", activity.preferences.getString("user_id", ""));
                        deleteRequest.method = 1;
                        deleteRequest.progressCallback = new ViewProfileProgressListener2(activity);
                        deleteRequest.rootView = activity.rootLayout;
                        deleteRequest.execute(activity, App.getInstance().getRequestQueue(), new DeleteAccountCallback(activity));
                    }
                });
                // The close icon and the No button only dismiss the dialog. Nothing is sent.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ViewProfileActivity.this.deleteAccountDialog.dismiss();
                    }
                });
                ViewProfileActivity.this.noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ViewProfileActivity.this.deleteAccountDialog.dismiss();
                    }
                });
                ViewProfileActivity.this.removeButton.setTypeface(ViewProfileActivity.this.typeface);
                textView.setTypeface(ViewProfileActivity.this.typeface);
                textView2.setTypeface(ViewProfileActivity.this.typeface);
                textView3.setTypeface(ViewProfileActivity.this.typeface);
                // Shown only after every listener and typeface is set, so taps on the dialog
                // always reach a handler.
                ViewProfileActivity.this.deleteAccountDialog.show();
            }
        });
        // Uses ProfileClickListener so the touch listener installed below can reach this activity
        // through the listener's activity field.
        this.emailView.setOnClickListener(new ProfileClickListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void onClick(View view) {
                ViewProfileActivity.this.emailChangeDialog = new Dialog(ViewProfileActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                ViewProfileActivity.this.emailChangeDialog.setContentView(R.layout.email_change_dialog);
                Window window = ViewProfileActivity.this.emailChangeDialog.getWindow();
                window.getAttributes().windowAnimations = R.style.PauseDialogAnimation;
                window.setLayout(-1, -1);
                window.setGravity(17);
                ViewProfileActivity.this.emailChangeDialog.getWindow().getAttributes().dimAmount = 0.7f;
                ViewProfileActivity.this.emailChangeDialog.getWindow().addFlags(2);
                ViewProfileActivity.this.emailEdit = (EditText) ViewProfileActivity.this.emailChangeDialog.findViewById(R.id.email_id);
                ViewProfileActivity.this.emailPasswordEdit = (EditText) ViewProfileActivity.this.emailChangeDialog.findViewById(R.id.password);
                ViewProfileActivity.this.changeEmailButton = (TextView) ViewProfileActivity.this.emailChangeDialog.findViewById(R.id.change_email);
                ((GradientDrawable) ViewProfileActivity.this.changeEmailButton.getBackground()).setColor(AppColors.buttonColor);
                ImageView imageView = (ImageView) ViewProfileActivity.this.emailChangeDialog.findViewById(R.id.close_btn);
                ScrollView scrollView2 = (ScrollView) ViewProfileActivity.this.emailChangeDialog.findViewById(R.id.signup_layout);
                // The hide-keyboard listener is placed on the profile screen's own scroll view and
                // is given this listener object.
                ViewProfileActivity.this.scrollView.setOnTouchListener(new HideKeyboardTouchListener(this));
                ViewProfileActivity.this.upperLayout = (RelativeLayout) ViewProfileActivity.this.emailChangeDialog.findViewById(R.id.upper_layout);
                ViewProfileActivity.this.upperLayout.setBackgroundColor(AppColors.primaryColor);
                // The label reading "Email" in any case is treated as no address, so the field
                // starts empty. Any other label text is prefilled for editing.
                String charSequence = ViewProfileActivity.this.emailView.getText().toString();
                if (!charSequence.equalsIgnoreCase("Email")) {
                    ViewProfileActivity.this.emailEdit.setText(charSequence);
                } else {
                    ViewProfileActivity.this.emailEdit.setText("");
                }
                // 8 is GONE and 0 is VISIBLE, so email-only mode removes the password field from
                // the layout.
                ViewProfileActivity.this.emailPasswordEdit.setVisibility(ViewProfileActivity.this.emailOnlyMode ? 8 : 0);
                ViewProfileActivity.this.changeEmailButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both values are captured before validation, so newEmail and
                        // newEmailPassword hold the latest input even when a check then fails.
                        ViewProfileActivity.this.newEmail = ViewProfileActivity.this.emailEdit.getText().toString();
                        ViewProfileActivity.this.newEmailPassword = ViewProfileActivity.this.emailPasswordEdit.getText().toString();
                        // In email-only mode, only a non-empty address is required, and
                        // changeEmail is sent an empty password.
                        if (ViewProfileActivity.this.emailOnlyMode) {
                            if (ViewProfileActivity.this.emailEdit.getText().toString().length() == 0) {
                                ViewProfileActivity.this.emailEdit.setError(ViewProfileActivity.this.getResources().getString(R.string.err_msg_email_value));
                                return;
                            } else {
                                ViewProfileActivity.this.changeEmail(ViewProfileActivity.this.newEmail, "");
                                return;
                            }
                        }
                        // Otherwise both the address and the password must be non-empty. Only the
                        // password error moves focus.
                        if (ViewProfileActivity.this.emailEdit.getText().toString().length() == 0) {
                            ViewProfileActivity.this.emailEdit.setError(ViewProfileActivity.this.getResources().getString(R.string.err_msg_email_value));
                        } else if (ViewProfileActivity.this.emailPasswordEdit.getText().toString().length() == 0) {
                            ViewProfileActivity.this.emailPasswordEdit.setError(ViewProfileActivity.this.getResources().getString(R.string.err_msg_password));
                            ViewProfileActivity.this.emailPasswordEdit.requestFocus();
                        } else {
                            ViewProfileActivity.this.changeEmail(ViewProfileActivity.this.newEmail, ViewProfileActivity.this.newEmailPassword);
                        }
                    }
                });
                ViewProfileActivity.this.emailChangeDialog.show();
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewProfileActivity.this.emailChangeDialog.dismiss();
                    }
                });
            }
        });
        // The shared builder gets a new adapter listener on each tap, and a new dialog is created
        // and shown each time.
        this.updateImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewProfileActivity.this.optionsDialogBuilder.setAdapter(ViewProfileActivity.this.optionsAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) {
                            // Only CAMERA is checked, but CAMERA and WRITE_EXTERNAL_STORAGE are
                            // requested together with code 23. onRequestPermissionsResult then
                            // opens the camera when the first result is granted.
                            boolean granted = ContextCompat.checkSelfPermission(ViewProfileActivity.this, "android.permission.CAMERA") == 0;
                            if (!granted) {
                                ActivityCompat.requestPermissions(ViewProfileActivity.this, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}, 23);
                                return;
                            }
                            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                            // A fixed name in the app's files folder. Any earlier capture is
                            // deleted so the camera writes a new file.
                            File file = new File(ViewProfileActivity.this.getFilesDir(), "tmp_avatar.jpg");
                            if (file.exists()) {
                                file.delete();
                            }
                            ViewProfileActivity activity = ViewProfileActivity.this;
                            App app = App.getInstance();
                            FileUriProvider uriProvider = new FileUriProvider(app);
                            // photoUri is set before launch because the camera launcher's callback
                            // crops whatever it points to.
                            activity.photoUri = uriProvider.getUri(file);
                            intent.putExtra("output", ViewProfileActivity.this.photoUri);
                            try {
                                // If no app handles IMAGE_CAPTURE, launch throws
                                // ActivityNotFoundException, which is printed, and nothing else
                                // happens.
                                intent.putExtra("return-data", true);
                                ViewProfileActivity.this.cameraLauncher.launch(intent);
                            } catch (ActivityNotFoundException e2) {
                                e2.printStackTrace();
                            }
                        } else {
                            ViewProfileActivity activity = ViewProfileActivity.this;

                            // Gallery access needs READ_EXTERNAL_STORAGE. Without it, the request
                            // uses galleryRequestCode, and the picker opens from
                            // onRequestPermissionsResult once it is granted.
                            boolean granted = ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") == 0;
                            
                            if (!granted)
                                ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, activity.galleryRequestCode);
                            else {
                                Intent intent = new Intent("android.intent.action.PICK");
                                intent.setType("image/*");
                                activity.galleryLauncher.launch(intent); 
                            }
                        }
                    }
                });
                ViewProfileActivity.this.optionsDialogBuilder.create().show();
            }
        });
    }

    /**
     * The email label's click listener type; the touch listener it installs reaches the screen
     * through activity.
     */
    public abstract class ProfileClickListener implements View.OnClickListener {
        /**
         * Every instance is an inner-class instance, so this always refers to the enclosing
         * activity that created the listener.
         */
        public final ViewProfileActivity activity = ViewProfileActivity.this;
    }

    /**
     * Finishes an action that had to wait for a permission prompt. It reopens the gallery picker
     * or the camera that the picture dialog could not start.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == this.galleryRequestCode) {
            // Exactly one result is expected because the gallery request asks for one permission.
            // 0 is PERMISSION_GRANTED. A refusal or an empty result shows a toast.
            if (grantResults.length == 1 && grantResults[0] == 0) {
                Intent intent = new Intent("android.intent.action.PICK");
                intent.setType("image/*");
                galleryLauncher.launch(intent);
                return;
            }
            Toast.makeText(this, "Gallery permission not granted", Toast.LENGTH_SHORT).show();
            return;
        }
        // Matches the camera prompt from the picture dialog, which passes 23. Only the first
        // result, the camera permission, decides whether the camera opens.
        if (requestCode == this.cameraRequestCode) {
            // A refused camera permission opens nothing.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) return;
            Intent intent2 = new Intent("android.media.action.IMAGE_CAPTURE"); 
            // The millisecond suffix gives each capture its own file name in the app's files folder,
            // which the camera reaches through the file provider as in the branch above.
            File file = new File(getFilesDir(), "tmp_avatar_" + System.currentTimeMillis() + ".jpg");
            // Set before launch so the camera launcher's callback crops this capture.
            this.photoUri = new FileUriProvider(App.getInstance()).getUri(file);
            intent2.putExtra("output", this.photoUri);
            try {
                intent2.putExtra("return-data", true);
                cameraLauncher.launch(intent2); 
            } catch (ActivityNotFoundException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Mirrors the toolbar's back handler: it animates out and, when logged out, also finishes the
     * home screen's static instance.
     */
    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter, R.anim.exit);
        if (!App.getSession().isLoggedIn()) {
            try {
                HomeActivity.instance.finish();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Recovers photoUri when the activity is recreated, for instance while the camera app was in
     * front, so the camera result can still be cropped.
     */
    @Override
    public final void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        this.photoUri = (Uri) bundle.getParcelable("file_uri");
        Objects.toString(this.photoUri);
    }

    /**
     * Saved under the same "file_uri" key that onRestoreInstanceState reads.
     */
    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putParcelable("file_uri", this.photoUri);
    }

    /**
     * Sends CHANGE_EMAIL with the stored user id, the new address and the password, which is empty
     * in email-only mode. An inline callback shows and dismisses the progressDialog created here.
     */
    public final void changeEmail(final String email, String password) {
        ProgressDialog dialog = new ProgressDialog(this);
        this.progressDialog = dialog;
        dialog.setMessage(getResources().getString(R.string.msg_updating));
        ApiRequest builder = new ApiUrlBuilder("CHANGE_EMAIL", this.preferences.getString("user_id", ""), email, password);
        builder.method = 1;
        builder.progressCallback = new ProgressCallback() {
            @Override
            public void showProgress() {
                ViewProfileActivity.this.progressDialog.show();
            }
            @Override
            public void hideProgress() {
                ViewProfileActivity.this.progressDialog.dismiss();
            }
        };
        builder.execute(this, App.getInstance().getRequestQueue(), new ApiCallback() {
            @Override
            public void onError(VolleyError error) {
                // Only a ServerError that carries a response body is parsed. Timeouts and other
                // errors without a body show nothing.
                NetworkResponse response = error.networkResponse;
                if ((error instanceof ServerError) && response != null) {

                    try {
                        // The body is decoded with the charset from the response headers, falling
                        // back to UTF-8.
                        String body = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                        JSONObject jSONObject = new JSONObject(body);
                        JSONArray jArray = null;
                        // Errors are read only when status equals "false" in any case. The errors
                        // field is itself a JSON string, parsed again into a nested array.
                        if (jSONObject.getString("status").equalsIgnoreCase("false")) {
                            jArray = new JSONArray(jSONObject.getString("errors"));
                        }
                        if (jArray != null) {
                            // Each pass of the loop shows the message at [0][0]. For example,
                            // errors "[[\"Email taken\"]]" gives one snackbar reading "Email
                            // taken".
                            for (int i = 0; i < jArray.length(); i++) {
                                String errorMessage = jArray.getJSONArray(0).getString(0);
                                UiUtils.showSnackbar(ViewProfileActivity.this.rootLayout, errorMessage);
                            }
                        }
                    } catch (JSONException jSONException) {
                        jSONException.printStackTrace();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jSONObject = new JSONObject(response);
                    // Only a status of "true" in any case counts as success. Any other status
                    // changes nothing on screen.
                    if (jSONObject.getString("status").equalsIgnoreCase("true")) {
                        // getString throws when "result" is missing. The catch below then skips
                        // the message, the label update and the dismissal.
                        jSONObject.getString("result");
                        UiUtils.showSnackbar(ViewProfileActivity.this.rootLayout, ViewProfileActivity.this.getResources().getString(R.string.msg_updated));
                        TextView emailText = ViewProfileActivity.this.emailView;
                        if (emailText != null) {
                            // The label takes the address that was sent, so it matches what the
                            // server accepted.
                            emailText.setText(email);
                        }
                        // changeEmail is started only from the email dialog's button, so the
                        // dialog exists when this line runs.
                        ViewProfileActivity.this.emailChangeDialog.dismiss();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        });
    }
}
