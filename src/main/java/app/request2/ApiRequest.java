/*
 * Base class for string API calls. A subclass supplies buildUrl and may set method, requestName,
 * progressCallback and rootView before calling execute. After a connectivity check, execute shows
 * progress and queues a StringRequest tagged with requestName; on either outcome it hides progress
 * before calling the callback.
 */
package app.request2;

import android.content.Context;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.velmeto.guru.R;

import java.nio.charset.StandardCharsets;

import app.util.AppColors;
import app.util.UiUtils;

public abstract class ApiRequest {
    public String requestName;
    public int method;
    public ProgressCallback progressCallback;
    public View rootView;

    public abstract String buildUrl();

    /** Whether a POST sends the query of buildUrl() as its body, out of the URL (true where it holds a password). */
    public boolean queryInBody() {
        return false;
    }

    public void execute(Context context, RequestQueue queue, final ApiCallback callback) {
        // When offline, only a snackbar on rootView appears: the callback is never called and no
        // progress is shown.
        if (!AppColors.isNetworkAvailable(context)) {
            UiUtils.showSnackbar(rootView, context.getString(R.string.err_no_internet));
            return;
        }
        if (progressCallback != null) {
            progressCallback.showProgress();
        }
        final String url = buildUrl();
        // A POST with queryInBody is split at the first '?', so login?user=a&pass=b goes to login
        // with the body user=a&pass=b. With no '?' the index is -1, and the whole URL is sent with
        // the default body.
        final int query = method == Request.Method.POST && queryInBody() ? url.indexOf('?') : -1;
        StringRequest request = new StringRequest(method, query < 0 ? url : url.substring(0, query), response -> {
            hide();
            callback.onSuccess(response);
        }, error -> {
            hide();
            callback.onError(error);
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                return query < 0 ? super.getBody() : url.substring(query + 1).getBytes(StandardCharsets.UTF_8);
            }
        };
        request.setTag(requestName);
        queue.add(request);
    }

    private void hide() {
        if (progressCallback != null) {
            progressCallback.hideProgress();
        }
    }
}
