/*
 * Progress callback that toggles an AboutAuthorFragment's loading spinner: VISIBLE while shown,
 * GONE, which also frees its layout space, when hidden.
 */
package app.courses;

import android.view.View;

import app.request2.ProgressCallback;

public final class AuthorLoadingVisibility implements ProgressCallback {
    public final AboutAuthorFragment owner;

    public AuthorLoadingVisibility(AboutAuthorFragment owner) {
        this.owner = owner;
    }

    @Override

    public void showProgress() {
        owner.loadingProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        owner.loadingProgress.setVisibility(View.GONE);
    }
}
