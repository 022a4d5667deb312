/*
 * Maps one loading state of the leaderboard onto its progress bars, empty view and pull-to-refresh
 * indicator, given the page position being loaded.
 */
package app.screens;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velmeto.guru.activity.LeaderBoardActivity;

import app.api.VisibilityListener;

public final class LeaderBoardViewUpdater implements VisibilityListener {
    public final LeaderBoardActivity activity;
    public final int position;

    public LeaderBoardViewUpdater(final LeaderBoardActivity activity, final int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void applyVisibility(final boolean visible) {
        // Position 1 is the first page: the main progress bar shows only then, and only when no
        // pull-to-refresh is already spinning, while later positions use the load-more bar; for
        // visible true and position 3 the main bar hides and the load-more bar shows.
        boolean fullScreenSpinner = visible && position == 1 && !activity.refreshLayout.isRefreshing();
        if (activity.progressBar != null) {
            activity.progressBar.setVisibility(fullScreenSpinner ? View.VISIBLE : View.GONE);
        }
        boolean showLoadMore = visible && position > 1;
        if (activity.loadMoreProgressBar != null) {
            activity.loadMoreProgressBar.setVisibility(showLoadMore ? View.VISIBLE : View.GONE);
        }
        // The empty view appears only once loading has ended with no items.
        boolean emptyShown = !visible && activity.items.isEmpty();
        if (activity.emptyView != null) {
            activity.emptyView.setVisibility(emptyShown ? View.VISIBLE : View.GONE);
        }
        if (!visible) {
            SwipeRefreshLayout layout = activity.refreshLayout;
            if (layout.isRefreshing()) {
                layout.setRefreshing(false);
            }
        }
    }
}
