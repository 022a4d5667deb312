/*
 * Base class for GET requests. It holds the target url, a loading flag and a Handler on the main
 * thread. It builds the headers (a JSON content type, plus a bearer token when the session is
 * logged in) and the query parameters (user id and page number), and buildUrl joins them into the
 * request url. Listener classes clear the loading flag and post UI work to the handler. toString
 * gives a log line in which the token is masked.
 */
package app.api;

import android.os.Handler;
import android.text.TextUtils;

import com.velmeto.guru.Utils.App;

import app.util.AppColors;

import java.util.HashMap;
import java.util.Map;

import requests.PageRequest;

public abstract class BaseApiRequest {
    public static boolean DEBUG = true;
    public final static String BASE_URL = AppColors.baseUrl;

    /**
     * Defaults to BASE_URL; a subclass can replace it before buildUrl reads it.
     */
    public String url = BaseApiRequest.BASE_URL;
    public boolean loading = false;
    public Handler handler;

    public BaseApiRequest() {

        // Bound to the main looper so that Runnables posted by the response and error listeners
        // run on the UI thread; the App context must already exist when the object is constructed.
        this.handler = new Handler(App.getAppContext().getMainLooper());
    }

    public final Map<String, String> getHeaders() {

        Map<String, String> headers = new HashMap<>();
        {
            headers.put("Content-Type", "application/json; charset=utf-8");

            if (App.getSession().isLoggedIn())
                headers.put("Authorization", "Bearer ".concat(App.getSession().getToken()));
        }

        return headers;
    }

    public final Map<String, String> getParams() {
        // Precondition: the concrete object must also be a PageRequest, otherwise this cast throws
        // ClassCastException.
        PageRequest request = (PageRequest) this;

        Map<String, String> params = new HashMap<>();
        {
            params.put("user_id", App.getSession().getUserId());
            // A null or empty pageNo becomes "", so the page_no key is always present in the map.
            params.put("page_no", !TextUtils.isEmpty(request.pageNo) ? request.pageNo : "");
        }
        return params;
    }

    /**
     * Describes the request for logging: method, url and headers.
     * The params are built but not listed separately.
     */
    @Override
    public final String toString() {

        Map<String, String> headers = this.getHeaders();
        Map<String, String> params = this.getParams();

        // never write the bearer token to the log
        Map<String, String> loggedHeaders = new HashMap<>(headers);
        if (loggedHeaders.containsKey("Authorization"))
            loggedHeaders.put("Authorization", "Bearer ***");

        StringBuilder message = new StringBuilder();
        {
            message.append("{")
                    .append(" method: ")
                    .append("get".toUpperCase())
                    .append(" url: ")
                    .append(buildUrl())
                    .append(" ")
                    .append(!loggedHeaders.isEmpty() ? "\n  headers: " + loggedHeaders + "\n" : "")
                    .append("")
                    .append("}");
        }

        return message.toString();
    }

    /**
     * Build url along with its query parameters (not encoded).
     *
     * @return url with parameters.
     */
    public final String buildUrl() {

        StringBuilder url = new StringBuilder(this.url);
        {
            // Every parameter is prefixed with "&", so the result looks like
            // base?&user_id=7&page_no=2. The pair order follows HashMap iteration and is not
            // fixed, and values are not encoded.
            url.append("?");

            for (Map.Entry<String, String> param : this.getParams().entrySet()) {
                try {
                    url.append("&");
                    url.append(param.getKey());
                    url.append("=");
                    url.append(param.getValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return url.toString();
    }
}
