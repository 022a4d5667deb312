/*
 * Shows one question with its attachments and a paged list of answers, loaded from the server by
 * Volley GET requests built from the question_id extra. onCreate binds the views and then sends
 * three requests at once: a full question load (type 1), a second question request (type 2) whose
 * response is ignored, and the first answer page. Their responses may arrive in any order. Each
 * full question load and answer load shows the spinner and calls k_2.c(rootScroll, false) when
 * sent, and on success or error hides the spinner and calls it again with true. Clicks post a new
 * answer from a dialog, open AskQuestionFragment in edit mode, or send a delete request. The edit
 * and delete controls are shown only when the loaded question's user_id equals the saved user_id
 * preference.
 */
package com.velmeto.guru.ques_and_ans;

import answers.AnswerAdapter;
import answers.FileUploadAdapter;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.k_2;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;

import base.BaseActivity;

import app.util.AppColors;

import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import models.AnswerItem;
import model.Attachment;

import app.questions.AnswerSubmitListener;
import app.questions.IgnoreErrorListener;
import app.questions.QuestionDeleteListener;
import app.questions.QuestionDetailRequest;
import app.questions.QuestionPageRecyclerRequest;
import app.questions.ReplyRequest;
import app.questions.SilentErrorListener;

public class QuestionDetailPage extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so one value is shared by every instance of the page; each successful full question
     * load overwrites it with the server's answer_count.
     */
    public static int answerCount;
    public Intent intent;
    public Toolbar toolbar;
    public FloatingActionButton addAnswerButton;
    public TextView editButton, deleteButton;
    public SharedPreferences preferences;
    public MaterialProgressBar loadingProgress;
    public NestedScrollView rootScroll;
    //question items
    public ImageView userImage;
    public TextView questionNameView, userNameView, subjectTitleView,
            answerCountText, timeUpdateView, descriptionView;
    /**
     * Static as well, so after onCreate it holds the count view of the most recently created page.
     */
    public static TextView answerCountView;
    public TextView viewsCountView;
    public TextView questionTitleView;
    /**
     * Question id as text, from the question_id extra. It is concatenated into every request URL
     * as is, so a missing extra puts the word null into the URL, and listed() compares it as a
     * string.
     */
    public String questionId = "";
    /**
     * Answer page index: onCreate loads page 0 with it, and opening the answer dialog resets it to
     * 0. loadAnswers takes its page as a parameter that shadows this field.
     */
    public int pageNo = 0;
    /**
     * Value of the position extra, 0 if absent; in the code shown it is only forwarded to the edit
     * fragment as "pos".
     */
    public int position;
    public String from;
    public RecyclerView answerList,filesList;
    public AnswerAdapter answerAdapter;
    public ArrayList<AnswerItem> answerItems;
    /**
     * Attachments of the question; every full question response clears and refills this list.
     */
    public ArrayList<Attachment> files;
    public LinearLayout updateQuestionLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_detail_page);
        intent=getIntent();
        answerItems=new ArrayList<>();
        questionId = intent.getStringExtra("question_id");
        position = intent.getIntExtra("position", 0);
        from = intent.getStringExtra("from");

        rootScroll=(NestedScrollView)findViewById(R.id.root_scroll);
        answerList=(RecyclerView)findViewById(R.id.answer_list);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        answerList.setLayoutManager(layoutManager);
        TextView noAns=(TextView)findViewById(R.id.no_answer);
        // The adapter gets this same answerItems list, so loadAnswers changes it in place and only
        // has to notify the adapter. The no_answer view is handed over as well.
        answerAdapter=new AnswerAdapter(QuestionDetailPage.this,answerItems,questionId,noAns);
        answerList.setAdapter(answerAdapter);
        // With nested scrolling off, the answer list scrolls as part of rootScroll rather than on
        // its own.
        answerList.setNestedScrollingEnabled(false);
        //question details
        userImage=(ImageView)findViewById(R.id.user_image);
        updateQuestionLayout=(LinearLayout)findViewById(R.id.update_question_lay);
        filesList=(RecyclerView)findViewById(R.id.files_list) ;
        files = new ArrayList<Attachment>();
        RecyclerView.LayoutManager fileLayoutManager=new LinearLayoutManager(this);
        filesList.setLayoutManager(fileLayoutManager);
        questionNameView=(TextView)findViewById(R.id.qname);
        userNameView=(TextView)findViewById(R.id.quser_name);
        subjectTitleView=(TextView)findViewById(R.id.subject_title);
        answerCountText=(TextView)findViewById(R.id.anser_count);
        timeUpdateView=(TextView)findViewById(R.id.time_update);
        answerCountView=(TextView)findViewById(R.id.answer_count);
        viewsCountView=(TextView)findViewById(R.id.views_count);
        editButton=(TextView)findViewById(R.id.edit);

        loadingProgress=(MaterialProgressBar)findViewById(R.id.main_loading_progress);
        loadingProgress.setIndeterminateTintList(ColorStateList.valueOf(AppColors.themeColor));

        editButton.setOnClickListener(this);
        deleteButton=(TextView)findViewById(R.id.delete);
        descriptionView=(TextView)findViewById(R.id.description_question);
        TextView answersText=(TextView)findViewById(R.id.answer_text);
        questionTitleView=(TextView)findViewById(R.id.question_title);
        addAnswerButton=(FloatingActionButton)findViewById(R.id.add_answer);
        preferences= PreferenceManager.getDefaultSharedPreferences(this);
        // A missing or empty user_id preference hides the add-answer button, so only a saved user
        // can open the answer dialog.
        if (!preferences.getString("user_id","").isEmpty()) {
            addAnswerButton.setVisibility(View.VISIBLE);
        }else {
            addAnswerButton.setVisibility(View.GONE);
        }
        addAnswerButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);


        // Scroll changes of the outer rootScroll go to QuestionPageRecyclerRequest, which receives
        // this page and the answer list's layout manager; the list itself does not scroll
        // independently.
        rootScroll.setOnScrollChangeListener(new QuestionPageRecyclerRequest(this,layoutManager));

        addAnswerButton.setColorNormal(AppColors.accentColor);
        addAnswerButton.setColorPressed(AppColors.accentColor);
        // Both question requests and the first answer page are queued together. The type 2
        // request's response is never read, and its errors do not touch the spinner.
        loadQuestion(false);
        loadQuestion(true);
        loadAnswers(pageNo);
        //Typeface
        questionNameView.setTypeface(k_2.b(this));
        subjectTitleView.setTypeface(k_2.b(this));
        answerCountText.setTypeface(k_2.b(this));
        timeUpdateView.setTypeface(k_2.b(this));
        viewsCountView.setTypeface(k_2.b(this));
        editButton.setTypeface(k_2.b(this));
        deleteButton.setTypeface(k_2.b(this));
        descriptionView.setTypeface(k_2.b(this));
        questionTitleView.setTypeface(k_2.b(this));
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(AppColors.themeColor);
        setSupportActionBar(toolbar);
        // setSupportActionBar on the line before makes getSupportActionBar non-null here.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
        // The listener is a static field on AskQuestionFragment, so each new detail page replaces
        // the one installed by the previous page.
        AskQuestionFragment.uploadListener=new RefreshListener(this);
    }

    /**
     * Lets AskQuestionFragment's edit callback reload the detail page that installed it.
     */
    public static final class RefreshListener implements AskQuestionFragment.UploadListener {
        public final QuestionDetailPage page;

        public RefreshListener(QuestionDetailPage page) {
            this.page = page;
        }
    }


    /**
     * The entries of both question lists that show this page's question, each once (either list
     * may not be loaded).
     */
    public final ArrayList<models.Question> listed() {
        ArrayList<models.Question> found = new ArrayList<>();
        for (ArrayList<models.Question> list : java.util.Arrays.asList(QuestionListFragment.questions, app.questions.QuestionsFragment.questions))
            for (int i = 0; list != null && i < list.size(); i++)
                if (String.valueOf(list.get(i).id).equals(questionId) && !found.contains(list.get(i))) found.add(list.get(i));
        return found;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add_answer:
                // The dialog is not cancelable, so back presses and outside taps do not close it.
                // Only the close icon or the submit button dismisses it.
                Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.reply_questions);
                dialog.setCancelable(false);
                final EditText answerInput = (EditText) dialog.findViewById(R.id.your_answer);
                RelativeLayout ansTitle = (RelativeLayout) dialog.findViewById(R.id.title_rply);
                ansTitle.setBackgroundColor(AppColors.themeColor);
                // The answer page resets to 0 as soon as the dialog opens, before anything is
                // submitted.
                pageNo = 0;
                // The cast requires the input's background to be a GradientDrawable; any other
                // drawable type throws ClassCastException here.
                GradientDrawable gradientDrawable = (GradientDrawable) answerInput.getBackground();
                gradientDrawable.setStroke(1, AppColors.themeColor);
                TextView sumbitAnswer = (TextView)dialog.findViewById(R.id.reply_ques);
                sumbitAnswer.setBackgroundColor(AppColors.themeColor);
                ImageView closeDialog=(ImageView)dialog.findViewById(R.id.close);
                closeDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                sumbitAnswer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes first. ReplyRequest then receives the EditText itself
                        // rather than its text. Success goes to AnswerSubmitListener, and errors
                        // go to IgnoreErrorListener.
                        dialog.dismiss();
                        App.getInstance().getRequestQueue().add(new ReplyRequest(QuestionDetailPage.this, AppColors.postAnswerUrl, new AnswerSubmitListener(QuestionDetailPage.this), new IgnoreErrorListener(), answerInput));
                    }
                });
                dialog.show();
                break;
            case R.id.edit:
                // Adds AskQuestionFragment over container_body with the same enter and exit
                // animations, and puts it on the back stack.
                AskQuestionFragment f = new AskQuestionFragment();
                FragmentManager fragmentManager =getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, 0, 0);
                fragmentTransaction.add(R.id.container_body, f, null);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                // The arguments mark edit mode and carry this page's position and the id as a
                // string.
                Bundle args = new Bundle();
                args.putString("option","edit");
                args.putInt("pos",position);
                args.putString("id", String.valueOf(questionId));
                f.setArguments(args);
                break;
            case R.id.delete:
                // The spinner appears and k_2.c(rootScroll, false) runs before the delete request
                // is queued. Neither the spinner nor the scroll state is restored here; that is
                // left to QuestionDeleteListener or SilentErrorListener.
                loadingProgress.setVisibility(View.VISIBLE);
                k_2.c(rootScroll,false);
                App.getInstance().getRequestQueue().add( new QuestionDetailRequest(this,AppColors.deleteQuestionUrl,new QuestionDeleteListener(this),new SilentErrorListener()));

                break;
        }

    }


    @Override
    public final void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    /**
     * Fetches one page of answers. Page 0 replaces the list, and any other page appends to it.
     */
    public final void loadAnswers(final int pageNo){
        loadingProgress.setVisibility(View.VISIBLE);
        k_2.c(rootScroll,false);
        // For example, question id "42" and page 3 produce answerListUrl?question_id=42&page_no=3.
        final String ansUrl = AppColors.answerListUrl+"?question_id=" +
                questionId + "&page_no=" + String.valueOf(pageNo);
        Request<String> answerRequest = new StringRequest(Request.Method.GET, ansUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                String response = (String) result;
                loadingProgress.setVisibility(View.GONE);
                k_2.c(rootScroll,true);
                try {
                    JSONObject answerResponse =new JSONObject(response);
                    boolean isSuccess=answerResponse.getBoolean("status");
                    if (isSuccess){
                        JSONArray jsonArray =answerResponse.getJSONArray("result");
                        // Only page 0 clears the old answers, so later pages extend the list in
                        // the order they arrive.
                        if (pageNo == 0) {
                            answerItems.clear();
                        }
                        // Every answer needs all six keys. getInt or getString throws
                        // JSONException on a missing key, and the catch below ends the parse.
                        for(int i=0;i<jsonArray.length();i++){
                            int answerId = jsonArray.getJSONObject(i).getInt("answer_id");
                            int userId=jsonArray.getJSONObject(i).getInt("user_id");
                            String userImg=jsonArray.getJSONObject(i).getString("user_image");
                            String userName=jsonArray.getJSONObject(i).getString("user_name");
                            String createdDate=jsonArray.getJSONObject(i).getString("created_date");
                            String ansTxt = jsonArray.getJSONObject(i).getString("answer_text");
                            AnswerItem answerItem = new AnswerItem(answerId,userId,userImg,userName,ansTxt,createdDate);
                            answerItems.add(answerItem);
                        }
                        // The adapter is notified only when status is true; a false status leaves
                        // the list and the adapter as they were.
                        answerAdapter.notifyDataSetChanged();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On any Volley error, only the loading state is undone, and the answer list stays
                // unchanged.
                loadingProgress.setVisibility(View.GONE);
                k_2.c(rootScroll,true);
            }
        });
        App.getInstance().getRequestQueue().add(answerRequest);
        // The policy is attached after the request is queued. Its timeout is 10000 ms, and its
        // retry method never throws, so Volley does not stop on a retry failure.
        answerRequest.setRetryPolicy(new RetryPolicy() {

            @Override
            public int getCurrentTimeout() {
                return 10000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 10000;
            }

            @Override
            public void retry(VolleyError exception) {

            }
        });
    }

    /**
     * Requests the question. countOnly=false uses type=1 and fills the page. countOnly=true uses
     * type=2, shows no spinner, and ignores the response.
     */
    public final void loadQuestion(final boolean countOnly){
        String questionUrl="";
        if(countOnly){
            questionUrl = AppColors.questionDetailUrl+"?question_id=" +
                    questionId + "&type=" +2;
        } else {
            loadingProgress.setVisibility(View.VISIBLE);
            k_2.c(rootScroll, false);
            questionUrl = AppColors.questionDetailUrl+"?question_id=" +
                    questionId + "&type=" +1;
        }
        Request<String> questionDetailsRequest = new StringRequest(Request.Method.GET, questionUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                String response = (String) result;
                // only the full load (type 1) updates the page
                if(!countOnly) {
                    loadingProgress.setVisibility(View.GONE);
                    k_2.c(rootScroll, true);
                    // Attachments are cleared before parsing, so a failed parse or a false status
                    // leaves the list empty.
                    files.clear();
                    try {
                        JSONObject quesDetailsResponse = new JSONObject(response);
                        boolean isSuccess = quesDetailsResponse.getBoolean("status");
                        if (isSuccess) {
                            JSONArray jsonArray = quesDetailsResponse.getJSONArray("result");
                            // Only the first element of the result array is read; an empty array
                            // leaves the views untouched.
                            if (jsonArray.length()>0) {
                                //Question details
                                int questionId = jsonArray.getJSONObject(0).getInt("question_id");
                                final int userId = jsonArray.getJSONObject(0).getInt("user_id");
                                String userImg = jsonArray.getJSONObject(0).getString("user_image");
                                String userName = jsonArray.getJSONObject(0).getString("user_name");
                                String quesTitle = jsonArray.getJSONObject(0).getString("question_title");
                                String description = jsonArray.getJSONObject(0).getString("question_description");
                                String category = jsonArray.getJSONObject(0).getString("category");
                                String subCategory = jsonArray.getJSONObject(0).getString("sub_category");
                                // Writes the static answerCount shared with other instances.
                                answerCount = jsonArray.getJSONObject(0).getInt("answer_count");
                                String createdDate = jsonArray.getJSONObject(0).getString("created_date");
                                String viewCount = jsonArray.getJSONObject(0).getString("view_count");
                                JSONArray filesArray = jsonArray.getJSONObject(0).getJSONArray("files");
                                for (int j = 0; j < filesArray.length(); j++) {
                                    int fileId = filesArray.getJSONObject(j).getInt("file_id");
                                    String fileName = filesArray.getJSONObject(j).getString("filename");
                                    String fileLink = filesArray.getJSONObject(j).getString("file_url_to_download");
                                    files.add(new Attachment(String.valueOf(fileId), fileName, fileLink));

                                    // A new adapter is built and set on every loop pass, so after
                                    // the loop the last one shows all files. With zero files, no
                                    // adapter is set.
                                    FileUploadAdapter filesAdapter = new FileUploadAdapter(QuestionDetailPage.this, files, "download");
                                    filesList.setAdapter(filesAdapter);
                                }

                                // The question's owner is compared by text, ignoring case, with
                                // the saved user_id. Only a match reveals the edit/delete layout.
                                if (String.valueOf(userId).equalsIgnoreCase(preferences.getString("user_id", ""))) {
                                    updateQuestionLayout.setVisibility(View.VISIBLE);
                                } else {
                                    updateQuestionLayout.setVisibility(View.GONE);
                                }
                                App.getImageLoader().load(userImg).into(userImage, null);
                                userNameView.setText(userName);
                                questionNameView.setText(quesTitle);
                                questionTitleView.setText(quesTitle);
                                subjectTitleView.setText(category);
                                descriptionView.setText(description);
                                // For example, answerCount 5 shows as "5 " followed by the ans_txt
                                // string.
                                answerCountView.setText(answerCount+" "+getResources().getString(R.string.ans_txt));
                                timeUpdateView.setText(createdDate);
                                viewsCountView.setText(viewCount+" "+getResources().getString(R.string.views));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors on the type 2 request are ignored; only a failed full load restores the
                // spinner and scroll state.
                if(!countOnly) {
                    loadingProgress.setVisibility(View.GONE);
                    k_2.c(rootScroll, true);
                }
            }
        });

        App.getInstance().getRequestQueue().add(questionDetailsRequest);
        // Same policy as for answers: a 10000 ms timeout and a retry method that never throws.
        questionDetailsRequest.setRetryPolicy(new RetryPolicy() {

            @Override
            public int getCurrentTimeout() {
                return 10000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 10000;
            }

            @Override
            public void retry(VolleyError exception) {

            }
        });


    }

}
