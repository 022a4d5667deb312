/*
 * Ties request progress to the owning AnnouncementFragment's delete progress bar: it is visible
 * while a request runs and removed from layout (GONE) when it ends.
 */
package app.courses;

import android.view.View;

import app.request2.ProgressCallback;

public final class ProgressVisibilityListener implements ProgressCallback {
    public final AnnouncementFragment owner;

    public ProgressVisibilityListener(AnnouncementFragment owner) {
        this.owner = owner;
    }

    @Override
    public void showProgress() {
        owner.deleteProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        owner.deleteProgressBar.setVisibility(View.GONE);
    }
}
