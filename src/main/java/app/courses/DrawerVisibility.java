/*
 * Progress callback that shows a FragmentDrawer's loading progress bar while a request runs and
 * sets it GONE, freeing its layout space, when told to hide.
 */
package app.courses;

import android.view.View;

import app.request2.ProgressCallback;

import com.velmeto.guru.fragments.FragmentDrawer;

public final class DrawerVisibility implements ProgressCallback {

    public final FragmentDrawer drawer;

    public DrawerVisibility(FragmentDrawer drawer) {
        this.drawer = drawer;
    }

    @Override
    public void showProgress() {
        drawer.loadingProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        drawer.loadingProgress.setVisibility(View.GONE);
    }
}
