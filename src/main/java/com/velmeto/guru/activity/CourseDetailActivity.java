/*
 * Shows one course's detail screen: it reads the course fields from the launching intent, builds a
 * four-tab pager and wires the buy, wishlist, share and navigation buttons. Buy picks one of three
 * outcomes from the stored user id and the price string: paid checkout, a free-enroll request or
 * the login flow. Wishlist clicks flip the two icons at once and send a request. Its callback
 * restores the icons when the server refuses and can drop the course from CourseListFragment's
 * list. The wishlist and buy views sit in static fields set by onCreate, so onCreate must run
 * before any click or callback uses them.
 */
package com.velmeto.guru.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import base.BaseActivity;

import bindings.CourseDetailBinding;

import app.screens.CourseBuyCallback;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;

import app.courses.AboutAuthorFragment;
import app.courses.CourseListFragment;
import app.courses.CourseOverviewFragment;
import app.courses.CurriculumFragment;
import app.courses.ReviewsFragment;

import java.util.ArrayList;
import java.util.List;

import model.FavoriteItem;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import app.request2.ApiUrlBuilder;
import app.request2.ApiCallback;
import app.request2.ApiRequest;
import app.request2.VoidCallback;

import app.util.AppColors;
import app.util.ToastHelper;
import app.util.UiUtils;

public class CourseDetailActivity extends BaseActivity {
    public static AppCompatImageView shareButton;
    public String courseAuthor;
    public String courseId;
    public String courseImage;
    public String courseName;
    /**
     * Wishlist flag kept as a string; onCreate treats "1" as already wishlisted and any other
     * value as not.
     */
    public String isWishlisted;
    public Animation rotateAnimation;
    public SharedPreferences sharedPref;
    public String shareurl;
    public Typeface typeface;
    /**
     * Static rather than per-instance, so each onCreate overwrites them with its own views and the
     * wishlist callbacks act on the views of the most recently created screen.
     */
    public static ExtendedFloatingActionButton getrequest_buy_btn = null;
    public static AppCompatImageView wishlist_add = null;
    public static AppCompatImageView wishlist_remove = null;
    public Intent intent = null;
    public CourseDetailBinding binding = null;
    /**
     * Price as text; onBuyClick treats only "0" and "0.00" (any case) as free, so a value such as
     * "0.0" goes to the paid checkout.
     */
    public String price;
    /**
     * Row index of this course in CourseListFragment.courses, read from the "pos" extra; it is 0
     * when the extra is absent, and it is the index removed after an accepted wishlist removal.
     */
    public int pos = 0;
    public String page_course = "hdggfh";
    public static VoidCallback courseRequest;

    /**
     * Adapter that also listens to its own pager: it creates the four tab fragments and pauses the
     * overview's video when another tab is selected.
     */
    public final class CoursePagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
        public ViewPager pager;
        public final String[] tabTitles;
        /**
         * Set only when page 0 is built; it stays null until then, and onPageSelected then has
         * nothing to pause.
         */
        public CourseOverviewFragment videoFragment;

        public CoursePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            // Title order must match the positions handled in getItem: 0 overview, 1 curriculum, 2
            // reviews, 3 instructor.
            this.tabTitles = new String[]{CourseDetailActivity.this.getResources().getString(R.string.course_overview), CourseDetailActivity.this.getResources().getString(R.string.course_curriculum), CourseDetailActivity.this.getResources().getString(R.string.cours_reviews), CourseDetailActivity.this.getResources().getString(R.string.abt_instructor)};
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                CourseOverviewFragment courseOverviewFragment = CourseOverviewFragment.newInstance(0, CourseDetailActivity.this.courseId, CourseDetailActivity.this.binding.wishlistAdd, CourseDetailActivity.this.binding.wishlistRemove);
                // Its free-lectures bar shows the curriculum tab, whose rows carry the preview lectures.
                courseOverviewFragment.freeClickCallback = item -> this.pager.setCurrentItem(1);
                // Keeping this reference is what lets onPageSelected reach the overview's players
                // later.
                this.videoFragment = courseOverviewFragment;
                return courseOverviewFragment;
            } else if (position == 1) {
                // Curriculum and reviews get the course id under different keys, courseId and
                // course_id, so the key is passed in per fragment.
                return withArgs(new CurriculumFragment(), position, "courseId");
            } else {
                if (position == 2) {
                    return withArgs(new ReviewsFragment(), position, "course_id");
                }
                // Any position other than 0, 1 or 2 falls through to the instructor page; with
                // getCount at 4 that is only position 3.
                return AboutAuthorFragment.newInstance(position, CourseDetailActivity.this.courseId);
            }
        }

        /**
         * Builds the argument bundle for the curriculum and reviews pages: the page position under
         * "position" and the course id under the caller's key.
         */
        private Fragment withArgs(Fragment fragment, int position, String courseIdKey) {
            Bundle args = new Bundle();
            args.putInt("position", position);
            args.putString(courseIdKey, CourseDetailActivity.this.courseId);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public final int getCount() {
            // The page count comes from tabTitles, so there are 4 pages. getPageTitle indexes the same array,
            // so positions must stay within 0..3.
            return this.tabTitles.length;
        }

        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public final void onPageScrollStateChanged(int state) {
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return this.tabTitles[position];
        }

        @Override
        public final void onPageSelected(int position) {
            // Any tab other than the overview stops the overview's playback
            if (position != 0) {
                CourseOverviewFragment fragment = this.videoFragment;
                if (fragment != null) {
                    // Both player kinds are checked: the YouTube fragment is paused whenever it
                    // exists, the VideoView only while it is playing.
                    YouTubePlayerSupportFragment player = fragment.youtubePlayerFragment;
                    if (player != null) {
                        player.onPause();
                    }
                    // Exceptions from the VideoView are printed and swallowed, so they do not
                    // escape the tab switch.
                    try {
                        VideoView videoView = fragment.videoView;
                        if (videoView != null && videoView.isPlaying()) {
                            fragment.videoView.pause();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Builds the launch intent from a wishlist item. It sets page_course to "" and sets neither
     * "pos" nor "from_wishlist", so the opened screen reads pos as 0 and a wishlist removal there
     * never edits CourseListFragment's list.
     */
    public static Intent createIntent(Context context, FavoriteItem favoriteItem) {
        String courseId = favoriteItem.getId();
        String courseName = favoriteItem.getName();
        String courseAuthor = favoriteItem.getAuthor();
        String courseImage = favoriteItem.getImage();
        String shareUrl = favoriteItem.getShareUrl();
        String price = favoriteItem.getPrice();
        String isWishlisted = favoriteItem.getWishlisted();
        Intent intent = new Intent(context, CourseDetailActivity.class);
        intent.putExtra("course_id", courseId);
        intent.putExtra("is_wishlisted", isWishlisted);
        intent.putExtra("course_name", courseName);
        intent.putExtra("course_author", courseAuthor);
        intent.putExtra("course_image", courseImage);
        intent.putExtra("share_url", shareUrl);
        intent.putExtra("price", price);
        intent.putExtra("page_course", "");
        return intent;
    }

    /**
     * Closes the screen with the same enter/exit animation pair used by back and by the paid buy
     * path.
     */
    private void onNavigationClick(View view) {
        finish();
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    /**
     * Example: stored user id "42" with price "0.00" takes the free branch; "42" with "199" opens
     * BuyPaidCourses and finishes this screen; a missing user id goes to login whatever the price.
     */
    private void onBuyClick(View view) {
        String userId = sharedPref != null ? sharedPref.getString("user_id", "") : "";
        if (!TextUtils.isEmpty(userId) && !userId.equalsIgnoreCase("")) {
            if (!this.price.equalsIgnoreCase("0") && !this.price.equalsIgnoreCase("0.00")) {
                // Forwards the course fields as received, with pos sent under the key "position"
                // rather than "pos".
                Intent intent = new Intent(this, BuyPaidCourses.class).putExtra("course_id", this.courseId)
                        .putExtra("course_name", this.courseName).putExtra("course_author", this.courseAuthor).putExtra("course_image", this.courseImage)
                        .putExtra("price", this.price).putExtra("share_url", this.shareurl).putExtra("is_wishlisted", this.isWishlisted)
                        .putExtra("position", this.pos).putExtra("page_course", this.page_course);
                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                return;
            }
            String id = this.courseId;
            // Free course: the enrollment request carries the course id and stored user id, and
            // CourseBuyCallback receives the same course id.
            ApiRequest apiRequest = new ApiUrlBuilder("BUYFREE", id, sharedPref.getString("user_id", ""));
            apiRequest.method = 1;
            apiRequest.rootView = this.binding.contentLayout;
            apiRequest.execute(this, App.getInstance().getRequestQueue(), new CourseBuyCallback(this, id));
            return;
        }
        // Not logged in: the course fields are packed into a FavoriteItem and handed to
        // StartupActivity.launchLogout, then a login-request toast is shown.
        FavoriteItem favoriteItem = new FavoriteItem();
        favoriteItem.courseId = this.courseId;
        favoriteItem.courseName = this.courseName;
        favoriteItem.courseAuthor = this.courseAuthor;
        favoriteItem.courseImage = this.courseImage;
        favoriteItem.price = this.price;
        favoriteItem.shareUrl = this.shareurl;
        favoriteItem.isWishlisted = this.isWishlisted;
        StartupActivity.launchLogout(this, favoriteItem);
        overridePendingTransition(R.anim.enter, R.anim.exit);
        ToastHelper.showToast(R.string.msg_pls_login);
    }

    /**
     * Switches the icons before the server replies: the remove icon appears with the rotate
     * animation and the add icon is hidden. A refusal from the server undoes this; a network error
     * only shows a snackbar and leaves the icons as set here.
     */
    private void onWishlistAddClick(View view) {
        updateWishlistValue(this.courseId, "1");
        wishlist_remove.setVisibility(0);
        wishlist_remove.startAnimation(this.rotateAnimation);
        wishlist_add.setVisibility(8);
    }

    /**
     * Mirror of onWishlistAddClick: sends "0", hides the remove icon and animates the add icon
     * back in.
     */
    private void onWishlistRemoveClick(View view) {
        updateWishlistValue(this.courseId, "0");
        wishlist_remove.setVisibility(8);
        wishlist_add.startAnimation(this.rotateAnimation);
        wishlist_add.setVisibility(0);
    }

    /**
     * Builds one explicit SEND intent per app that handles plain text, each carrying the share
     * URL. With three matching apps, the chooser wraps the first and lists the other two as
     * initial intents. Returns without showing anything when no app matches.
     */
    private void onShareClick(View view) {
        Intent createChooser;
        ArrayList<Intent> arrayList = new ArrayList<>();
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.setType("text/plain");
        List<ResolveInfo> queryIntentActivities = getPackageManager().queryIntentActivities(intent, 0);
        if (queryIntentActivities.isEmpty()) {
            return;
        }
        for (ResolveInfo resolveInfo : queryIntentActivities) {
            String packageName = resolveInfo.activityInfo.packageName;
            Intent shareIntent = new Intent();
            shareIntent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
            shareIntent.setAction("android.intent.action.SEND");
            shareIntent.setType("text/plain");
            shareIntent.putExtra("android.intent.extra.TEXT", this.shareurl);
            shareIntent.putExtra("android.intent.extra.SUBJECT", "Subject");
            shareIntent.setPackage(packageName);
            arrayList.add(shareIntent);
        }
        if (arrayList.isEmpty()) {
            return;
        }
        // remove(0) takes the first intent out of the list, so it is not listed again among the
        // initial intents.
        createChooser = Intent.createChooser(arrayList.remove(0), getResources().getString(R.string.msg_share));
        createChooser.putExtra("android.intent.extra.INITIAL_INTENTS", (Parcelable[]) arrayList.toArray(new Parcelable[0]));
        startActivity(createChooser);
    }

    /**
     * Sends the wishlist value ("1" add, "0" remove) with the stored user id. On a "true" status
     * nothing else changes, unless the value is "0" and the screen was opened with from_wishlist
     * true. Only then is the course at pos removed from CourseListFragment.courses and its adapter
     * refreshed.
     */
    public final void updateWishlistValue(String id, final String value) {
        ApiRequest apiRequest = new ApiUrlBuilder("WISHLIST", id, sharedPref.getString("user_id", ""), value);
        apiRequest.method = 1;
        apiRequest.execute(this, App.getInstance().getRequestQueue(), new ApiCallback() {
            @Override
            public final void onError(VolleyError apiError) {
                UiUtils.showSnackbar(CourseDetailActivity.this.binding.contentLayout, CourseDetailActivity.this.getResources().getString(R.string.pls_try));
            }

            @Override
            public final void onSuccess(String response) {
                try {
                    JSONObject jSONObject = new JSONObject(response);
                    if (jSONObject.getString("status").equalsIgnoreCase("true")) {
                        // getString throws JSONException when result is absent, which ends in the
                        // catch below without touching the list.
                        jSONObject.getString("result");
                        // An accepted removal also drops the course from the wishlist it was opened from.
                        if (!value.equalsIgnoreCase("0") || !CourseDetailActivity.this.intent.getBooleanExtra("from_wishlist", false)) {
                            return;
                        }
                    } else {
                        // The server refused the change: restore the previous icon state
                        if (value.equalsIgnoreCase("0")) {
                            CourseDetailActivity.wishlist_remove.setVisibility(0);
                            CourseDetailActivity.wishlist_add.setVisibility(8);
                            return;
                        }
                        // Example: a refused "1" puts the add icon back and hides remove; values
                        // other than "0" or "1" leave the icons as they are.
                        if (!value.equalsIgnoreCase("1")) {
                            return;
                        }
                        CourseDetailActivity.wishlist_remove.setVisibility(8);
                        CourseDetailActivity.wishlist_add.setVisibility(0);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // Any exception while removing, for example when pos is outside the list, is
                // swallowed and the list is left as is.
                try {
                    CourseListFragment.courses.remove(CourseDetailActivity.this.pos);
                    CourseListFragment.courseAdapter.notifyDataSetChanged();
                } catch (Exception ignored) {
                }
            }
        });
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Adds the shared enter/exit animation after the default back handling.
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setVolumeControlStream(3);
        this.binding = DataBindingUtil.setContentView(this, R.layout.course_detail);
        this.intent = getIntent();
        getWindow().setStatusBarColor(AppColors.statusBarColor);
        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        this.typeface = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        Intent intent = this.intent;
        if (intent != null) {
            this.courseId = intent.getStringExtra("course_id");
            this.isWishlisted = this.intent.getStringExtra("is_wishlisted");
            this.shareurl = this.intent.getStringExtra("share_url");
            this.courseAuthor = this.intent.getStringExtra("course_author");
            this.courseImage = this.intent.getStringExtra("course_image");
            this.courseName = this.intent.getStringExtra("course_name");
            this.price = this.intent.getStringExtra("price");
            // pos and page_course come straight from the extras bundle; getInt returns 0 when pos
            // is missing.
            this.pos = this.intent.getExtras().getInt("pos");
            this.page_course = this.intent.getExtras().getString("page_course");
        }
        wishlist_add = this.binding.wishlistAdd;
        wishlist_remove = this.binding.wishlistRemove;
        shareButton = this.binding.shareButton;
        getrequest_buy_btn = this.binding.buyButton;
        setSupportActionBar(this.binding.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().show();
        }
        this.binding.toolbar.setBackgroundColor(AppColors.primaryColor);
        this.binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CourseDetailActivity.this.onNavigationClick(view);
            }
        });
        // All four state entries map to the same button colour, so the buy button keeps one tint
        // whatever its state.
        ColorStateList colorStateList = new ColorStateList(new int[][]{new int[]{16842910}, new int[]{-16842910}, new int[]{-16842912}, new int[]{16842919}}, new int[]{AppColors.buttonColor, AppColors.buttonColor, AppColors.buttonColor, AppColors.buttonColor});
        ExtendedFloatingActionButton extendedFloatingActionButton = getrequest_buy_btn;
        extendedFloatingActionButton.setBackgroundTintList(colorStateList);
        CoursePagerAdapter coursePagerAdapter = new CoursePagerAdapter(getSupportFragmentManager());
        this.binding.tabStrip.setTypeface(this.typeface, Typeface.NORMAL);
        this.binding.tabStrip.setIndicatorColor(AppColors.primaryColor);
        this.binding.tabStrip.setTextColor(AppColors.primaryColor);
        // Needed before pages are used: the overview's free-lectures callback switches tabs
        // through this field.
        coursePagerAdapter.pager = this.binding.viewPager;
        this.binding.viewPager.setAdapter(coursePagerAdapter);
        // Registering the adapter as a page-change listener is what triggers onPageSelected's
        // pausing.
        this.binding.viewPager.addOnPageChangeListener(coursePagerAdapter);
        this.binding.viewPager.setPageMargin((int) TypedValue.applyDimension(1, 4.0f, getResources().getDisplayMetrics()));
        // A limit of 4 covers every page, so each fragment stays alive once created while the user
        // swipes between tabs.
        this.binding.viewPager.setOffscreenPageLimit(4);
        this.binding.tabStrip.setViewPager(this.binding.viewPager);
        this.rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        // The icons follow the session's login state, not the stored user id that onBuyClick
        // checks; logged-out users see neither icon. When logged in, isWishlisted "1" shows the
        // remove icon, anything else the add icon.
        if (App.getSession().isLoggedIn()) {
            if (this.isWishlisted.equalsIgnoreCase("1")) {
                wishlist_remove.setVisibility(0);
                wishlist_add.setVisibility(8);
            } else {
                wishlist_add.setVisibility(0);
                wishlist_remove.setVisibility(8);
            }
        } else {
            wishlist_add.setVisibility(8);
            wishlist_remove.setVisibility(8);
        }
        getrequest_buy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CourseDetailActivity.this.onBuyClick(view);
            }
        });
        wishlist_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CourseDetailActivity.this.onWishlistAddClick(view);
            }
        });
        wishlist_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CourseDetailActivity.this.onWishlistRemoveClick(view);
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CourseDetailActivity.this.onShareClick(view);
            }
        });
    }
}
