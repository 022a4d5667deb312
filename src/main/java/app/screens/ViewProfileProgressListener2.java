/*
 * Progress hooks that show the profile screen's progress dialog while a request runs and dismiss
 * it when the request ends.
 */
package app.screens;

import com.velmeto.guru.activity.ViewProfileActivity;

import app.request2.ProgressCallback;

public final class ViewProfileProgressListener2 implements ProgressCallback {
    public final ViewProfileActivity activity;

    public ViewProfileProgressListener2(final ViewProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void showProgress() {
        activity.progressDialog.show();
    }

    @Override
    public final void hideProgress() {
        activity.progressDialog.dismiss();
    }
}
