package f8;

import android.view.View;

/** Stand-in for the context-menu library's item long-click callback (the library is not served). */
public interface MenuItemLongClickListener {
    void onMenuItemLongClick(View clickedView, int position);
}
