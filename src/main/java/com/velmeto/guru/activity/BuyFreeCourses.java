/*
 * Shows a confirmation screen for a course whose details arrive as five string extras, styled at
 * runtime with the shared app colors and an asset font. Its one button forwards those same extras
 * unchanged to EnrolledCourseDetailActivity and closes this screen, so going back from the course
 * detail skips it.
 */
package com.velmeto.guru.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.AppColors;

import com.velmeto.guru.R;

import base.BaseActivity;

public class BuyFreeCourses extends BaseActivity {
    public Intent intent;
    public TextView congratsText, goToButton, actionBarTitle, readyToGoText;
    public Typeface typeface;

    public String shareUrl, courseId, courseName, courseAuthor, courseImage;

    /**
     * System back keeps its normal behaviour but uses the same pair of transitions as the button.
     */
    @Override public final void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase_success);
        intent = getIntent();
        getWindow().setStatusBarColor(AppColors.statusBarColor);

        // Without a launching intent, all five fields stay null and the button forwards them as
        // null extras.
        if (intent != null) {
            courseId = intent.getStringExtra("course_id");
            shareUrl = intent.getStringExtra("share_url");
            courseAuthor = intent.getStringExtra("course_author");
            courseImage = intent.getStringExtra("course_image");
            courseName = intent.getStringExtra("course_name");
        }
        typeface = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        congratsText = findViewById(R.id.congo);
        goToButton = findViewById(R.id.go_to);
        actionBarTitle = findViewById(R.id.action_bar_txt);
        readyToGoText = findViewById(R.id.ready_to_go);
        RelativeLayout actionBar = findViewById(R.id.action_bar_layout);

        actionBar.setBackgroundColor(AppColors.primaryColor);
        congratsText.setTypeface(typeface, Typeface.BOLD);
        goToButton.setTypeface(typeface);
        actionBarTitle.setTypeface(typeface);
        readyToGoText.setTypeface(typeface);

        // Set theme color to button
        GradientDrawable gradientDrawable = (GradientDrawable) goToButton.getBackground();
        gradientDrawable.setColor(AppColors.accentColor);

        goToButton.setOnClickListener(new View.OnClickListener() {
            @Override public final void onClick(View v) {
                Intent intent = new Intent(BuyFreeCourses.this, EnrolledCourseDetailActivity.class);
                intent.putExtra("course_id", courseId);
                intent.putExtra("share_url", shareUrl);
                intent.putExtra("course_name", courseName);
                intent.putExtra("course_author", courseAuthor);
                intent.putExtra("course_image", courseImage);
                startActivity(intent);
                // Finishing removes this screen from the back stack, and the override then applies
                // the same enter and exit animations that back uses.
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
    }
}
