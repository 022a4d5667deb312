/*
 * Runs a course or category checkout inside a WebView and reacts to the pages it reaches. onCreate
 * reads the course details from intent extras, builds the checkout address from a purchase base
 * URL, the course or category id and the stored user id, and loads it. PaymentWebViewClient looks
 * for marker substrings in each finished page URL. Success markers set paymentCompleted, call the
 * static paymentCallback and mark the course subscribed in CourseListFragment's shared list, while
 * other markers open the enrolled course or close the screen. Both back paths use paymentCompleted
 * and courseId to choose between returning to CourseDetailActivity and simply finishing.
 */
package com.velmeto.guru.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.courses.CourseListFragment;
import app.request2.VoidCallback;
import app.util.AppColors;
import app.util.WebProgressClient;

import com.velmeto.guru.R;

import base.BaseActivity;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class BuyPaidCourses extends BaseActivity implements WebProgressClient.ActivityHost {
    public Intent intent;
    public WebView checkoutWebView;
    public RelativeLayout actionBarLayout;
    public ProgressBar progressBar;
    public MaterialProgressBar loadingProgress;

    public SharedPreferences prefs;
    public String shareUrl, courseId, courseName, courseAuthor, courseImage, price, pageCourse, categoryId = "", isWishlisted, userId;
    public int position;
    public ImageButton backButton;
    /**
     * Set only by PaymentWebViewClient once a success marker appears; after that, back closes the
     * screen instead of reopening the course detail.
     */
    public boolean paymentCompleted = false;

    /**
     * Static hook that other code can assign; it runs on a success marker and is cleared in
     * onDestroy, so each checkout needs it set anew.
     */
    public static VoidCallback paymentCallback;

    @Override public final void onBackPressed() {
        // An unpaid course checkout returns to CourseDetailActivity with the course extras; a
        // finished payment, or a category checkout with no course id, just closes.
        if(!paymentCompleted && !TextUtils.isEmpty(courseId)) {
            Intent intent = new Intent(BuyPaidCourses.this, CourseDetailActivity.class);
            intent.putExtra("is_wishlisted", isWishlisted);
            intent.putExtra("course_id", courseId);
            intent.putExtra("share_url", shareUrl);
            intent.putExtra("course_name", courseName);
            intent.putExtra("course_author", courseAuthor);
            intent.putExtra("course_image", courseImage);
            intent.putExtra("price", price);
            // The value read from the "position" extra goes back under the key "pos".
            intent.putExtra("pos", position);
            intent.putExtra("page_course", "others");
            startActivity(intent);
            overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
            finish();
        } else {
            finish();
            overridePendingTransition(R.anim.enter, R.anim.exit);
        }
    }

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_paid_courses_webview);
        paymentCompleted = false;
        Handler handler = new Handler();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        intent = getIntent();
        getWindow().setStatusBarColor(AppColors.statusBarColor);

        if (intent != null) {
            // A missing extra becomes an empty string rather than null, so the isEmpty checks on
            // courseId treat an absent id and an empty one alike; position falls back to 0.
            categoryId = intent.hasExtra("categoryId") ? intent.getStringExtra("categoryId") : "";
            courseId = intent.hasExtra("course_id") ? intent.getStringExtra("course_id") : "";
            shareUrl = intent.hasExtra("share_url") ? intent.getStringExtra("share_url") : "";
            courseAuthor = intent.hasExtra("course_author") ? intent.getStringExtra("course_author") : "";
            courseImage = intent.hasExtra("course_image") ? intent.getStringExtra("course_image") : "";
            courseName = intent.hasExtra("course_name") ? intent.getStringExtra("course_name") : "";
            pageCourse = intent.hasExtra("page_course") ? intent.getStringExtra("page_course") : "";
            position = intent.hasExtra("position") ? intent.getIntExtra("position", 0) : 0;
            price = intent.hasExtra("price") ? intent.getStringExtra("price") : "";
            isWishlisted = intent.hasExtra("is_wishlisted") ? intent.getStringExtra("is_wishlisted") : "";
        }
        // With no stored user id this is an empty string, and the checkout address then ends with
        // a bare slash.
        userId = prefs.getString("user_id", "");
        checkoutWebView = findViewById(R.id.checkout_webview);
        backButton = findViewById(R.id.back_btn);
        loadingProgress = findViewById(R.id.loading_progress);
        loadingProgress.setIndeterminateTintList(ColorStateList.valueOf(AppColors.primaryColor));
        actionBarLayout = findViewById(R.id.action_bar_layout);
        progressBar = findViewById(R.id.progressBar);
        LayerDrawable layerDrawable = (LayerDrawable) progressBar.getProgressDrawable();
        Drawable progressLayer1 = layerDrawable.getDrawable(0);
        Drawable progressLayer2 = layerDrawable.getDrawable(1);
        progressLayer1.setColorFilter(AppColors.accentColor, PorterDuff.Mode.SRC_IN);
        progressLayer2.setColorFilter(AppColors.accentColor, PorterDuff.Mode.SRC_IN);

        actionBarLayout.setBackgroundColor(AppColors.primaryColor);
        checkoutWebView.getSettings().setJavaScriptEnabled(true);
        checkoutWebView.getSettings().setDomStorageEnabled(true);
        String data = "";
        // A course id takes priority over a category id. For example, courseId "42" and user id
        // "7" give coursePurchaseUrl followed by "42/7". With no course id the category base and
        // categoryId are used, and with neither id the address is the category base plus "/" and
        // the user id.
        if (!TextUtils.isEmpty(courseId)) {
            data = AppColors.coursePurchaseUrl + courseId;
        } else {
            data = AppColors.categoryPurchaseUrl + categoryId;
        }
        data = data + "/" + userId;
        checkoutWebView.loadUrl(data);
        // The chrome client reports load progress back through this activity as its ActivityHost,
        // while PaymentWebViewClient handles navigation and page completion.
        checkoutWebView.setWebChromeClient(new WebProgressClient(this));
        checkoutWebView.setWebViewClient(new PaymentWebViewClient());

        checkoutWebView.requestFocusFromTouch();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override public final void onClick(View v) {
                if(!paymentCompleted && !TextUtils.isEmpty(courseId)) {
                    Intent intent = new Intent(BuyPaidCourses.this, CourseDetailActivity.class);
                    intent.putExtra("is_wishlisted", isWishlisted);
                    intent.putExtra("course_id", courseId);
                    intent.putExtra("share_url", shareUrl);
                    intent.putExtra("course_name", courseName);
                    intent.putExtra("course_author", courseAuthor);
                    intent.putExtra("course_image", courseImage);
                    intent.putExtra("price", price);
                    intent.putExtra("pos", position);
                    intent.putExtra("page_course", "others");
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                    finish();
                } else {
                    finish();
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            }
        });
        checkoutWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override public final boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                // Hides the keyboard on every touch of the page; returning false leaves the event
                // unconsumed, so the WebView still scrolls and receives taps.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                return false;
            }
        });
    }

    public final class PaymentWebViewClient extends WebViewClient {
        @Override public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link followed during checkout loads in this same WebView, which keeps the flow
            // on screen so onPageFinished can see the marker URLs.
            view.loadUrl(url);
            return true;
        }

        @Override public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override public final void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // loadingProgress is the first-load spinner and stays hidden after the first finished
            // page; progressBar is shown again by each onPageStarted.
            loadingProgress.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);

            // Success markers only record the payment and refresh state, and this block leaves the
            // screen open; leaving is decided by the later checks or by the back paths.
            if(url.contains("successmob") || url.contains("stripemob")) {
                paymentCompleted = true;

                if (paymentCallback != null) {
                    paymentCallback.call();
                }
                try {
                    // Marks the course at this screen's position in the shared list as bought and
                    // redraws the list. Any failure here, such as an empty list or an out-of-range
                    // position, is printed and ignored so the payment flow continues.
                    CourseListFragment.courses.get(position).subscribed = "1";
                    CourseListFragment.courseAdapter.notifyDataSetChanged();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
            // These checks are independent ifs, so a URL holding several markers runs each
            // matching block in order.
            if (url.contains("paymentsucess")) {
                String page = pageCourse;
                paymentCompleted = true;
                // Only a course checkout opens the enrolled course; a category checkout just
                // closes, and neither case sets a transition here.
                if (!TextUtils.isEmpty(courseId)) {
                    Intent intent = new Intent(BuyPaidCourses.this, EnrolledCourseDetailActivity.class);
                    intent.putExtra("course_id", courseId);
                    intent.putExtra("share_url", shareUrl);
                    intent.putExtra("course_name", courseName);
                    intent.putExtra("course_author", courseAuthor);
                    intent.putExtra("course_image", courseImage);
                    startActivity(intent);
                }
                finish();
            }
            if (url.contains("paymentpending")) {
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        }
    }

    @Override public final void onDestroy() {
        // Dropping the static hook here means a later checkout cannot call a callback left over
        // from this one.
        paymentCallback = null;
        super.onDestroy();
    }
}
