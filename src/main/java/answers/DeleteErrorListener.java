/*
 * Handles a failed Volley request by logging the error, then trying to read an "error" field from
 * the response body as JSON. Every failure along the way is logged and swallowed, so this callback
 * never throws.
 */
package answers;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeleteErrorListener implements Response.ErrorListener {
    @Override
    public final void onErrorResponse(VolleyError apiError) {
        apiError.printStackTrace();
        NetworkResponse networkResponse = apiError.networkResponse;
        try {
            String str = "ISO-8859-1";
            // The body is decoded with the charset declared in the response headers, or ISO-8859-1
            // when none is declared. A null networkResponse throws here and lands in the outer
            // catch.
            String str2 = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers, str));
            try {
                str2 = new JSONObject(str2).getString("error");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
