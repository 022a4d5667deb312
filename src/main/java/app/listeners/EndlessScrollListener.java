package app.listeners;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when a NestedScrollView reaches the bottom of its content. A page is
 * asked for once per content height, so it waits until the last page has been added.
 */
public class EndlessScrollListener implements NestedScrollView.OnScrollChangeListener {
    public final RecyclerView.LayoutManager layoutManager;
    public int currentPage = 0;
    private int lastHeight = -1;

    public EndlessScrollListener(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void onLoadMore(int page) {
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        View content = v.getChildAt(0);
        if (content == null || scrollY <= oldScrollY) {
            return;
        }
        int height = content.getMeasuredHeight();
        if (scrollY >= height - v.getMeasuredHeight() && height != lastHeight) {
            lastHeight = height;
            currentPage++;
            onLoadMore(currentPage);
        }
    }
}
