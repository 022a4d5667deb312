package com.velmeto.guru.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velmeto.guru.R;

import app.screens.StartupHomeClickListener;
import app.screens.StartupRetryClickListener;
import app.screens.StartupSigninClickListener;
import app.screens.StartupSignupClickListener;
import app.util.AppColors;
import base.BaseActivity;
import model.FavoriteItem;

/**
 * First screen after the launcher and after logout. Extra "page": "" shows the welcome page before
 * the sign-in / sign-up page, "logout" opens on the latter. Extra "courseJson" (a course the user
 * wanted to buy) is handed on to sign-in and sign-up.
 */
public class StartupActivity extends BaseActivity {
    /** Children: 0 the pages, 1 offline (retry), 2 empty, 3 loading. */
    public static ViewFlipper flipView;
    public ViewPager viewPager;
    public PageAdapter pageAdapter;
    public String page = "";
    /** The course JSON from the "courseJson" extra. */
    public String courseName;

    public static void launchLogout(Activity activity, FavoriteItem item) {
        Intent intent = new Intent(activity, StartupActivity.class);
        intent.putExtra("page", "logout");
        if (item != null) intent.putExtra("courseJson", item.toJson());
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.startup);
        if (getIntent().getStringExtra("page") != null) page = getIntent().getStringExtra("page");
        courseName = getIntent().getStringExtra("courseJson");
        getWindow().setStatusBarColor(AppColors.primaryTint);
        flipView = findViewById(R.id.flip_view);
        viewPager = findViewById(R.id.pager);
        pageAdapter = new PageAdapter(this);
        viewPager.setAdapter(pageAdapter);
        pageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        if (flipView != null && flipView.getContext() == this) flipView = null;
        super.onDestroy();
    }

    /**
     * The pages; every refresh rebuilds them and shows them, or the offline state when there is
     * no network.
     */
    public class PageAdapter extends PagerAdapter {
        public Context context;
        public StartupActivity startupActivity;

        public PageAdapter(StartupActivity activity) {
            context = activity;
            startupActivity = activity;
            activity.findViewById(R.id.retry_btn).setOnClickListener(new StartupRetryClickListener(this));
        }

        @Override
        public int getCount() {
            return "logout".equalsIgnoreCase(page) ? 1 : 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            boolean actions = position == getCount() - 1;
            View view = LayoutInflater.from(context).inflate(actions ? R.layout.startup_actions : R.layout.startup_welcome, container, false);
            if (actions) {
                view.findViewById(R.id.signin_btn).setOnClickListener(new StartupSigninClickListener(this));
                view.findViewById(R.id.signup_btn).setOnClickListener(new StartupSignupClickListener(this));
                view.findViewById(R.id.home_btn).setOnClickListener(new StartupHomeClickListener(this));
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            final ViewFlipper flip = flipView;
            if (flip == null) return;
            // After a retry the loading state stays up for a moment before the pages or the offline page.
            flip.postDelayed(new Runnable() {
                @Override
                public void run() {
                    flip.setDisplayedChild(AppColors.isNetworkAvailable(context) ? 0 : 1);
                }
            }, flip.getDisplayedChild() == 3 ? 800 : 0);
        }
    }
}
