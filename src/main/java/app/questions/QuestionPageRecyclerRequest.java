package app.questions;

import androidx.recyclerview.widget.RecyclerView;

import app.listeners.EndlessScrollListener;

import com.velmeto.guru.ques_and_ans.QuestionDetailPage;

/**
 * Endless scroll listener tied to the detail page; m_2Var goes straight to the base class.
 * Each load-more asks the page for the answer page after its current one.
 */
public final class QuestionPageRecyclerRequest extends EndlessScrollListener {
    public final QuestionDetailPage page;

    public QuestionPageRecyclerRequest(QuestionDetailPage activity, RecyclerView.LayoutManager m_2Var) {
        super(m_2Var);
        this.page = activity;
    }

    @Override
    public void onLoadMore(int currentPage) {
        page.loadAnswers(++page.pageNo);
    }
}
