/*
 * A paged, searchable question list in a RecyclerView. onCreateView wires views and listeners,
 * sets up a new static list and adapter, and requests the current page; loadQuestions sends a GET
 * for one page and appends the parsed questions, and QuestionsScrollListener asks for the next
 * page near the end. The list, adapter and empty label are static, so other classes edit and
 * redraw them directly, and each new view replaces them. The floating button opens
 * AskQuestionFragment over this screen.
 */
package app.questions;

import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import answers.QuestionAdapter;
import models.Question;
import app.util.AppColors;
import app.util.UiUtils;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;
import com.velmeto.guru.ques_and_ans.AskQuestionFragment;

import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionsFragment extends Fragment implements View.OnClickListener {

    public View rootView;
    public RecyclerView recyclerView;
    /**
     * Static and replaced in every onCreateView; answer and delete listeners call
     * notifyDataSetChanged on it after changing question data.
     */
    public static QuestionAdapter adapter;
    /**
     * Null until the first onCreateView, which is why the delete listener checks it before
     * removing items.
     */
    public static ArrayList<Question> questions;
    public MaterialProgressBar progressBar;
    public FloatingActionButton addButton;
    public SharedPreferences prefs;
    public SearchView searchView;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Static, so it always refers to the label of the most recently created view.
     */
    public static TextView emptyText;

    /**
     * Zero-based number of the last requested page; QuestionsScrollListener pre-increments it for
     * each next-page request.
     */
    public int page = 0;
    /**
     * Sent URL-encoded as search_text with every page request.
     */
    public String searchText = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.questions_list, container, false);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // A new empty list each time the view is built, so a recreated view shows nothing until
        // loadQuestions refills it.
        questions = new ArrayList<>();

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        progressBar = (MaterialProgressBar) rootView.findViewById(R.id.loading_progress);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(AppColors.themeColor));
        
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.questions_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new QuestionAdapter(getActivity(), questions);
        recyclerView.setAdapter(adapter);
        addButton = (FloatingActionButton) rootView.findViewById(R.id.add_question);
        addButton.setOnClickListener(this);
        searchView = (SearchView) rootView.findViewById(R.id.search_txtview);
        searchView.setIconified(false);
        searchView.setSubmitButtonEnabled(true);
        searchView.setOnCloseListener(new SearchCloseListener(this));

        emptyText = (TextView) rootView.findViewById(R.id.empty_text);

        // setIconified(false) above gives the search field focus; clearing it keeps the keyboard
        // from opening as soon as the screen shows.
        searchView.clearFocus();

        recyclerView.setOnTouchListener(new ListPageTouchListener(this));

        addButton.setColorNormal(AppColors.buttonColor);
        addButton.setColorPressed(AppColors.buttonColor);

        searchView.setOnQueryTextListener(new SearchQueryListener2(this));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshListener(this));
        // The spinner that loadQuestions shows also stops QuestionsScrollListener from requesting
        // more pages until this reply or its error arrives.
        loadQuestions(page);

        recyclerView.addOnScrollListener(new QuestionsScrollListener(this, layoutManager));
        addButton.setOnClickListener(this);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on return because other screens change items in the shared static list, such as
        // answer counts.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_question:
                Fragment fragment;
                Bundle b;
                fragment = new AskQuestionFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, 0, 0);
                // add rather than replace keeps this list underneath in container_body;
                // addToBackStack lets Back remove the form again.
                fragmentTransaction.add(R.id.container_body, fragment,
                        "AddQuestion");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                b = new Bundle();
                b.putString("option", "Add");
                b.putString("id", "id");
                fragment.setArguments(b);
                break;
        }
    }

    /**
     * Requests page pageNo with the stored user id and the current searchText and appends the
     * results; it never clears the list, so a caller starting over must empty questions and use
     * page 0.
     */
    public void loadQuestions(final int pageNo) {
        progressBar.setVisibility(View.VISIBLE);

        RequestQueue requestQueue = App.getInstance().getRequestQueue();
        // Example: page 2, user 15, search "java help" gives
        // ?page_no=2&user_id=15&search_text=java%20help; only the search text is encoded.
        String mUrl = AppColors.questionsUrl + "?page_no=" + String.valueOf(pageNo) + "&user_id="
                + prefs.getString("user_id", "") + "&search_text=" + Uri.encode(searchText);
        Request<String> stringRequest = new StringRequest(Request.Method.GET, mUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String o) {
                String response = (String) o;
                // Both spinners stop before parsing, so they end even on bad JSON, and the hidden
                // progress bar lets scrolling request pages again.
                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                try {
                    JSONObject res = new JSONObject(response);
                    boolean status = res.getBoolean("status");

                    if (status) {
                        // The question array sits under result, inside the top-level result
                        // object.
                        JSONArray qsArray = res.getJSONObject("result").getJSONArray("result");
                        // The empty message appears only for an empty first page; an empty later
                        // page loops zero times and just hides the label.
                        if (pageNo == 0 && qsArray.length() == 0) {
                            emptyText.setVisibility(View.VISIBLE);
                            emptyText.setText("No Questions found");
                        }else {
                            emptyText.setVisibility(View.GONE);
                            for (int i=0; i<qsArray.length();i++) {
                                int q_id = qsArray.getJSONObject(i).getInt("question_id");
                                int user_id = qsArray.getJSONObject(i).getInt("user_id");
                                String user_image = qsArray.getJSONObject(i).getString("user_image");
                                String name = qsArray.getJSONObject(i).getString("user_name");
                                String qs_title = qsArray.getJSONObject(i).getString("question_title");
                                String qs_desc = qsArray.getJSONObject(i).getString("question_description");
                                String category = qsArray.getJSONObject(i).getString("category");
                                String subcategory = qsArray.getJSONObject(i).getString("sub_category");
                                int answer_count = qsArray.getJSONObject(i).getInt("answer_count");
                                String timestamp = qsArray.getJSONObject(i).getString("created_date");

                                Question qs = new Question(q_id, user_image, name, qs_title, qs_desc,
                                        category, answer_count, timestamp);

                                questions.add(qs);
                            }

                            adapter.notifyDataSetChanged();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request also stops both spinners, so paging can retry, and reports the
                // failure with a snackbar.
                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                UiUtils.showSnackbar(rootView, App.getInstance().getResources().getString(R.string.pls_try));
            }
        });

        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 0;
            }

            @Override
            public int getCurrentRetryCount() {
                return 0;
            }

            @Override
            public void retry(VolleyError error) {

            }
        });
    }
}
