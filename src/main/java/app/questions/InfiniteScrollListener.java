package app.questions;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppColors;
import app.util.UiUtils;

import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;
import com.velmeto.guru.ques_and_ans.QuestionListFragment;

/**
 * Requests the next page for QuestionListFragment whenever the first visible position plus the
 * visible child count reaches the item count.
 */
public final class InfiniteScrollListener extends RecyclerView.OnScrollListener {

    public final QuestionListFragment fragment;
    public final LinearLayoutManager layoutManager;

    public InfiniteScrollListener(QuestionListFragment fragment, LinearLayoutManager layoutManager) {
        this.fragment = fragment;
        this.layoutManager = layoutManager;
    }

    @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) { }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        // No further page is asked for while one is still loading (its spinner shows).
        if (fragment.loadingProgress.getVisibility() == View.VISIBLE || fragment.bottomProgress.getVisibility() == View.VISIBLE) return;
        int pastVisibleItem = ((LinearLayoutManager) view.getLayoutManager()).findFirstVisibleItemPosition();
        if (layoutManager.getChildCount() + pastVisibleItem >= layoutManager.getItemCount()) {
            // The page counter advances before the network check, so it moves forward even when no
            // request can be sent; it steps back then.
            fragment.page++;
            if (AppColors.isNetworkAvailable(fragment.getActivity()))
                fragment.loadQuestions(fragment.page);
            else {
                fragment.page--;
                UiUtils.showSnackbar(fragment.rootLayout, App.getInstance().getResources().getString(R.string.err_no_internet));
            }
        }
    }
}
