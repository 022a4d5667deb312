/*
 * ProgressCallback whose show and hide calls do nothing, for requests without an indicator.
 */
package app.listener;

import app.request2.ProgressCallback;

/**
 * Shows no progress.
 */
public final class DefaultProgressListener implements ProgressCallback {
    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }
}
