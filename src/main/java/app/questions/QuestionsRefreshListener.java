/*
 * Pull-to-refresh handler that restarts a QuestionListFragment from page 0. The work is posted to
 * the SwipeRefreshLayout so it runs on the UI thread after the gesture callback returns: the
 * spinner is turned on, the static list emptied and redrawn, then page 0 requested, or without
 * network the spinner is stopped and a snackbar shown.
 */
package app.questions;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.AppColors;
import app.util.UiUtils;

import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;
import com.velmeto.guru.ques_and_ans.QuestionListFragment;

public final class QuestionsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final QuestionListFragment fragment;

    public QuestionsRefreshListener(QuestionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                fragment.swipeRefresh.setRefreshing(true);
                fragment.swipeRefresh.setRefreshing(true);
                // The counter must return to 0 here, because later pages are numbered by
                // incrementing it.
                fragment.page = 0;
                QuestionListFragment.questions.clear();
                QuestionListFragment.questionAdapter.notifyDataSetChanged();
                if(AppColors.isNetworkAvailable(fragment.getActivity()))
                    fragment.loadQuestions(0);
                else {
                    fragment.swipeRefresh.setRefreshing(false);
                    UiUtils.showSnackbar(fragment.rootLayout, App.getInstance().getResources().getString(R.string.err_no_internet));
                }
            }
        });
    }
}
