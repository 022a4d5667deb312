package app.network;

import com.android.volley.VolleyError;

import app.request2.ApiCallback;

/**
 * Ignores the reply of a request whose result nobody waits for.
 */
public final class ApiResponseListener implements ApiCallback {
    @Override
    public void onSuccess(String response) {
    }

    @Override
    public void onError(VolleyError error) {
    }
}
