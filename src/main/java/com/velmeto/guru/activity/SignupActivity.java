/*
 * Collects seven account fields, checks them on the device, and sends them as a REGISTER request
 * through the shared request queue. The progress callback shows the bar and disables the button
 * while it is shown. On success, sign-in replaces this screen. When the status is false or a
 * server error has a body, the first message in its errors list is shown; other failures fall back
 * to a retry snackbar.
 */
package com.velmeto.guru.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.android.material.appbar.MaterialToolbar;
import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;

import org.json.JSONArray;
import org.json.JSONObject;

import app.request2.ApiCallback;
import app.request2.ApiUrlBuilder;
import app.request2.ProgressCallback;
import app.util.AppColors;
import app.util.UiUtils;
import base.BaseActivity;
import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Sign-up form (extra "type" = "mail"). A REGISTER request creates the account; on success the
 * sign-in screen opens with from_page "register", carrying "courseJson" on.
 */
public class SignupActivity extends BaseActivity {
    public EditText firstNameInput, lastNameInput, userNameInput, emailInput, passwordInput, ageInput, phoneInput;
    public TextView signupButton;
    public RelativeLayout rootLayout;
    public MaterialProgressBar progressBar;
    /**
     * This is null when the opening intent had no "courseJson" extra, and then nothing is passed
     * on to sign-in.
     */
    public String courseJson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_up);
        courseJson = getIntent().getStringExtra("courseJson");
        Typeface typeface = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        getWindow().setStatusBarColor(AppColors.primaryTint);
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(AppColors.primaryColor);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        progressBar = findViewById(R.id.progress);
        firstNameInput = findViewById(R.id.signup_fname);
        lastNameInput = findViewById(R.id.signup_lname);
        userNameInput = findViewById(R.id.signup_uname);
        emailInput = findViewById(R.id.signup_email);
        passwordInput = findViewById(R.id.signup_pwd);
        ageInput = findViewById(R.id.signup_age);
        phoneInput = findViewById(R.id.signup_phone);
        signupButton = findViewById(R.id.signup_btn);
        signupButton.setBackgroundColor(AppColors.primaryColor);
        signupButton.setTypeface(typeface);
        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    /** Same field rules as the profile screen: everything filled, age above 0, a 10-character phone. */
    public void register() {
        // The array order decides which field gets focus. With only last name and phone blank,
        // focus goes to last name.
        EditText[] fields = {firstNameInput, lastNameInput, userNameInput, emailInput, passwordInput, ageInput, phoneInput};
        for (EditText field : fields) {
            // Text is trimmed first, so a field holding only spaces counts as blank.
            if (field.getText().toString().trim().isEmpty()) {
                UiUtils.showSnackbar(rootLayout, getResources().getString(R.string.err_pls_enter_all));
                field.requestFocus();
                return;
            }
        }
        // A value that is not a number leaves age at 0. Both "abc" and "-3" therefore hit the same
        // age error.
        int age = 0;
        try {
            age = Integer.parseInt(ageInput.getText().toString().trim());
        } catch (NumberFormatException ignored) {
        }
        if (age <= 0) {
            ageInput.setError(getResources().getString(R.string.err_msg_valid_age));
            ageInput.requestFocus();
            return;
        }
        // This checks the length of the raw text, without trimming and without checking for
        // digits. Eleven characters fail here.
        if (phoneInput.getText().length() != 10) {
            phoneInput.setError(getResources().getString(R.string.err_msg_valid_phone));
            phoneInput.requestFocus();
            return;
        }
        // Every value except age is sent untrimmed. Age is sent as the parsed number, so "007"
        // goes out as "7".
        ApiUrlBuilder request = new ApiUrlBuilder("REGISTER", firstNameInput.getText().toString(),
                lastNameInput.getText().toString(), userNameInput.getText().toString(),
                emailInput.getText().toString(), passwordInput.getText().toString(), String.valueOf(age),
                phoneInput.getText().toString(), this);
        // 1 is the value of Volley's Request.Method.POST.
        request.method = 1;
        request.rootView = rootLayout;
        request.progressCallback = new ProgressCallback() {
            @Override
            public void showProgress() {
                progressBar.setVisibility(View.VISIBLE);
                signupButton.setEnabled(false);
            }

            @Override
            public void hideProgress() {
                progressBar.setVisibility(View.GONE);
                signupButton.setEnabled(true);
            }
        };
        request.execute(this, App.getInstance().getRequestQueue(), new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // A missing status throws and is only logged below, so the form stays as it
                    // is.
                    if (object.getString("status").equalsIgnoreCase("true")) {
                        Intent intent = new Intent(SignupActivity.this, SigninActivity.class);
                        intent.putExtra("from_page", "register");
                        if (courseJson != null) intent.putExtra("courseJson", courseJson);
                        startActivity(intent);
                        overridePendingTransition(R.anim.open_next, R.anim.close_main);
                        // Finishing after starting sign-in means going back from sign-in does not
                        // return to this form.
                        finish();
                    } else {
                        showFirstError(object);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                // In Volley, ClientError extends ServerError, so error bodies of both 4xx and 5xx
                // responses are read here.
                if (error instanceof ServerError && response != null) {
                    try {
                        // The body is decoded with the charset from the response headers, or utf-8
                        // when none is given.
                        showFirstError(new JSONObject(new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"))));
                        // This return skips the generic snackbar. A body that is not JSON, or has
                        // no errors field, falls through to it.
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                UiUtils.showSnackbar(rootLayout, getResources().getString(R.string.pls_try));
            }
        });
    }

    private void showFirstError(JSONObject body) throws Exception {
        // The field is read as a string and parsed again, so it works whether "errors" holds a
        // real array or text containing one.
        JSONArray errors = new JSONArray(body.getString("errors"));
        // An empty errors list shows no message at all.
        if (errors.length() > 0) UiUtils.showSnackbar(rootLayout, errors.getString(0));
    }
}
