package app.questions;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll-state changes are ignored; only the scroll offsets passed to b() drive paging.
 */
public final class QuestionsScrollListener extends RecyclerView.q_2 {

    public final QuestionsFragment fragment;
    public final LinearLayoutManager layoutManager;

    public QuestionsScrollListener(QuestionsFragment fragment, LinearLayoutManager layoutManager) {
        this.fragment = fragment;
        this.layoutManager = layoutManager;
    }

    @Override public void a(RecyclerView recyclerView, int newState) { }

    @Override
    public void b(RecyclerView view, int dx, int dy) {
        // Loads the next page once the end of the list is reached
        int pastVisibleItem = ((LinearLayoutManager) view.getLayoutManager()).T0();
        if (layoutManager.x() + pastVisibleItem >= layoutManager.G()) {
            // The page counter is incremented first, so after the initial page 0 this call
            // requests page 1.
            fragment.loadQuestions(++fragment.page);
        }
    }
}
