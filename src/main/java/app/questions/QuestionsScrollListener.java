package app.questions;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll-state changes are ignored; only the scroll offsets passed to b() drive paging.
 */
public final class QuestionsScrollListener extends RecyclerView.OnScrollListener {

    public final QuestionsFragment fragment;
    public final LinearLayoutManager layoutManager;

    public QuestionsScrollListener(QuestionsFragment fragment, LinearLayoutManager layoutManager) {
        this.fragment = fragment;
        this.layoutManager = layoutManager;
    }

    @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) { }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        // Loads the next page once the end of the list is reached
        // (none while a page is still loading: its spinner shows)
        if (fragment.progressBar.getVisibility() == View.VISIBLE) return;
        int pastVisibleItem = ((LinearLayoutManager) view.getLayoutManager()).findFirstVisibleItemPosition();
        if (layoutManager.getChildCount() + pastVisibleItem >= layoutManager.getItemCount()) {
            // The page counter is incremented first, so after the initial page 0 this call
            // requests page 1.
            fragment.loadQuestions(++fragment.page);
        }
    }
}
