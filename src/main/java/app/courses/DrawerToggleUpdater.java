package app.courses;

import android.util.Log;

import com.velmeto.guru.fragments.FragmentDrawer;

import drawable.ToggleIcon;
import toggle.ActionBarToggle;

/**
 * Resyncs the toggle from drawerLayout.n(): position 1 with openStateRes when true, position 0
 * with closedStateRes when false.
 */
public final class DrawerToggleUpdater implements Runnable {
    public final FragmentDrawer drawer;

    public DrawerToggleUpdater(FragmentDrawer drawer) {
        this.drawer = drawer;
    }

    @Override
    public void run() {
        ActionBarToggle toggle = drawer.drawerToggle;
        toggle.setPosition(toggle.drawerLayout.n() ? 1 : 0);
        if (toggle.indicatorEnabled) {
            ToggleIcon icon = toggle.icon;
            int resId = toggle.drawerLayout.n() ? toggle.openStateRes : toggle.closedStateRes;
            // The flag is set right after logging, so this warning appears at most once per
            // toggle.
            if (!toggle.warnedNavigationHidden && !toggle.delegate.isNavigationVisible()) {
                Log.w(
                        "ActionBarDrawerToggle",
                        "DrawerToggle may not show up because NavigationIcon"
                                + " is not visible. You may need to call"
                                + " actionbar.setDisplayHomeAsUpEnabled(true);");
                toggle.warnedNavigationHidden = true;
            }
            toggle.delegate.setUpIndicator(icon, resId);
        }
    }

}
