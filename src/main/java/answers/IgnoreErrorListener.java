package answers;

import network.ApiError;
import network.NetworkCallbacks.ErrorListener;

/**
 * Failed delete requests are dropped, and the answer stays in the list.
 */
public final class IgnoreErrorListener implements ErrorListener {
    @Override
    public final void onErrorResponse(ApiError error) {
    }
}
