/*
 * Removes the search field's focus when the search view is closed.
 */
package app.questions;

import androidx.appcompat.widget.SearchView;

// Clears focus when search view is closed
public final class SearchCloseListener implements SearchView.OnCloseListener {
    public final QuestionsFragment fragment;
    public SearchCloseListener(QuestionsFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final boolean onClose() {
        fragment.searchView.clearFocus();
        // Returning true tells SearchView the close was handled, so it skips its default clearing
        // and collapsing.
        return true;
    }
}
