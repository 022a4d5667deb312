/*
 * Shows a checkout page in a WebView for one membership package and watches the pages it reaches
 * to decide where to go next. onCreate reads the package id from the pkgID extra and the user id
 * from default shared preferences, then loads buyMembershipUrl followed by the user id, a slash
 * and the package id. CheckoutWebViewClient keeps every link inside the WebView and hides the
 * loading bar when a page finishes. Depending on the finished URL, it then closes the screen
 * either into Membership_Details_Activity or back to the caller.
 */
package com.velmeto.guru.membership_package;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.velmeto.guru.R;

import app.util.AppColors;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class BuyMembership extends Activity
{
    public ImageButton backButton;
    public Intent intent;
    public MaterialProgressBar progressBar;
    public SharedPreferences preferences;
    public String packageId;
    public String userId;
    public WebView webView;

    @Override
    public final void onBackPressed()
    {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_paid_courses_webview);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        intent = getIntent();
        getWindow().setStatusBarColor(AppColors.statusBarColor);
        if (intent != null)
            packageId = intent.getStringExtra("pkgID");
        // An absent user_id gives an empty string, so the URL then has nothing between the base
        // and the slash.
        userId = preferences.getString("user_id", "");
        webView = (WebView)findViewById(R.id.checkout_webview);
        backButton = (ImageButton)findViewById(R.id.back_btn);
        progressBar = (MaterialProgressBar)findViewById(R.id.loading_progress);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(AppColors.primaryColor));
        ((RelativeLayout)findViewById(R.id.action_bar_layout)).setBackgroundColor(AppColors.primaryColor);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);
        // Cache mode 2 is WebSettings.LOAD_NO_CACHE, so each checkout page is fetched from the
        // network rather than served from cache.
        webView.getSettings().setCacheMode(2);
        webView.getSettings().setDatabaseEnabled(false);
        webView.getSettings().setDomStorageEnabled(false);
        webView.getSettings().setGeolocationEnabled(false);
        webView.getSettings().setSaveFormData(false);
        webView.setWebViewClient(new CheckoutWebViewClient());
        webView.requestFocusFromTouch();
        String checkoutUrl = AppColors.buyMembershipUrl;
        // For user id 42 and package 7 this loads buyMembershipUrl followed by 42/7; any separator
        // before the user id has to come from the base URL itself.
        webView.loadUrl((AppColors.buyMembershipUrl + userId) + "/" + packageId);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
        // Hide the soft keyboard whenever the checkout page is touched
        webView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public final boolean onTouch(View v, MotionEvent event)
            {
                ((InputMethodManager)getSystemService("input_method")).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                // Returning false leaves the event unconsumed, so the WebView still scrolls and
                // receives clicks after the keyboard is hidden.
                return false;
            }
        });
    }

    public final class CheckoutWebViewClient extends WebViewClient
    {
        @Override
        public final void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            // 8 is View.GONE; the bar is hidden after every page that finishes loading, not only
            // the first.
            progressBar.setVisibility(8);
            // Reaching the course list means the purchase went through; a login page ends the checkout
            if (url.contains("membership/courselist"))
                try
                {
                    // The false mem_details_drawer extra makes the details screen's back action
                    // open HomeActivity instead of simply closing; the courselist test runs first,
                    // so a URL containing both courselist and login takes this branch.
                    startActivity(new Intent(BuyMembership.this, Membership_Details_Activity.class).putExtra("mem_details_drawer", false));
                    finish();
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
                catch (Exception e) {}
            else if (url.contains("login"))
            {
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Loading the URL here and returning true keeps every navigated link inside this
            // WebView, so the page-finished checks above see each step of the checkout.
            view.loadUrl(url);
            return true;
        }
    }
}
