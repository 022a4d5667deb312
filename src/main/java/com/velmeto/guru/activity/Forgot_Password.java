/*
 * Shows the password reset screen: it styles the fields with the bundled font and app colours, and
 * the reset button sends a FORGOT_PWD request with the typed email. A non-empty email is the only
 * check made before sending. Progress and the reply go to ForgotPasswordProgressListener and
 * ForgotPasswordResponseHandler, both given this activity. The back arrow and system back close
 * the screen with the enter/exit animation, while the close icon finishes without it.
 */
package com.velmeto.guru.activity;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.screens.ForgotPasswordProgressListener;
import app.screens.ForgotPasswordResponseHandler;

import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import app.request2.ApiRequest;
import app.request2.ApiUrlBuilder;

import app.util.AppColors;
import app.util.UiUtils;

public class Forgot_Password extends Activity {
    public ImageView back_button;
    public ImageView close;
    public TextView email;
    public TextView heading1;
    public MaterialProgressBar progressBar;
    public RelativeLayout rootLayout;
    public TextView reset_pwd;
    public Typeface typeface;

    @Override // android.app.Activity
    public final void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    @Override // android.app.Activity
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.forgot_password);
        this.typeface = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        getWindow().setStatusBarColor(AppColors.statusBarColor);
        this.email = (TextView) findViewById(R.id.email);
        TextView textView = (TextView) findViewById(R.id.reset_pwd);
        this.reset_pwd = textView;
        textView.setBackgroundColor(AppColors.buttonColor);
        this.close = (ImageView) findViewById(R.id.close);
        this.heading1 = (TextView) findViewById(R.id.heading1);
        this.back_button = (ImageView) findViewById(R.id.back_btn);
        this.rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        MaterialProgressBar materialProgressBar = (MaterialProgressBar) findViewById(R.id.progress);
        this.progressBar = materialProgressBar;
        // The spinner's indeterminate tint uses the primary colour, the same colour as the upper
        // layout's background.
        materialProgressBar.setIndeterminateTintList(ColorStateList.valueOf(AppColors.primaryColor));
        this.reset_pwd.setTypeface(this.typeface);
        this.heading1.setTypeface(this.typeface);
        this.email.setTypeface(this.typeface);
        ((RelativeLayout) findViewById(R.id.upper_layout)).setBackgroundColor(AppColors.primaryColor);
        // Same effect as system back: finish plus the enter/exit animation pair.
        this.back_button.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                Forgot_Password.this.finish();
                Forgot_Password.this.overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
        this.reset_pwd.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                Forgot_Password.this.email.onEditorAction(6);
                // Only an empty string is rejected; whitespace such as " " passes and is sent as
                // the email.
                if (Forgot_Password.this.email.getText().toString().isEmpty()) {
                    UiUtils.showSnackbar(Forgot_Password.this.rootLayout, Forgot_Password.this.getResources().getString(R.string.err_msg_email_value));
                    return;
                }
                String obj = Forgot_Password.this.email.getText().toString();
                Forgot_Password forgot_Password = Forgot_Password.this;
                // The email text goes to the request as typed, without trimming.
                ApiRequest apiRequest = new ApiUrlBuilder("FORGOT_PWD", obj);
                apiRequest.method = 1;
                apiRequest.progressCallback = new ForgotPasswordProgressListener(forgot_Password);
                apiRequest.execute(forgot_Password, App.getInstance().getRequestQueue(), new ForgotPasswordResponseHandler(forgot_Password));
            }
        });
        // Finishes without overridePendingTransition, so this exit uses the default transition,
        // unlike the back arrow.
        this.close.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                Forgot_Password.this.finish();
            }
        });
    }
}
