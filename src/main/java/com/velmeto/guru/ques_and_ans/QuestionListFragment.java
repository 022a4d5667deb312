/*
 * Builds the searchable, swipe-refreshable question list and fills it page by page from the server
 * with Volley GET requests. The question data lives in a static list, and the adapter is a static
 * field; both are replaced on each onCreateView, and QuestionDetailPage.listed() reads the list.
 * onCreateView wires the search, refresh and infinite-scroll listeners, passing each this
 * fragment, and loads the current page when the network is available. loadQuestions appends each
 * successful page to the shared list and switches the empty text and the spinners by page number.
 * searchText is part of every request URL.
 */
package com.velmeto.guru.ques_and_ans;

import android.content.Context;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;

import java.util.ArrayList;

import app.util.AppColors;
import app.util.UiUtils;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import models.Question;

import answers.QuestionsAdapter;

import app.questions.ClearFocusOnCloseListener;
import app.questions.HideKeyboardOnTouchListener;
import app.questions.InfiniteScrollListener;
import app.questions.QuestionsRefreshListener;
import app.questions.SearchQueryListener;

public class QuestionListFragment extends Fragment {
    // General
    public int page =0;
    public MaterialProgressBar loadingProgress;
    public MaterialProgressBar bottomProgress;
    public TextView emptyText;
    public CoordinatorLayout rootLayout;
    public SearchView searchView;
    /**
     * Looked up with the same loading_progress id as loadingProgress, so both fields refer to the
     * same view.
     */
    public MaterialProgressBar pageProgress;

    // Questions
    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView questionsList;
    /**
     * Static and replaced by a new empty list on each onCreateView, so any earlier contents are
     * dropped from this field.
     */
    public static ArrayList<Question> questions;

    // Cached
    public static QuestionsAdapter questionAdapter;
    /**
     * Query sent with every page request; it starts empty, which lists questions without a filter.
     */
    public String searchText="";
    public View rootView;
    public FloatingActionButton addQuestionButton;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.questions_list, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The new list is created before the adapter below, so the adapter and the static field
        // share this list.
        questions = new ArrayList<>();
        questionsList = (RecyclerView) rootView.findViewById(R.id.questions_list);
        swipeRefresh=(SwipeRefreshLayout)rootView.findViewById(R.id.swiperefresh);
        rootLayout = (CoordinatorLayout) rootView.findViewById(R.id.all_ques_root);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
        //----------
        loadingProgress = (MaterialProgressBar) rootView.findViewById(R.id.loading_progress);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        loadingProgress.setIndeterminateTintList(ColorStateList.valueOf(AppColors.themeColor));
        questionsList.setOnTouchListener(new HideKeyboardOnTouchListener(this));
        bottomProgress=(MaterialProgressBar)rootView.findViewById(R.id.bottom_progress);
        bottomProgress.setIndeterminateTintList(ColorStateList.valueOf(AppColors.themeColor));
        emptyText=(TextView)rootView.findViewById(R.id.empty_text);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        questionsList.setLayoutManager(layoutManager);
        addQuestionButton=(FloatingActionButton)rootView.findViewById(R.id.add_question);
        addQuestionButton.setVisibility(View.GONE);
        // The centre spinner is for the first page, and the bottom spinner is for later pages.
        if (page == 0) {
            loadingProgress.setVisibility(View.VISIBLE);
            bottomProgress.setVisibility(View.GONE);
        } else {
            loadingProgress.setVisibility(View.GONE);
            bottomProgress.setVisibility(View.VISIBLE);
        }

        pageProgress=(MaterialProgressBar)rootView.findViewById(R.id.loading_progress);
        pageProgress.setIndeterminateTintList(ColorStateList.valueOf(AppColors.themeColor));
        // The adapter wraps the same questions list that loadQuestions appends to.
        questionAdapter=new QuestionsAdapter(getActivity(),questions);
        questionsList.setAdapter(questionAdapter);

        searchView = (SearchView) rootView.findViewById(R.id.search_txtview);
        // Expanding the search view and then clearing focus and hiding the keyboard leaves the
        // field open without the keyboard popping up.
        searchView.setIconified(false);
        searchView.setSubmitButtonEnabled(true);
        searchView.clearFocus();
        addQuestionButton.setColorNormal(AppColors.accentColor);
        addQuestionButton.setColorPressed(AppColors.accentColor);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(),0);
        // Close, query, refresh and scroll events all go to listeners that receive this fragment;
        // they reach page, searchText and loadQuestions through its public members.
        searchView.setOnCloseListener(new ClearFocusOnCloseListener(this));
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
        swipeRefresh.setOnRefreshListener(new QuestionsRefreshListener(this));
        questionsList.addOnScrollListener(new InfiniteScrollListener(this,layoutManager));
        // Static on AskQuestionFragment, so the most recently created list view replaces any
        // earlier callback.
        AskQuestionFragment.permissionListener = new QuestionListCallback(this);
        // When offline, only a snackbar appears. The centre spinner set visible above stays on,
        // because no request runs.
        if (AppColors.isNetworkAvailable(getActivity())) {
            loadQuestions(page);
        } else {
            UiUtils.showSnackbar(rootLayout, App.getInstance().getResources().getString(R.string.err_no_internet));
        }
        return rootView;
    }
    @Override
    public final void onResume() {
        super.onResume();
    }


    /**
     * Loads one page of questions for the current searchText and appends the page to the shared
     * list.
     */
    public final void loadQuestions(final int pageNo){
        pageProgress.setVisibility(View.VISIBLE);
        if (pageNo == 0) {
            loadingProgress.setVisibility(View.VISIBLE);
            bottomProgress.setVisibility(View.GONE);
        }else {
            loadingProgress.setVisibility(View.GONE);
            bottomProgress.setVisibility(View.VISIBLE);
        }
        // Uri.encode escapes the query; for example, "java list" is sent as
        // search_text=java%20list. Page 2 gives page_no=2.
        String url = AppColors.questionListUrl+"?page_no=" +
                pageNo + "&search_text=" + Uri.encode(searchText);
        StringRequest questionsRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                String response = (String) result;
                // The refresh indicator and the shared spinner view stop as soon as any response
                // arrives, before parsing.
                swipeRefresh.setRefreshing(false);
                pageProgress.setVisibility(View.GONE);
                try {
                    JSONObject questionsResponse = new JSONObject(response);
                    boolean isSuccess = questionsResponse.getBoolean("status");
                    if (isSuccess) {
                        // A true status hides both the centre and bottom spinners.
                        loadingProgress.setVisibility(View.GONE);
                        bottomProgress.setVisibility(View.GONE);
                        JSONObject resultJson = questionsResponse.getJSONObject("result");
                        JSONArray jsonArray =resultJson.getJSONArray("result");
                        // The empty text appears only when the first page has no results. An empty
                        // later page keeps the existing items and hides the text.
                        if (pageNo == 0 && jsonArray.length() == 0) {
                            emptyText.setVisibility(View.VISIBLE);
                            emptyText.setText("No Questions found");
                        } else {
                            emptyText.setVisibility(View.GONE);

                            // Each item needs all the listed keys; a missing key throws
                            // JSONException, which the catch below handles. sub_category is read
                            // but not passed to Question.
                            for(int i=0;i<jsonArray.length();i++){
                                //Question details
                                int questionId = jsonArray.getJSONObject(i).getInt("question_id");
                                int userId=jsonArray.getJSONObject(i).getInt("user_id");
                                String userImg=jsonArray.getJSONObject(i).getString("user_image");
                                String userName=jsonArray.getJSONObject(i).getString("user_name");
                                String quesTitle=jsonArray.getJSONObject(i).getString("question_title");
                                String description= jsonArray.getJSONObject(i).getString("question_description");
                                String category=jsonArray.getJSONObject(i).getString("category");
                                String subCategory=jsonArray.getJSONObject(i).getString("sub_category");
                                int answerCount = jsonArray.getJSONObject(i).getInt("answer_count");
                                String createdDate=jsonArray.getJSONObject(i).getString("created_date");

                                Question questionItem = new Question(questionId,userImg,userName,quesTitle,description,category,
                                        answerCount,createdDate);
                                // Items are appended; this method never clears the list, even for
                                // page 0.
                                questions.add(questionItem);
                            }
                            questions.size();
                            questionAdapter.notifyDataSetChanged();
                        }
                    }
                    else {
                        // no results found on the server.
                        if (pageNo == 0) {
                            emptyText.setVisibility(View.VISIBLE);
                        }
                        else {
                            emptyText.setVisibility(View.GONE);
                        }
                        emptyText.setText("No Questions found");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a request error the centre and bottom spinners and the refresh indicator stop.
                loadingProgress.setVisibility(View.GONE);
                bottomProgress.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);

            }
        });
        App.getInstance().addToRequestQueue(questionsRequest,null);
    }


}
