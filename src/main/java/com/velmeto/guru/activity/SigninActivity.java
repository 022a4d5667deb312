/*
 * Collects an email and password and sends them as a LOGIN request, whose response SigninCallback
 * handles with this activity. Where the user came from, taken from the "from_page" extra, decides
 * two things. It controls whether a registration-success message is shown, and whether leaving
 * restarts StartupActivity in a fresh task or simply finishes. An optional "courseJson" extra is
 * kept in a public field.
 */
package com.velmeto.guru.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dd.processbutton.iml.ActionProcessButton;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.snackbar.Snackbar;
import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;

import base.BaseActivity;

import app.request2.ApiRequest;
import app.request2.ApiUrlBuilder;
import app.screens.SigninCallback;
import app.util.AppColors;
import app.util.UiUtils;

public class SigninActivity extends BaseActivity {

    public ActionProcessButton signinButton;
    public EditText emailInput, passwordInput;
    public String email, password, fromPage = "";
    public TextView headingView, forgotPasswordView, dummyView;
    public RelativeLayout rootLayout;
    public Typeface typeface;
    public Snackbar snackbar;
    public MaterialToolbar toolbar;
    public SharedPreferences prefs;
    public String courseJson = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // It defaults to an empty string when the extra is absent, so the later "register"
        // comparisons are false instead of failing.
        fromPage = (getIntent().getExtras() != null && getIntent().getExtras().containsKey("from_page")) ? getIntent().getExtras().getString("from_page") : "";
        // The field stays null when the extra is absent, and nothing in this class reads it.
        if (getIntent().hasExtra("courseJson")) courseJson = getIntent().getStringExtra("courseJson");

        setContentView(R.layout.sign_in);
        typeface = Typeface.createFromAsset(this.getAssets(), "OpenSans-Regular.ttf");
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        signinButton = (ActionProcessButton) findViewById(R.id.signin_btn);
        emailInput = (EditText) findViewById(R.id.signin_email);
        passwordInput = (EditText) findViewById(R.id.signin_pwd);
        headingView = (TextView) findViewById(R.id.heading1);
        forgotPasswordView = (TextView) findViewById(R.id.forgot_pwd);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        dummyView = (TextView) findViewById(R.id.dummy);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.upper_layout);
        relativeLayout.setBackgroundColor(AppColors.themeColor);

        getWindow().setStatusBarColor(AppColors.statusBarColor);
        emailInput.setTypeface(typeface);
        passwordInput.setTypeface(typeface);
        headingView.setTypeface(typeface);
        forgotPasswordView.setTypeface(typeface);
        signinButton.setTypeface(typeface);
        dummyView.setTypeface(typeface);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(AppColors.themeColor);
        setSupportActionBar(toolbar);
        // This call is non-null here only because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Coming from registration, going back starts StartupActivity with page "logout".
                // NEW_TASK with CLEAR_TASK empties the task, so back from there cannot return to
                // sign-in or registration.
                if (fromPage.equalsIgnoreCase("register")) {
                    Intent intent = new Intent(SigninActivity.this, StartupActivity.class);
                    intent.putExtra("page", "logout");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                    finish();
                } else {
                    finish();
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            }
        });

        // Built once with no timeout and themed here, and shown when arriving from registration.
        // A sign-in tap dismisses it if it is showing.
        snackbar = Snackbar.make(rootLayout, getResources().getString(R.string.msg_register_success), Snackbar.LENGTH_INDEFINITE);
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(AppColors.themeColor);
        TextView snackText = sbView.findViewById(R.id.snackbar_text);
        snackText.setTextColor(Color.WHITE);
        if (fromPage.equalsIgnoreCase("register")) snackbar.show();

        signinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Done editor action is sent to both fields before their text is read.
                emailInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
                passwordInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
                email = emailInput.getText().toString();
                password = passwordInput.getText().toString();
                if (snackbar.isShown()) snackbar.dismiss();
                // Only empty fields are rejected, so whitespace-only input still reaches the
                // server. A rejected attempt sends no request and leaves the button active.
                if (emailInput.getText().toString().isEmpty() || passwordInput.getText().toString().isEmpty()) {
                    UiUtils.showSnackbar(rootLayout, getResources().getString(R.string.err_pls_enter_all));
                } else {
                    ApiRequest builder = new ApiUrlBuilder("LOGIN", email, password, SigninActivity.this);
                    builder.rootView = rootLayout;
                    builder.method = 1;
                    builder.execute(SigninActivity.this, App.getInstance().getRequestQueue(), new SigninCallback(SigninActivity.this));
                    // The button switches to endless progress and is disabled, so a second tap
                    // cannot send another LOGIN while one is pending. Nothing in this class
                    // re-enables it.
                    signinButton.setMode(ActionProcessButton.Mode.ENDLESS);
                    signinButton.setProgress(1);
                    signinButton.setEnabled(false);
                }
            }
        });

        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The forgot-password screen opens on top without finishing this one, so returning
                // from it comes back to the filled-in form.
                Intent forgotPage = new Intent(SigninActivity.this, Forgot_Password.class);
                startActivity(forgotPage);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
    }

    /**
     * super.onBackPressed() already finishes the activity. The branch then repeats the toolbar's
     * navigation logic, so back from registration still restarts StartupActivity in a cleared
     * task.
     */
    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        if (fromPage.equalsIgnoreCase("register")) {
            Intent intent = new Intent(SigninActivity.this, StartupActivity.class);
            intent.putExtra("page", "logout");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.enter, R.anim.exit);
            finish();
        } else {
            finish();
            overridePendingTransition(R.anim.enter, R.anim.exit);
        }
    }
}
