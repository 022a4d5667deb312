package f8;

import android.view.View;

/** Stand-in for the context-menu library's item click callback (the library is not served). */
public interface MenuItemClickListener {
    void onMenuItemClick(View clickedView, int position);
}
