package answers;

import network.ApiError;
import network.NetworkCallbacks.ErrorListener;

/**
 * Failed edit requests end with no message, and the local text stays as it was.
 */
public final class SilentErrorListener implements ErrorListener {
    @Override
    public final void onErrorResponse(ApiError error) {
    }
}
