/*
 * Drops errors from the answer update request, so a failed edit shows no message and changes
 * nothing.
 */
package answers;

import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;

public final class SilentErrorListener implements ErrorListener {
    @Override
    public final void onErrorResponse(VolleyError error) {
    }
}
