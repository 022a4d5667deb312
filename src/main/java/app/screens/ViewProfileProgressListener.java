/*
 * Ties a request's progress to ViewProfileActivity's profile-loading spinner. The spinner is shown
 * while loading, and hideProgress sets it to GONE so it frees its layout space.
 */
package app.screens;

import android.view.View;

import app.request2.ProgressCallback;

import com.velmeto.guru.activity.ViewProfileActivity;

public final class ViewProfileProgressListener implements ProgressCallback {
    public final ViewProfileActivity activity;

    public ViewProfileProgressListener(ViewProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void showProgress() {
        this.activity.profileLoadingProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        this.activity.profileLoadingProgress.setVisibility(View.GONE);
    }
}
