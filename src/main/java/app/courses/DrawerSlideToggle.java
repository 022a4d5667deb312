/*
 * Drawer toggle for FragmentDrawer that, beyond the stock indicator behaviour, refreshes the
 * options menu and hides the soft keyboard on open and close, fades a toolbar while sliding, and
 * scrolls the drawer back to the top once closed.
 */
package app.courses;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.velmeto.guru.R;
import com.velmeto.guru.fragments.FragmentDrawer;

public final class DrawerSlideToggle extends ActionBarDrawerToggle {
    public final FragmentDrawer drawer;
    public final Toolbar toolbar;

    /**
     * toggleToolbar hosts the toggle indicator, while displayToolbar is the one faded during
     * slides; both may be the same toolbar.
     */
    public DrawerSlideToggle(FragmentDrawer drawer, Activity activity, DrawerLayout layout, Toolbar toggleToolbar, Toolbar displayToolbar) {
        super(activity, layout, toggleToolbar, R.string.drawer_open, R.string.drawer_close);
        this.drawer = drawer;
        this.toolbar = displayToolbar;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Sets the indicator to the open position with the open description.
        super.onDrawerOpened(drawerView);

        // getCurrentFocus returns null when nothing has focus, so the keyboard call can throw; the
        // catch keeps the open from failing, and the menu refresh and bringToFront have already
        // run by then.
        try {
            drawer.getActivity().invalidateOptionsMenu();
            drawer.drawerLayout.bringToFront();
            InputMethodManager inputManager = (InputMethodManager) drawer.getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(drawer.getActivity().getCurrentFocus().getWindowToken(),
                    0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // The indicator follows the offset, clamped to 0..1.
        super.onDrawerSlide(drawerView, slideOffset);

        // Alpha falls from 1 at offset 0 to 0.5 when fully open; halfway, 0.5 gives 1 - 0.25 =
        // 0.75.
        toolbar.setAlpha((float) (1 - (slideOffset / 2)));
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);

        try {
            // Resets the drawer's scroll so the next open starts at the top.
            drawer.scrollView.scrollTo(0, 0);
            drawer.getActivity().invalidateOptionsMenu();
            InputMethodManager inputManager = (InputMethodManager) drawer.getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(drawer.getActivity().getCurrentFocus().getWindowToken(),
                    0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
