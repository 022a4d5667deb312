/*
 * Shows a quiz's results by sending the question and answer codes from the launching intent, with
 * the course id and stored user id, as a QUIZ_RESULT request. The response and progress are passed
 * to QuizResultsCallback and QuizResultsProgressListener, which both receive this activity, whose
 * view and data fields are public. Lecture navigation, the arrow visibility and the lecture list
 * all come from static members of EnrolledCourseFragment. Retake reopens QuizActivity with status
 * "Restart". The toolbar back button marks the lecture "Restart" locally and on the server before
 * closing.
 */
package com.velmeto.guru.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;

import base.BaseActivity;

import app.courses.EnrolledCourseFragment;
import app.request2.ApiCallback;
import app.request2.ApiRequest;
import app.request2.ApiUrlBuilder;
import app.screens.QuizResultsCallback;
import app.screens.QuizResultsProgressListener;
import app.util.AppColors;
import app.util.UiUtils;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class QuizResultsActivity extends BaseActivity {

    public Button retakeButton;
    public TextView correctView, incorrectView, submitView, skippedView, averageView;
    public RelativeLayout parentLayout, rootLayout;
    public Typeface typeface;
    public ProgressBar progressBar;
    public String ansCode, quesCode, courseId, lectureId, sectionId;
    public SharedPreferences prefs;
    public ImageButton backButton;
    public int skippedCount, totalQuestions, position;
    public MaterialProgressBar loadingProgress;
    public View leftImage, rightImage;

    /**
     * All setup runs here, and the result request is sent last, once every view field and click
     * listener is in place.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quiz_result_page);
        typeface = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        Window window = this.getWindow();
        window.setStatusBarColor(AppColors.statusBarColor);

        rightImage = findViewById(R.id.imgRight);
        leftImage = findViewById(R.id.imgLeft);

        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow is disabled before navigating so repeated taps cannot open the
                // neighbouring lecture more than once.
                rightImage.setEnabled(false);
                rightImage.setClickable(false);
                EnrolledCourseFragment.openNextLecture(QuizResultsActivity.this);
            }
        });

        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftImage.setEnabled(false);
                leftImage.setClickable(false);
                EnrolledCourseFragment.openPreviousLecture(QuizResultsActivity.this);
            }
        });

        // Each arrow is shown only when the fragment reports a lecture on that side. GONE removes
        // it from the layout rather than just hiding it.
        if (EnrolledCourseFragment.hasPreviousLecture()) {
            leftImage.setVisibility(View.VISIBLE);
        } else {
            leftImage.setVisibility(View.GONE);
        }

        if (EnrolledCourseFragment.hasNextLecture()) {
            rightImage.setVisibility(View.VISIBLE);
        } else {
            rightImage.setVisibility(View.GONE);
        }
        backButton = (ImageButton) findViewById(R.id.back_btn);
        correctView = (TextView) findViewById(R.id.correct);
        incorrectView = (TextView) findViewById(R.id.incorrect);
        skippedView = (TextView) findViewById(R.id.skipped);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        RelativeLayout actionbar = (RelativeLayout) findViewById(R.id.action_bar_layout);
        actionbar.setBackgroundColor(AppColors.themeColor);
        averageView = (TextView) findViewById(R.id.average);
        loadingProgress = findViewById(R.id.loading_progress);
        loadingProgress.setIndeterminateTintList(ColorStateList.valueOf(AppColors.themeColor));
        progressBar = findViewById(R.id.progressBar);
        parentLayout = (RelativeLayout) findViewById(R.id.parent_layout);

        rootLayout = findViewById(R.id.root_layout);
        retakeButton = (Button) findViewById(R.id.retake_quiz);
        retakeButton.setBackgroundColor(AppColors.buttonColor);
        submitView = (TextView) findViewById(R.id.submit);
        TextView heading = (TextView) findViewById(R.id.actionbar_text);
        heading.setTypeface(typeface);
        // The result area starts hidden. INVISIBLE keeps its space in the layout, and no code in
        // this class makes it visible again.
        parentLayout.setVisibility(View.INVISIBLE);

        // getExtras() is assumed non-null, so starting this screen without extras throws here. For
        // the int extras, getInt yields 0 when a key is absent, so a missing "pos" points at the
        // first lecture.
        String quesCodeVal = getIntent().getExtras().getString("ques_code");
        String ansCodeVal = getIntent().getExtras().getString("ans_code");
        courseId = getIntent().getExtras().getString("course_id");
        skippedCount = getIntent().getExtras().getInt("skipped_count");
        totalQuestions = getIntent().getExtras().getInt("total_question");
        lectureId = getIntent().getExtras().getString("lecture_id");
        sectionId = getIntent().getExtras().getString("section_id");
        position = getIntent().getExtras().getInt("pos");

        // The two codes are kept only as a pair. If either extra is missing, both become null and
        // the request is sent with nulls for both.
        if (quesCodeVal == null || ansCodeVal == null) {
            ansCode = null;
            quesCode = null;
        } else {
            quesCode = quesCodeVal;
            ansCode = ansCodeVal;
        }

        retakeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The course, lecture, section and list position are passed back along with status
                // "Restart", so the quiz screen can start over. This screen then finishes, so it
                // is not left on the back stack.
                Intent quizPage = new Intent(QuizResultsActivity.this, QuizActivity.class);
                quizPage.putExtra("course_id", courseId);
                quizPage.putExtra("lecture_id", lectureId);
                quizPage.putExtra("adap_pos", position);
                quizPage.putExtra("section_id", sectionId);
                quizPage.putExtra("status", "Restart");
                startActivity(quizPage);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The local list entry is changed and the adapter refreshed before the server
                    // update is sent. The catch swallows any failure, for example a position
                    // outside the list or a list that was never loaded, so the screen still
                    // closes.
                    EnrolledCourseFragment.lectureItems.get(position).status = "Restart";
                    EnrolledCourseFragment.courseAdapter.notifyDataSetChanged();
                    updateStatus(courseId, "Restart", lectureId);
                } catch (Exception e) {
                }
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        // The user id falls back to an empty string when none is stored. Method code 1 is passed
        // through unchanged to ApiRequest.
        ApiRequest request = new ApiUrlBuilder("QUIZ_RESULT", courseId, prefs.getString("user_id", ""), quesCode, ansCode);
        request.method = 1;
        request.progressCallback = new QuizResultsProgressListener(QuizResultsActivity.this);
        request.rootView = rootLayout;
        request.execute(QuizResultsActivity.this, App.getInstance().getRequestQueue(), new QuizResultsCallback(QuizResultsActivity.this));
    }

    /**
     * Sends a STATUS_UPDATE request for the lecture with the status value "1", so the status
     * parameter does not affect what is sent. Failures to reach the server show a retry snackbar.
     * A success response is parsed, but it changes no state.
     */
    public final void updateStatus(String courseId, String status, String lectureId) {
        String statusVal;
        try {
            statusVal = "1";
        } catch (Exception e) {
            e.printStackTrace();
            statusVal = "Restart";
        }
        ApiRequest request = new ApiUrlBuilder("STATUS_UPDATE", courseId, prefs.getString("user_id", ""), statusVal, lectureId);
        request.method = 1;
        request.rootView = rootLayout;
        request.execute(QuizResultsActivity.this, App.getInstance().getRequestQueue(), new ApiCallback() {
            @Override
            public void onSuccess(String str) {
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    jsonObject.getString("status").equalsIgnoreCase("true");
                } catch (JSONException e) {
                    // A body that is not JSON or has no "status" key only prints a stack trace;
                    // nothing is shown to the user.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError apiError) {
                UiUtils.showSnackbar(QuizResultsActivity.this.rootLayout, QuizResultsActivity.this.getResources().getString(R.string.pls_try));
            }
        });
    }

    /**
     * The system back path only closes the screen with the shared animation. It does not touch the
     * lecture status the way the toolbar back button does.
     */
    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }


}
