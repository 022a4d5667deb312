/*
 * onCreate copies the intent extras into fields, binds the toolbar, share button and report
 * button, and gives the pager a CoursePagerAdapter whose four fragments receive course_id. When
 * the pager instantiates the lectures tab, it attaches a CourseDetailCallback, and that callback's
 * quiz state decides whether the report button shows and which report it opens. certificateButton
 * and completedIcon are static, so each new instance replaces the views that other classes reach
 * through them.
 */
package com.velmeto.guru.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.velmeto.guru.R;

import app.courses.AnnouncementFragment;
import app.courses.CourseDiscussionFragment;
import app.courses.EnrolledCourseFragment;
import app.courses.StudentsFragment;
import app.util.AppColors;
import base.BaseActivity;
import model.CourseActivityCallback;

/**
 * Screen of a course the user is enrolled in: lectures with progress and certificate, discussions,
 * announcements and students, one tab each. Started with the extras course_id, course_name,
 * course_author, course_image, share_url, is_wishlisted and, optionally, price and
 * progress_percentage (a float).
 */
public class EnrolledCourseDetailActivity extends BaseActivity {
    /** Shown by EnrolledCourseFragment once the course is completed. */
    public static View certificateButton;
    /** Shown by the curriculum reply once the course is completed. */
    public static View completedIcon;

    /**
     * Strings read from the extras; each is null when its extra is missing.
     */
    public String courseId, courseName, courseAuthor, courseImage, shareUrl, isWishlisted, price;
    /**
     * 0 when the extra is absent; passed on to the lectures tab.
     */
    public float progressPercentage;
    /**
     * Keeps its laid-out visibility until the quiz state arrives.
     */
    public View reportButton;
    public Typeface typeface;

    public final class CoursePagerAdapter extends FragmentPagerAdapter {
        /**
         * Built when the adapter is constructed, using the activity's resources; the order must
         * match the positions in getItem.
         */
        public final String[] tabTitles = {getString(R.string.tab_lectures), getString(R.string.tab_discussions),
                getString(R.string.tab_announcements), getString(R.string.tab_students)};

        /**
         * Receives the quiz state of the course from the lectures tab: a completed quiz with a
         * report offers the assessment report.
         */
        public final class CourseDetailCallback implements CourseActivityCallback {
            @Override
            public void setQuizState(boolean quizCompleted, String quizDownloadUrl) {
                onQuizStatusLoaded(quizCompleted, quizDownloadUrl);
            }

            public void onQuizStatusLoaded(boolean quizCompleted, final String quizDownloadUrl) {
                // Offered only for a completed quiz with a report address, so a completed quiz
                // with an empty URL hides the button.
                boolean offered = quizCompleted && !TextUtils.isEmpty(quizDownloadUrl);
                reportButton.setVisibility(offered ? View.VISIBLE : View.GONE);
                // The listener is set even when the button is hidden; quizDownloadUrl is final so
                // that the click handler can use it.
                reportButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(EnrolledCourseDetailActivity.this, QuizReportActivity.class).putExtra("url", quizDownloadUrl));
                        // Called right after startActivity so that the enter and exit animations
                        // apply to this launch.
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                    }
                });
            }
        }

        public CoursePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * FragmentPagerAdapter calls this only when the fragment manager holds no fragment for the
         * position; restored fragments keep the arguments from their saved state.
         */
        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            // Every tab except discussions gets position and course_id through this bundle.
            args.putInt("position", position);
            args.putString("course_id", courseId);
            if (position == 0) {
                EnrolledCourseFragment fragment = new EnrolledCourseFragment();
                // Only the lectures tab also gets the progress.
                args.putFloat("progress_percentage", progressPercentage);
                fragment.setArguments(args);
                return fragment;
            }
            if (position == 1) {
                // Built by its own factory, so this bundle is not used.
                return CourseDiscussionFragment.newInstance(position, courseId);
            }
            // Position 2 is announcements and position 3 is students.
            Fragment fragment = position == 2 ? new AnnouncementFragment() : new StudentsFragment();
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Hands the quiz-state callback to the lectures tab, also when the pager reuses a tab the
         * fragment manager restored.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item instanceof EnrolledCourseFragment) {
                ((EnrolledCourseFragment) item).detailListener = new CourseDetailCallback();
            }
            return item;
        }

        @Override
        public int getCount() {
            // Four tabs, one per title.
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enrolled_course_detail);
        // Window.setStatusBarColor needs API level 21.
        getWindow().setStatusBarColor(AppColors.primaryTint);
        Intent intent = getIntent();
        courseId = intent.getStringExtra("course_id");
        courseName = intent.getStringExtra("course_name");
        courseAuthor = intent.getStringExtra("course_author");
        courseImage = intent.getStringExtra("course_image");
        shareUrl = intent.getStringExtra("share_url");
        isWishlisted = intent.getStringExtra("is_wishlisted");
        price = intent.getStringExtra("price");
        progressPercentage = intent.getFloatExtra("progress_percentage", 0f);
        // Loaded from assets on each onCreate and given to the tab strip.
        typeface = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");

        // Static fields, so they hold the views of the most recently created instance.
        certificateButton = findViewById(R.id.certificate);
        completedIcon = findViewById(R.id.completed);
        reportButton = findViewById(R.id.report);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(AppColors.primaryColor);
        toolbar.setTitle(courseName);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The up arrow behaves like Back, including the exit animation.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        View shareButton = findViewById(R.id.share_button);
        // Hidden when no share URL came with the intent, whether null or empty.
        shareButton.setVisibility(TextUtils.isEmpty(shareUrl) ? View.GONE : View.VISIBLE);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the share URL as plain text through a chooser titled msg_share.
                Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, shareUrl);
                startActivity(Intent.createChooser(share, getString(R.string.msg_share)));
            }
        });

        ViewPager viewPager = findViewById(R.id.view_pager);
        PagerSlidingTabStrip tabStrip = findViewById(R.id.tab_strip);
        viewPager.setAdapter(new CoursePagerAdapter(getSupportFragmentManager()));
        // Every tab is attached from the start: a tab tapped in the strip loads its list at once.
        viewPager.setOffscreenPageLimit(3);
        tabStrip.setTypeface(typeface, Typeface.NORMAL);
        tabStrip.setIndicatorColor(AppColors.primaryColor);
        tabStrip.setTextColor(AppColors.primaryColor);
        // Called after setAdapter, because the strip reads the tab titles from the pager's
        // adapter.
        tabStrip.setViewPager(viewPager);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the activity has begun finishing, so the animation applies to leaving this
        // screen.
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }
}
