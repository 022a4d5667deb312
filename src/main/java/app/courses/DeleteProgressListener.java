/*
 * Toggles the announcement fragment's deleteProgressBar around a delete request. It reads the bar
 * from the held fragment on each call, so the bar must be set before the request reports progress.
 */
package app.courses;

import android.view.View;

import app.request2.ProgressCallback;

public final class DeleteProgressListener implements ProgressCallback {
    public final AnnouncementFragment fragment;

    public DeleteProgressListener(AnnouncementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void showProgress() {
        fragment.deleteProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void hideProgress() {
        fragment.deleteProgressBar.setVisibility(View.GONE);
    }
}
