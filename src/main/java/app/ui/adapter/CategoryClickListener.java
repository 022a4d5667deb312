/*
 * Hands a bound category to a callback on click. The category and position are fixed when the row
 * binds, and a click does nothing while no callback was set.
 */
package app.ui.adapter;

import android.view.View;

import model.Callback;
import model.Category;

public final class CategoryClickListener implements View.OnClickListener {
    public final Callback listener;
    public final Category category;
    public final int position;

    public CategoryClickListener(Callback listener, Category category, int position) {
        this.listener = listener;
        this.category = category;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (listener != null)
            listener.onItemClick(category);
    }
}
