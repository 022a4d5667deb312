/*
 * Runnable that syncs a FragmentDrawer's toggle indicator with the drawer state when run, so the
 * sync can be posted for later.
 */
package app.courses;

import com.velmeto.guru.fragments.FragmentDrawer;

public final class DrawerToggleUpdater implements Runnable {
    public final FragmentDrawer drawer;

    public DrawerToggleUpdater(FragmentDrawer drawer) {
        this.drawer = drawer;
    }

    @Override
    public void run() {
        drawer.drawerToggle.syncState();
    }

}
