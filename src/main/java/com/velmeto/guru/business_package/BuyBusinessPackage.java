/*
 * Runs checkout for one business package in a WebView. It reads the package id from the launching
 * intent and the stored user id from default shared preferences, then loads the checkout URL built
 * from both. All navigation is kept inside the WebView. When a page whose URL contains
 * payment/stripemobile finishes loading, it waits five seconds, opens the user list screen and
 * closes itself. Touches on the page hide the soft keyboard, and the back button or back key
 * closes the screen with the app's enter/exit animation.
 */
package com.velmeto.guru.business_package;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import app.util.AppColors;

import com.velmeto.guru.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class BuyBusinessPackage extends Activity {

    public SharedPreferences prefs;
    public WebView webView;
    public ImageButton backButton;
    public MaterialProgressBar progressBar;
    public String pkgId,userId;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_paid_courses_webview);
        prefs = PreferenceManager.getDefaultSharedPreferences(BuyBusinessPackage.this);
        getWindow().setStatusBarColor(AppColors.statusBarColor);

        Intent intent = getIntent();
        if (intent != null) {
            // The id is read under the key pkgID, which the launching screen must put in the
            // intent's extras.
            pkgId = intent.getExtras().getString("pkgID");
        }

        // An empty string is the default when no user id has been stored.
        userId = prefs.getString("user_id", "");
        webView = (WebView) findViewById(R.id.checkout_webview);
        backButton = (ImageButton) findViewById(R.id.back_btn);

        progressBar = (MaterialProgressBar) findViewById(R.id.loading_progress);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(AppColors.primaryColor));

        RelativeLayout actionBarLayout = (RelativeLayout) findViewById(R.id.action_bar_layout);
        actionBarLayout.setBackgroundColor(AppColors.primaryColor);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The URL is checkoutUrl followed by userId, a slash and pkgId; user 12 and package 3 give
        // checkoutUrl + 12/3.
        webView.loadUrl(AppColors.checkoutUrl+userId+"/"+pkgId);
        webView.setWebViewClient(new CheckoutWebViewClient());
        webView.requestFocusFromTouch();

        webView.setWebChromeClient(new WebChromeClient());

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

                // Returning false leaves the event unconsumed, so the WebView still receives the
                // touch for scrolling and clicks.
                return false;
            }
        });
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter, R.anim.exit);

    }

    public final class CheckoutWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The bar is hidden after every finished page load, including pages reached by
            // redirects during checkout.
            progressBar.setVisibility(View.GONE);

            // Once the payment result page is shown, return to the user list after a short delay
            if(url.contains("payment/stripemobile")){
                try {
                    // The Handler is created on the UI thread, where onPageFinished runs, so run
                    // executes there after 5000 ms and can start the next activity.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Intent intent = new Intent(BuyBusinessPackage.this, User_List_Activity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.enter, R.anim.exit);
                            // Calling finish after startActivity removes checkout from the back
                            // stack, so pressing back on the user list does not return here.
                            finish();
                        }
                    }, 5000);
                } catch (Exception e) {
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps every link inside this WebView instead
            // of handing it to another app.
            view.loadUrl(url);
            return true;
        }
    }
}
