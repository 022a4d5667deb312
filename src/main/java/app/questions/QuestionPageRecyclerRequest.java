package app.questions;

import androidx.recyclerview.widget.RecyclerView;

import app.listeners.EndlessScrollListener;

import com.velmeto.guru.ques_and_ans.QuestionDetailPage;

/**
 * Endless scroll listener tied to the detail page; the layout manager goes straight to the base class.
 * Each load-more asks the page for the answer page after its current one.
 */
public final class QuestionPageRecyclerRequest extends EndlessScrollListener {
    public final QuestionDetailPage page;

    public QuestionPageRecyclerRequest(QuestionDetailPage activity, RecyclerView.LayoutManager layoutManager) {
        super(layoutManager);
        this.page = activity;
    }

    @Override
    public void onLoadMore(int currentPage) {
        page.loadAnswers(++page.pageNo);
    }
}
