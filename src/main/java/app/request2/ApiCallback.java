/*
 * Receives a request's response body as text, or its Volley error.
 */
package app.request2;

import com.android.volley.VolleyError;

public interface ApiCallback {
    void onSuccess(String response);

    void onError(VolleyError error);
}
