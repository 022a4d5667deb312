package app.api;

import java.util.HashMap;
import java.util.Map;

import n1.q_2;

import o1.i_2;

public final class JsonRequest extends i_2 {

    public final BaseApiRequest api;

    public JsonRequest(final BaseApiRequest api, final String url, q_2.b_2 successListener, q_2.a_2 errorListener) {
        super(0, url, successListener, errorListener);

        this.api = api;
    }

    @Override
    public final Map<String, String> n() {
        // Headers are rebuilt on every call, so a login made after construction adds the
        // Authorization header.
        return this.api.getHeaders();
    }

    @Override
    public final Map<String, String> o() {

        // GET request: the parameters travel in the url, not in the body
        Map<String, String> params = new HashMap<>();
        return params;
    }
}
