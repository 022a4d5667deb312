/*
 * Error listener for requests whose failures need no reaction: its onErrorResponse body is empty.
 */
package app.user.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error listener that ignores failures.
 */
public final class NoOpErrorListener implements Response.ErrorListener {
    @Override
    public final void onErrorResponse(VolleyError error) {

    }
}
