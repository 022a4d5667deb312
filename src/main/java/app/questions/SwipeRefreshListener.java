/*
 * Pull-to-refresh handler that resets the questions fragment to page 0, empties the shared list
 * and loads it again.
 */
package app.questions;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

// Reloads the question list from the first page on pull to refresh
public final class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final QuestionsFragment fragment;

    public SwipeRefreshListener(QuestionsFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onRefresh() {
        // The work is posted to the refresh view's queue, so it runs on the UI thread after this
        // callback returns.
        fragment.swipeRefresh.post(new Runnable() {
            @Override
            public final void run() {
                fragment.swipeRefresh.setRefreshing(true);
                fragment.swipeRefresh.setRefreshing(true);
                // Page and list are reset before loadQuestions(0), so the first page is not
                // appended after old rows.
                fragment.page = 0;
                QuestionsFragment.questions.clear();
                QuestionsFragment.adapter.notifyDataSetChanged();
                fragment.loadQuestions(0);
            }
        });
    }
}
