/*
 * Ties a request's progress to ViewProfileActivity's progress dialog. It behaves the same as
 * ViewProfileDialogListener: show on start, dismiss on finish.
 */
package app.screens;

import app.request2.ProgressCallback;

import com.velmeto.guru.activity.ViewProfileActivity;

public final class ViewProfileProgressDialogListener implements ProgressCallback {
    public final ViewProfileActivity activity;

    public ViewProfileProgressDialogListener(ViewProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void showProgress() {
        this.activity.progressDialog.show();
    }

    @Override
    public void hideProgress() {
        this.activity.progressDialog.dismiss();
    }
}
