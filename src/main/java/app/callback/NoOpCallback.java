package app.callback;

import com.android.volley.VolleyError;

import app.request2.ApiCallback;

/**
 * Request callback for calls whose answer is not used.
 */
public final class NoOpCallback implements ApiCallback {
    @Override
    public void onSuccess(String response) {
    }

    @Override
    public void onError(VolleyError error) {
    }
}
