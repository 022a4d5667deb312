package app.courses;

import com.velmeto.guru.fragments.FragmentDrawer;

/**
 * Resyncs the toggle with the drawer: the arrow position and description follow whether the
 * drawer is open.
 */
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
