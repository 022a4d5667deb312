package app.courses;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.velmeto.guru.fragments.FragmentDrawer;

import toggle.ActionBarToggle;

/**
 * Drawer toggle that also fades the display toolbar while sliding and hides the soft keyboard once
 * the drawer settles.
 */
public final class DrawerSlideToggle extends ActionBarToggle {
    public final FragmentDrawer drawer;
    public final Toolbar toolbar;

    public DrawerSlideToggle(FragmentDrawer drawer, Activity activity, DrawerLayout layout, Toolbar toggleToolbar, Toolbar displayToolbar) {
        super(activity, layout, toggleToolbar);
        this.drawer = drawer;
        this.toolbar = displayToolbar;
    }

    @Override
    public void a() {
        // Pairs position 1 with the open description, the same pairing DrawerToggleUpdater uses.
        setPosition(1);
        if (indicatorEnabled) {
            delegate.setDescription(openStateRes);
        }

        // getCurrentFocus() is null when nothing has focus. Catching here keeps that from
        // escaping, and the menu invalidation has already run by then.
        try {
            drawer.k().invalidateOptionsMenu();
            drawer.drawerLayout.bringToFront();
            InputMethodManager inputManager = (InputMethodManager) drawer.k()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(drawer.k().getCurrentFocus().getWindowToken(),
                    0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void c(float slideOffset) {
        if (slideAnimationEnabled) {
            // The offset is clamped to 0..1. With slide animation off, the indicator stays at 0.
            setPosition(Math.min(1f, Math.max(0, slideOffset)));
        } else {
            setPosition(0);
        }

        // Not clamped: alpha goes from 1 at offset 0 to 0.5 at offset 1, so offset 0.4 gives 0.8.
        toolbar.setAlpha((float) (1 - (slideOffset / 2)));
    }

    @Override
    public void d() {
        setPosition(0);
        if (indicatorEnabled) {
            delegate.setDescription(closedStateRes);
        }

        try {
            // Resets the drawer's scroll so it reopens at the top.
            drawer.scrollView.scrollTo(0, 0);
            drawer.k().invalidateOptionsMenu();
            InputMethodManager inputManager = (InputMethodManager) drawer.k()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(drawer.k().getCurrentFocus().getWindowToken(),
                    0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
