/*
 * Shows ReviewsFragment's progressBar when a request starts and hides it when the request ends.
 * The fragment's view must exist, since progressBar is read on each call.
 */
package app.courses;

import android.view.View;

import app.request2.ProgressCallback;

public final class InfoLoadingListener implements ProgressCallback {

    public final ReviewsFragment info;

    public InfoLoadingListener(final ReviewsFragment frag) {
        this.info = frag;
    }

    @Override
    public void showProgress() {
        info.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        info.progressBar.setVisibility(View.GONE);
    }
}
