/*
 * Volley retry policy returning a constant 10000 ms timeout and retry count 10000; retry throws
 * nothing and changes no state.
 */
package retry;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

public final class RequestRetryPolicy implements RetryPolicy {

    @Override
    public final int getCurrentTimeout() {
        return 10000;
    }

    @Override
    public final int getCurrentRetryCount() {
        return 10000;
    }

    @Override
    public final void retry(VolleyError error) {
    }
}
