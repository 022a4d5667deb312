/*
 * Volley success callback for a BaseApiRequest. It clears the request's loading flag and passes
 * the raw body, the tag and the listener to a LeaderBoardResponseTask on the request's main-thread
 * handler.
 */
package app.api;

import com.android.volley.Response;

public final class ResponseListener implements Response.Listener<String> {

    public final BaseApiRequest api;
    public final String tag;
    public final VisibilityListener listener;

    public ResponseListener(BaseApiRequest api, String tag, VisibilityListener listener) {

        this.api = api;
        this.tag = tag;
        this.listener = listener;
    }

    @Override
    public final void onResponse(String response) {

        BaseApiRequest api = this.api;

        final String tag = this.tag;
        final String body = (String) response;
        final VisibilityListener listener = this.listener;

        // The flag is reset before the UI task is posted, so a new request can start while the
        // adapter is still being updated.
        api.loading = false;
        api.handler.post(new LeaderBoardResponseTask(tag, body, listener));
    }
}
