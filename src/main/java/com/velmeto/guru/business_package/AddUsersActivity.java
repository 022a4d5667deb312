/*
 * Runs one business-user form in two modes, chosen by the "from" extra. In edit mode it disables
 * username and email, shows the progress bar and queues a GET for the user; one
 * EditUserFetchListener handles both the result and the error. In add mode it preselects Active.
 * Saving checks the fields, reads the business id from default preferences and queues either an
 * EditUserRequest or an AddUserRequest. The listeners given to that request handle the reply.
 */
package com.velmeto.guru.business_package;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;

import app.user.net.AddUserRequest;
import app.user.net.AddUsersErrorDisplay;
import app.user.net.AddUsersErrorListener;
import app.user.net.EditUserFetchListener;
import app.user.net.EditUserRequest;
import app.util.AppColors;
import app.util.UiUtils;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Form for adding a user to the business ("from" = "add") or editing one ("from" = "edit", with
 * "business_userid" and "pass_position"). Username and email are fixed when editing.
 */
public class AddUsersActivity extends AppCompatActivity {
    public RelativeLayout rootLayout;
    public MaterialProgressBar loadingProgress;
    public EditText firstNameField, lastNameField, usernameField, emailField, passwordField, confirmPasswordField;
    public RadioButton activeButton, inactiveButton;
    public Button saveButton;
    public String userId;
    /**
     * This comes from "pass_position" and is 0 when the extra is absent.
     */
    public int editPosition;
    public boolean editMode;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_users);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(AppColors.primaryColor);
        getWindow().setStatusBarColor(AppColors.statusBarColor);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        loadingProgress = (MaterialProgressBar) findViewById(R.id.loading_progress);
        loadingProgress.setIndeterminateTintList(ColorStateList.valueOf(AppColors.primaryColor));
        firstNameField = (EditText) findViewById(R.id.first_name_edit);
        lastNameField = (EditText) findViewById(R.id.last_name_edit);
        usernameField = (EditText) findViewById(R.id.username_edit);
        emailField = (EditText) findViewById(R.id.email_edit);
        passwordField = (EditText) findViewById(R.id.password_edit);
        confirmPasswordField = (EditText) findViewById(R.id.confirm_password_edit);
        activeButton = (RadioButton) findViewById(R.id.active_radio);
        inactiveButton = (RadioButton) findViewById(R.id.inactive_radio);
        saveButton = (Button) findViewById(R.id.save_user_btn);
        saveButton.setBackgroundColor(AppColors.buttonColor);

        Intent intent = getIntent();
        // Calling equals on the literal means a missing extra gives false and add mode, not an
        // exception.
        editMode = "edit".equals(intent.getStringExtra("from"));
        if (editMode) {
            getSupportActionBar().setTitle(R.string.edit_user_title);
            userId = intent.getStringExtra("business_userid");
            editPosition = intent.getIntExtra("pass_position", 0);
            // These fields stay disabled because an edit never sends the username or email.
            usernameField.setEnabled(false);
            emailField.setEnabled(false);
            loadingProgress.setVisibility(View.VISIBLE);
            EditUserFetchListener fetchListener = new EditUserFetchListener(this);
            // The user id is added to the query as it is, without URL encoding.
            Request<String> request = new StringRequest(Request.Method.GET, AppColors.fetchUserUrl + "?user_id=" + userId, fetchListener, fetchListener);
            App.getInstance().getRequestQueue().add(request);
        } else {
            getSupportActionBar().setTitle(R.string.add_user_title);
            // Only add mode preselects Active. In edit mode both buttons start unchecked until
            // something else checks one.
            activeButton.setChecked(true);
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveUser();
            }
        });
    }

    public final void saveUser() {
        String first = firstNameField.getText().toString().trim();
        String last = lastNameField.getText().toString().trim();
        String username = usernameField.getText().toString().trim();
        String email = emailField.getText().toString().trim();
        // Passwords are not trimmed, so leading and trailing spaces count.
        String password = passwordField.getText().toString();
        String passwordConfirmation = confirmPasswordField.getText().toString();
        if (TextUtils.isEmpty(first)) {
            UiUtils.showSnackbar(rootLayout, getString(R.string.err_user_first_name));
            return;
        }
        // In edit mode the username, email and empty-password checks are skipped. An edit with
        // both password fields empty passes.
        if (!editMode && TextUtils.isEmpty(username)) {
            UiUtils.showSnackbar(rootLayout, getString(R.string.err_user_username));
            return;
        }
        // An empty email does not match the pattern, so a blank email gets this message.
        if (!editMode && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            UiUtils.showSnackbar(rootLayout, getString(R.string.err_user_email));
            return;
        }
        if (!editMode && TextUtils.isEmpty(password)) {
            UiUtils.showSnackbar(rootLayout, getString(R.string.err_user_password));
            return;
        }
        // This check applies in both modes. A typed password with an empty confirmation is
        // rejected.
        if (!password.equals(passwordConfirmation)) {
            UiUtils.showSnackbar(rootLayout, getString(R.string.err_user_password_mismatch));
            return;
        }
        // Any state other than Active checked, including neither button checked, sends "0".
        String status = activeButton.isChecked() ? "1" : "0";
        // The business id is the logged-in "user_id" preference, or an empty string if none is
        // stored.
        String businessId = PreferenceManager.getDefaultSharedPreferences(this).getString("user_id", "");
        loadingProgress.setVisibility(View.VISIBLE);
        Request<String> request;
        if (editMode) {
            // The edit request carries no username or email. The status is passed to the success
            // listener as well.
            request = new EditUserRequest(this, AppColors.editUserUrl, new EditUserListener(this, status),
                    new AddUsersErrorDisplay(this), first, last, password, passwordConfirmation, status, businessId);
        } else {
            // The display name is trimmed after joining, so "Ann" with an empty last name gives
            // "Ann".
            request = new AddUserRequest(AppColors.addUserUrl, new AddUserListener(this, (first + " " + last).trim(), email, status),
                    new AddUsersErrorListener(this), first, last, username, email, password, passwordConfirmation, status, businessId);
        }
        App.getInstance().getRequestQueue().add(request);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // The same exit animation is used as for the toolbar's back arrow.
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }
}
