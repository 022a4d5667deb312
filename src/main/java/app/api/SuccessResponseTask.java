/*
 * Runnable that marks a request as loading, logs it through toString (with the token masked), and
 * shows the loading state through the listener.
 */
package app.api;

import android.util.Log;

import app.screens.LeaderBoardViewUpdater;

public final class SuccessResponseTask implements Runnable {

    public final BaseApiRequest api;
    public final String tag;
    public final VisibilityListener listener;

    public SuccessResponseTask(BaseApiRequest api, String tag, VisibilityListener listener) {

        this.api = api;
        this.tag = tag;
        this.listener = listener;
    }

    @Override
    public final void run() {

        final BaseApiRequest api = this.api;
        final String tag = this.tag;
        final VisibilityListener listener = this.listener;

        // This is the counterpart to ResponseListener and ErrorListener, which set the flag back
        // to false.
        api.loading = true;

        if (BaseApiRequest.DEBUG)
            Log.d("API", tag + "\t" + api);

        // The listener must be a LeaderBoardViewUpdater, otherwise the cast throws.
        if (listener != null)
            ((LeaderBoardViewUpdater) listener).applyVisibility(true);
    }
}
