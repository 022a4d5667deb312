/*
 * Shows one lecture's quiz. onCreate reads the course, lecture and origin extras, styles the
 * controls and sends a QUIZ_QUES request whose progress goes to QuizProgressListener and whose
 * response goes to QuizLoadCallback, both given this activity. Questions are shown in a
 * RecyclerView that ignores touches; QuizPagerAdapter binds each question to a QuizPageViewHolder
 * holding a JavaScript-enabled WebView for the question text and a RadioGroup for its options.
 * Throughout, isPreview decides whether the static CurriculumFragment or EnrolledCourseFragment
 * helpers drive the previous and next lecture buttons and the route taken after submitting.
 * submitQuiz gathers the selected option and question ids into comma-joined strings and posts a
 * QUIZ_RESULT request. On resume, a "downloadId" stored in preferences is checked against
 * DownloadManager.
 */
package com.velmeto.guru.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.courses.CurriculumFragment;
import app.courses.EnrolledCourseFragment;
import app.listener.DefaultProgressListener;
import app.model.QuizQuestion;
import app.network.ApiResponseListener;
import app.ui.adapter.SectionAdapter;
import app.request2.ApiRequest;
import app.request2.ApiUrlBuilder;
import app.screens.QuizCallback;
import app.screens.QuizProgressListener;
import app.util.AppColors;
import app.util.UiUtils;

import com.google.android.material.appbar.MaterialToolbar;
import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Fields are public. submitQuiz and the inner adapter and holder read and write them directly, so
 * onCreate must have set questions, prefs and the views before either runs.
 */
public class QuizActivity extends AppCompatActivity {
    /**
     * onCreate sets this to an empty list. submitQuiz walks it to find the selected options, and
     * its size becomes total_question and the base of skipped_count.
     */
    public ArrayList<QuizQuestion> questions;
    public RecyclerView quizList;
    public Typeface typeface;
    public SharedPreferences prefs;
    public TextView submitText;
    public int unusedCount;
    public int adapterPosition;
    public HashMap<Integer, Integer> selectedOptions = new HashMap<>();
    /**
     * Each submitQuiz call overwrites this with the ids of the selected options. The list lines up
     * index for index with questionIds.
     */
    public ArrayList<String> optionIds = new ArrayList<>();
    public ArrayList<String> questionIds = new ArrayList<>();
    public MaterialToolbar toolbar;
    public RelativeLayout containerToolbar;
    /**
     * Read by onBindViewHolder: while it is 0, the previous button is hidden.
     */
    public int currentIndex = 0;
    public TextView noText;
    public TextView previousText;
    public TextView nextText;
    public String lectureId;
    /**
     * Fallback download id, used when no "downloadId" preference is stored.
     */
    public static final int DEFAULT_ID = 0 ;
    public DownloadManager downloadManager;
    public Dialog loaderDialog;
    public ArrayList<QuizQuestion> pendingQuestions;
    public LifecycleRegistry lifecycleHelper = new LifecycleRegistry(this);
    /**
     * Stays empty unless the intent carries a "status" extra. A value of "start" makes onCreate
     * mark the lecture as resumed.
     */
    public String intentStatus = "";
    public View leftButton;
    public View rightButton;
    public String courseId;
    public String resumeStatus;
    /**
     * Copied from the "from" extra. isPreview compares it case-insensitively with "preview".
     */
    public String origin="";

    /**
     * A null or empty origin gives false, and so does any value other than "preview" in any letter
     * case.
     */
    public final boolean isPreview() {
        if(!TextUtils.isEmpty(origin) && origin.equalsIgnoreCase("preview"))return true;
        else return  false;
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hasExtra guards "status" so the field stays empty rather than null. The other extras are
        // read straight from getExtras, so the launching intent must carry an extras bundle.
        intentStatus = getIntent().hasExtra("status") ? getIntent().getStringExtra("status") : "";
        courseId =getIntent().getExtras().getString("course_id");
        String courseName  =getIntent().getExtras().getString("course_name");
        lectureId=getIntent().getExtras().getString("lecture_id");
        origin=getIntent().getExtras().getString("from");

        setContentView(R.layout.quiz_questions);
        prefs=PreferenceManager.getDefaultSharedPreferences(this);
        prefs.edit();

        getWindow().setStatusBarColor(AppColors.statusBar);

        rightButton=findViewById(R.id.imgRight);
        leftButton=findViewById(R.id.imgLeft);

        // The button is disabled at once so that a second tap cannot trigger navigation twice. In
        // preview the activity is handed to CurriculumFragment.attachActivity; otherwise
        // EnrolledCourseFragment.openNextLecture is called.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightButton.setEnabled(false);
                rightButton.setClickable(false);
                if(isPreview()){
                    CurriculumFragment.attachActivity(QuizActivity.this);
                }else {
                    EnrolledCourseFragment.openNextLecture( QuizActivity.this);
                }


            }
        });
// Uses the same one-shot disabling. In preview, the previous lecture opens through the static
// CurriculumFragment.sectionAdapter when it is set, and any exception is printed and swallowed.
leftButton.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        leftButton.setEnabled(false);
        leftButton.setClickable(false);
        if(isPreview()){
            try {
                SectionAdapter navigator = CurriculumFragment.sectionAdapter;
                if (navigator != null) {
                    navigator.openPreviousLecture(QuizActivity.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            EnrolledCourseFragment.openPreviousLecture( QuizActivity.this);
        }
    }
});

        // Each arrow is shown only when the matching fragment reports a lecture in that direction.
        // In preview mode, the next arrow depends on hasCurriculum rather than on a next-lecture
        // check.
        boolean hasPrevious = isPreview()? CurriculumFragment.hasPreviousLecture():EnrolledCourseFragment.hasPreviousLecture();
        boolean hasNext = isPreview()? CurriculumFragment.hasCurriculum():EnrolledCourseFragment.hasNextLecture();

        leftButton.setVisibility(hasPrevious ? View.VISIBLE : View.GONE);
        rightButton.setVisibility(hasNext ? View.VISIBLE : View.GONE);


        submitText = findViewById(R.id.submit1);
        containerToolbar=findViewById(R.id.container_toolbar);
        noText=findViewById(R.id.no_txt);
        noText.setTypeface(typeface);
        previousText=findViewById(R.id.previousTxt);
        nextText=findViewById(R.id.NextTxt);

        // The cast requires signin_text_bg to inflate as a GradientDrawable. Its fill is then set
        // to AppColors.buttonColor, and previous and next get the same treatment below.
        submitText.setBackgroundResource(R.drawable.signin_text_bg);
        GradientDrawable gd1 = (GradientDrawable) submitText.getBackground();
        gd1.setColor(AppColors.buttonColor);

        previousText.setBackgroundResource(R.drawable.signin_text_bg);
        nextText.setBackgroundResource(R.drawable.signin_text_bg);
        GradientDrawable quizPrevButton = (GradientDrawable) previousText.getBackground();
        GradientDrawable quizNextButton = (GradientDrawable) nextText.getBackground();
        quizPrevButton.setColor(AppColors.buttonColor);
        quizNextButton.setColor(AppColors.buttonColor);



        questions = new ArrayList<>();

        // Runs only for enrolled (non-preview) launches with status "start". The row at adap_pos
        // in EnrolledCourseFragment.lectureItems becomes "Resume", the course list is refreshed,
        // and a STATUS_UPDATE request is sent.
        if (!isPreview() && !TextUtils.isEmpty(intentStatus) && intentStatus.equalsIgnoreCase("start")) {
            resumeStatus = "Resume";
            EnrolledCourseFragment.lectureItems.get(getIntent().getExtras().getInt("adap_pos")).status=resumeStatus;
            EnrolledCourseFragment.courseAdapter.notifyDataSetChanged();
            String course_id=courseId;
            String status=resumeStatus;
            String lecture_id=lectureId;

            // resumeStatus is "Resume" here, so this maps it to "0". Only "Restart", in any case,
            // would give "1".
            try {
                if(status.equalsIgnoreCase("Restart")){
                    status = "1";
                }
                else {
                    status = "0";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The arguments are course id, the stored user_id (empty when absent), the status code
            // and lecture id. The response goes to a QuizCallback built on this activity.
            ApiRequest statusRequest = new ApiUrlBuilder("STATUS_UPDATE",course_id, prefs.getString("user_id",""),status,lecture_id );
            statusRequest.method = 1;
            statusRequest.rootView = containerToolbar;
            statusRequest.execute(QuizActivity.this, App.getInstance().getRequestQueue(), new QuizCallback(QuizActivity.this));
        }

        typeface = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        prefs=PreferenceManager.getDefaultSharedPreferences(this);
        submitText.setTypeface(typeface);
        toolbar = findViewById(R.id.toolbar);
        ImageView more=findViewById(R.id.more);
        containerToolbar=findViewById(R.id.container_toolbar);

        // The same adap_pos extra read above. submitQuiz uses it to update the lecture row and
        // passes it on as "pos".
        adapterPosition = getIntent().getExtras().getInt("adap_pos");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setBackgroundColor(AppColors.primaryColor);
        // Toolbar navigation closes the quiz with the enter/exit animation pair, as back does.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        pendingQuestions = new ArrayList<>();

        // A translucent, non-cancelable dialog holding a spinner tinted with primaryColor; its bar
        // is passed to QuizProgressListener. Each QuizPageViewHolder later replaces loaderDialog
        // with a new dialog of the same look.
        loaderDialog = new Dialog(QuizActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        loaderDialog.setContentView(R.layout.loader_layout);

        ProgressBar progressBar = loaderDialog.findViewById(R.id.loading_progress);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(AppColors.primaryColor));
        Window window = loaderDialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        loaderDialog.setCancelable(false);

        // Requests the quiz questions for this course, user and lecture. buildUrl is called before
        // execute, and both the progress listener and the load callback receive this activity.
        ApiUrlBuilder quizRequest = new ApiUrlBuilder("QUIZ_QUES", courseId, prefs.getString("user_id",""),lectureId);
        quizRequest.buildUrl();
        quizRequest.progressCallback = new QuizProgressListener(QuizActivity.this,progressBar);
        quizRequest.method = 1;
        quizRequest.rootView = containerToolbar;
        quizRequest.execute(QuizActivity.this, App.getInstance().getRequestQueue(), new QuizLoadCallback(QuizActivity.this));


        quizList = findViewById(R.id.listView);
        // Stays invisible until a question WebView finishes a load; onPageFinished then shows it.
        quizList.setVisibility(View.INVISIBLE);
        quizList.setHasFixedSize(true);
        quizList.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        quizList.setLayoutManager(layoutManager);
        // swallows all touches so pages are changed only by the buttons
        quizList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });


         // checkDownloadStatus queries this manager.
         downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);


    }



    /**
     * Any broadcast it receives triggers checkDownloadStatus, whatever the intent holds.
     */
    public BroadcastReceiver onComplete=new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            checkDownloadStatus();
        }
    };

    /**
     * The query filters on the id stored in preferences, falling back to DEFAULT_ID. On
     * STATUS_FAILED the download is removed and only its "downloadId" key is cleared.
     */
    public final void checkDownloadStatus() {
        DownloadManager.Query query = null;
        query = new DownloadManager.Query();
        query.setFilterById(prefs.getLong("downloadId", DEFAULT_ID));
        Cursor c = downloadManager.query(query);
        // When no row matches the id, moveToFirst returns false and nothing further happens.
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    // While the download is paused, pending or running, a background thread polls
                    // this same cursor until the status reads successful or failed.
                    final Cursor cursor=c;
                    Thread thread=new Thread (new Runnable() {
                        @Override
                        public void run() {
                            boolean downloading = true;
                            while (downloading) {
                                // Reads the download's row anew on each pass; a download that was removed ends the loop.
                                if (!cursor.requery() || !cursor.moveToFirst()) break;
                                cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                                if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                                    downloading = false;
                                }
                                if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                                    downloading = false;
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                            }}
                    });
                    thread.start();
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    break;
                case DownloadManager.STATUS_FAILED:
                    break;
            }
            // This is checked after the switch. commit writes synchronously, so onResume's
            // contains check stops finding the key right away.
            if (status == DownloadManager.STATUS_FAILED) {
                downloadManager.remove(prefs.getLong("downloadId", DEFAULT_ID));
                prefs.edit().remove("downloadId").commit();
            }
        }
    }


    @Override
    public final void onBackPressed() {
        // Leaves with the same enter/exit animations as toolbar navigation.
        super.onBackPressed();
        Objects.requireNonNull(lifecycleHelper);
        finish();
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    @Override
    public final void onDestroy() {
        Objects.requireNonNull(lifecycleHelper);
        super.onDestroy();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int grantResult = grantResults[0];
    }
    @Override
    public final void onResume() {
        super.onResume();
        // Only a previously stored "downloadId" triggers a status check when the activity comes
        // back to the front.
        if(prefs.contains("downloadId")) {
            checkDownloadStatus();
        }
    }
   /**
    * A static entry point that takes the activity explicitly. requireNonNull makes a null argument
    * fail at once with NullPointerException.
    */
   public static void submitQuiz(QuizActivity quizActivity) {
       Objects.requireNonNull(quizActivity);
       QuizActivity quiz=quizActivity;
       ArrayList<String> optionIds = new ArrayList<>();
       ArrayList<String> questionIds = new ArrayList<>();
       // Adds one pair for each selected option: the option id and its question's id, so a
       // question with two selected options appears twice. For example, question 7 with option 21
       // selected and question 8 with none give optionIds ["21"] and questionIds ["7"].
       for (int i = 0; i < quiz.questions.size(); i++) {
           for (int j = 0; j < quiz.questions.get(i).options.size(); j++) {
               if (quiz.questions.get(i).options.get(j).selected) {
                   optionIds.add(String.valueOf(quiz.questions.get(i).options.get(j).id));
                   questionIds.add(String.valueOf(quiz.questions.get(i).id));
               }
           }
       }
       quiz.optionIds = optionIds;
       quiz.questionIds = questionIds;

       // Joins the ids with commas between them and none at the end, so ["21","30"] becomes
       // "21,30"; an empty list gives "".
       StringBuilder optionId = new StringBuilder();
       StringBuilder questions = new StringBuilder();
       for (int i = 0; i < quiz.optionIds.size(); i++) {
           optionId.append(quiz.optionIds.get(i));
           if (i < quiz.optionIds.size() - 1) {
               optionId.append(",");
           }
       }

       for (int i = 0; i < quiz.questionIds.size(); i++) {
           questions.append(quiz.questionIds.get(i));
           if (i < quiz.questionIds.size() - 1) {
               questions.append(",");
           }
       }

       // With nothing selected the question string is empty, so a snackbar asks the user to
       // attempt the quiz and no request is sent.
       if (questions.length() == 0) {
           UiUtils.showSnackbar(quiz.containerToolbar, quiz.getResources().getString(R.string.err_pls_attend_quiz));
       } else {
           // QUIZ_RESULT carries the course id, user id and the two comma lists in matching order.
           // Its response goes to a plain ApiResponseListener.
           ApiRequest resultRequest = new ApiUrlBuilder("QUIZ_RESULT", quiz.courseId, quiz.prefs.getString("user_id",""), questions.toString(), optionId.toString());
           resultRequest.method = 1;
           resultRequest.progressCallback = new DefaultProgressListener();
           resultRequest.execute(quiz, App.getInstance().getRequestQueue(), new ApiResponseListener());

           // Enrolled flow: the lecture row becomes "Restart", and any exception, such as an
           // out-of-range position, is ignored. QuizResultsActivity then gets both code strings
           // and the counts; skipped_count is questions minus selected entries, so 10 questions
           // with 7 selections give 3.
           if (!quiz.isPreview()) {
               try {
                   EnrolledCourseFragment.lectureItems.get(quiz.adapterPosition).status = "Restart";
                   EnrolledCourseFragment.courseAdapter.notifyDataSetChanged();
               } catch (final Exception ignored) {}
               quiz.startActivity(new Intent(quiz, QuizResultsActivity.class).putExtra("ques_code", questions.toString()).putExtra("ans_code", optionId.toString())
                       .putExtra("course_id", quiz.courseId).putExtra("lecture_id", quiz.lectureId).putExtra("section_id", quiz.getIntent().getStringExtra("section_id"))
                       .putExtra("pos", quiz.adapterPosition).putExtra("total_question", quiz.questions.size()).putExtra("skipped_count", quiz.questions.size() - questionIds.size()));
               quiz.finish();
               return;
           }
           // Only preview launches get here, because the enrolled path returns above. The quiz
           // continues through CurriculumFragment when it has curriculum; otherwise it finishes.
           if(quiz.isPreview() && CurriculumFragment.hasCurriculum()){
               CurriculumFragment.attachActivity(quiz);
           } else  {
               if(!quiz.isPreview() && EnrolledCourseFragment.hasNextLecture()){
                   EnrolledCourseFragment.openNextLecture(quiz);
               }else{
                   quiz.finish();
               }
           }
       }
    }

    /**
     * One quiz page. The constructor sizes the page to the display width and installs a
     * WebViewClient that shows the loader while the question page loads and hides it when the load
     * finishes.
     */
    public final class QuizPageViewHolder extends RecyclerView.ViewHolder {
        public RadioGroup optionGroup;
        public WebView questionWebView;
        public ArrayList<RadioButton> optionButtons = new ArrayList<>();
        public TextView chapterNumber;
        public RelativeLayout rootLayout;
        public QuizPageViewHolder(View itemView) {
            super(itemView);
            optionGroup=itemView.findViewById(R.id.mRadioGroup);
            questionWebView=itemView.findViewById(R.id.quizWebview);
            chapterNumber=itemView.findViewById(R.id.chap_number);
            rootLayout=itemView.findViewById(R.id.quizRootLayout);


            // The display's full pixel width is written into the WebView's own RelativeLayout
            // params, and that same params object is then set on rootLayout.
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);

            if(questionWebView!=null && rootLayout!=null){
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) questionWebView.getLayoutParams();
                p.width=metrics.widthPixels;
                rootLayout.setLayoutParams(p);
            }


            // Replaces the activity's loaderDialog. The WebViewClient callbacks read that outer
            // field, so they show and hide the dialog from the most recently created holder.
            loaderDialog = new Dialog(QuizActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
            loaderDialog.setContentView(R.layout.loader_layout);


            ProgressBar progressBar = loaderDialog.findViewById(R.id.loading_progress);
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(AppColors.primaryColor));
            Window window = loaderDialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            loaderDialog.setCancelable(false);

           questionWebView.setWebViewClient(new WebViewClient() {

                // True from onPageStarted until the next finish or error.
                boolean isLoading=false;
                // Set by either error callback. The finish that follows ends that load without a reload.
                boolean failed=false;

               @Override
               public boolean shouldOverrideUrlLoading(WebView view, String url) {

                   // Returning false lets the WebView load each navigation itself instead of
                   // handing it to another app.
                   return false;
               }


               @Override
               public void onPageFinished(WebView view, String url) {
                   // Every finish reveals the list and the next button, whether or not the load
                   // succeeded.
                   nextText.setVisibility(View.VISIBLE);
                   quizList.setVisibility(View.VISIBLE);
                   if (failed) {
                       failed = false;
                       if (loaderDialog != null && loaderDialog.isShowing()) loaderDialog.hide();
                       return;
                   }
                    if(isLoading) {
                        if (loaderDialog != null && loaderDialog.isShowing()) loaderDialog.hide();

                    }
                   // A finish with no start seen triggers a reload.
                   // The reload's onPageStarted sets the flag again, so the next finish hides the
                   // loader.
                   if(!isLoading)view.reload();

                   isLoading=false;
                }

               @Override
               public void onPageStarted(WebView view, String url, Bitmap favicon) {
                   super.onPageStarted(view, url, favicon);
                   try {
                       // Showing a dialog can throw if the activity's window is no longer valid,
                       // so the call is wrapped and any error is only printed.
                       if (loaderDialog != null && !loaderDialog.isShowing()) {
                           loaderDialog.show();
                       }
                   }catch (Exception e){
                       e.printStackTrace();
                   }
                   isLoading=true;
               }

               // The legacy error callback and the request-based one below both clear isLoading
               // and set failed.
               @Override
               public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                   isLoading=false;
                   failed=true;
               }
               // This overload exists from API 23 and also reports errors for sub-resources, so a
               // failed image or script marks the page as failed too.
               @TargetApi(Build.VERSION_CODES.M)
               @Override
               public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {

                   int errorCode = rerr.getErrorCode();
                   String error = rerr.getDescription().toString();
                   String url = req.getUrl().toString();
                   isLoading=false;
                   failed=true;
               }
            });
        }
    }


    /**
     * Binds each question in the given list to a page. Each bind rebuilds the page's radio buttons
     * and re-wires the activity's shared submit, next and previous buttons to the bound position.
     */
    public final class QuizPagerAdapter extends RecyclerView.Adapter {
        public final QuizActivity activity = QuizActivity.this;
        public final ArrayList<QuizQuestion> questions;
        /**
         * Replaced on every bind with a new array sized to that question's options.
         */
        public RadioButton[] optionButtons;
        List<RadioButton> options=new ArrayList<>();
        public QuizPagerAdapter(ArrayList<QuizQuestion> questions) {
            this.questions = questions;
        }

        @Override
        public final int getItemCount() {
            return questions.size();
        }

        /**
         * The loop counter of the latest bind, kept as a field. After a bind into an emptied group
         * it equals the option count.
         */
        public int selectedIndex;
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            final QuizPageViewHolder holder = (QuizPageViewHolder) viewHolder;
            // Clearing first lets the child-count check below stop at the option count instead of
            // adding to buttons from an earlier bind.
            holder.optionGroup.removeAllViews();

            final QuizQuestion question = questions.get(position);
            optionButtons = new RadioButton[question.options.size()];
            // Stops as soon as all options are added or the group already holds as many children
            // as there are options. Button ids equal the option indexes, so three options give ids
            // 0, 1 and 2.
            for (int i = 0; ; i++) {
                selectedIndex=i;
                if (i >= question.options.size() || holder.optionGroup.getChildCount() >= question.options.size()) {
                    break;
                }
                optionButtons[selectedIndex] = new RadioButton(QuizActivity.this);
                optionButtons[selectedIndex].setText(question.options.get(i).text);
                optionButtons[selectedIndex].setId(selectedIndex);
                optionButtons[selectedIndex].setOnClickListener(new AnswerClickListener(this,question,position));
                optionButtons[selectedIndex].setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                RadioGroup.LayoutParams p = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                holder.optionGroup.addView(optionButtons[selectedIndex],p);
            }
            // JavaScript is enabled before the load, and a null question url is loaded as an empty
            // string.
            holder.questionWebView.getSettings().setJavaScriptEnabled(true);
            String str =question.url;
            if(str==null)str="";
            holder.questionWebView.loadUrl(str);
            // For chapterNumber 3 the label reads "3.".
            holder.chapterNumber.setText(questions.get(position).chapterNumber+".");
            // The group is tagged with its adapter position before RadioCheckListener is attached
            // to it.
            holder.optionGroup.setTag(position);
            holder.optionGroup.setOnCheckedChangeListener(new RadioCheckListener(this));

            // Submit, next and previous are activity-level views, so each bind points their
            // listeners at the page just bound.
            submitText.setOnClickListener(new FinishClickListener(this,position));
            // While currentIndex is 0 the previous button stays hidden, and a quiz with a single
            // question relabels next as FINISH.
            if(currentIndex ==0){
                previousText.setVisibility(View.INVISIBLE);
            }
            if(questions.size()==1){
                nextText.setText("FINISH");

            }
            nextText.setOnClickListener(new NextClickListener(this,position));
            previousText.setOnClickListener(new PreviousClickListener(this));
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the layout_ attributes on the XML root are not
            // applied.
            View pageView= LayoutInflater.from(QuizActivity.this).inflate(R.layout.quiz_page,null);
            QuizPageViewHolder pageViewHolder=new QuizPageViewHolder(pageView);
            return  pageViewHolder;
        }
    }


}
