/*
 * Volley error listener whose handler is empty, so failures are dropped without notice.
 */
package app.questions;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class SilentErrorListener implements Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
