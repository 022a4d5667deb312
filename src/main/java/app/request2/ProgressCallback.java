/*
 * Told when a request starts and again when it finishes.
 */
package app.request2;

public interface ProgressCallback {
    void showProgress();

    void hideProgress();
}
