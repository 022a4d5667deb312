/*
 * loading and previousTotal act as a latch: after a page is requested, the listener waits until
 * the item count grows past the recorded total, then arms again, so each page is requested once.
 */
package b8;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when a downward scroll comes near the end of the list. A page that adds
 * no rows ends the paging until reset().
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    public static final int VISIBLE_THRESHOLD = 5;
    public final int startPage;
    public int currentPage;
    public int previousTotal = 0;
    /**
     * Starts true so that the first downward scroll only records the initial item count.
     */
    public boolean loading = true;

    public EndlessScrollListener(int startPage) {
        this.startPage = startPage;
        this.currentPage = startPage;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Upward scrolls and horizontal-only scrolls never load; GridLayoutManager passes this
        // check because it extends LinearLayoutManager.
        if (dy <= 0 || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int total = manager.getItemCount();
        if (loading && total > previousTotal) {
            loading = false;
            previousTotal = total;
        }
        // With 20 items and the last visible one at position 15, 15 + 5 >= 20, so the next page is
        // requested.
        if (!loading && manager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= total) {
            currentPage++;
            loading = true;
            onLoadMore(currentPage);
        }
    }

    /**
     * Call after the list is emptied; otherwise the old total keeps loading set.
     */
    public void reset() {
        currentPage = startPage;
        previousTotal = 0;
        loading = true;
    }

    public abstract void onLoadMore(int page);
}
