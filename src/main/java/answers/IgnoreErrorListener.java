/*
 * Discards delete request errors, so a failed delete leaves the answer list as it was.
 */
package answers;

import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;

public final class IgnoreErrorListener implements ErrorListener {
    @Override
    public final void onErrorResponse(VolleyError error) {
    }
}
