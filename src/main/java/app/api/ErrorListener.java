/*
 * Volley error callback for a BaseApiRequest. It clears the request's loading flag and posts an
 * ErrorResponseTask, carrying the error and the UI targets, to the request's main-thread handler,
 * so all view updates happen on the UI thread.
 */
package app.api;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class ErrorListener implements Response.ErrorListener {

    public final BaseApiRequest api;
    public final String tag;
    public final VisibilityListener listener;
    public final View view;

    public ErrorListener(BaseApiRequest api, String tag, VisibilityListener listener, View view) {

        this.api = api;
        this.tag = tag;
        this.listener = listener;
        this.view = view;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {

        BaseApiRequest api = this.api;

        final String tag = this.tag;
        final VisibilityListener listener = this.listener;
        final View view = this.view;

        // The flag is cleared on the callback thread, before the posted UI task runs.
        api.loading = false;
        api.handler.post(new ErrorResponseTask(error, tag, listener, view));
    }
}
