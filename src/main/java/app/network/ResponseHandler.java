/*
 * Adapts Volley callbacks to byte arrays. A string response is re-encoded as UTF-8 for onSuccess.
 * An error's HTTP body goes to onError, or an empty array when no response arrived.
 */
package app.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.nio.charset.StandardCharsets;

/** Hands a request's body, or the error's body, on as raw bytes. */
public abstract class ResponseHandler implements Response.Listener<String>, Response.ErrorListener {
    public abstract void onSuccess(byte[] response);

    public abstract void onError(byte[] error);

    @Override
    public void onResponse(String response) {
        onSuccess(response.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        onError(error.networkResponse != null ? error.networkResponse.data : new byte[0]);
    }
}
