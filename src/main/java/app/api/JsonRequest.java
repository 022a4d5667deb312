/*
 * Volley StringRequest whose headers are delegated to the owning BaseApiRequest, so the bearer
 * token and content type come from the session at send time. Its body parameters are always empty.
 */
package app.api;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public final class JsonRequest extends StringRequest {

    public final BaseApiRequest api;

    public JsonRequest(final BaseApiRequest api, final String url, Response.Listener<String> successListener, Response.ErrorListener errorListener) {
        // 0 is Volley's Method.GET.
        super(0, url, successListener, errorListener);

        this.api = api;
    }

    @Override
    public final Map<String, String> getHeaders() {
        return this.api.getHeaders();
    }

    @Override
    public final Map<String, String> getParams() {

        // GET request: the parameters travel in the url, not in the body
        Map<String, String> params = new HashMap<>();
        return params;
    }
}
