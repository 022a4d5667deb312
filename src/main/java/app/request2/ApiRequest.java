package app.request2;

import android.content.Context;
import android.view.View;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.velmeto.guru.R;

import app.util.AppColors;
import app.util.UiUtils;

public abstract class ApiRequest {
    public String requestName;
    public int method;
    public ProgressCallback progressCallback;
    public View rootView;

    public abstract String buildUrl();

    public void execute(Context context, RequestQueue queue, final ApiCallback callback) {
        if (!AppColors.isNetworkAvailable(context)) {
            UiUtils.showSnackbar(rootView, context.getString(R.string.err_no_internet));
            return;
        }
        if (progressCallback != null) {
            progressCallback.showProgress();
        }
        StringRequest request = new StringRequest(method, buildUrl(), response -> {
            hide();
            callback.onSuccess(response);
        }, error -> {
            hide();
            callback.onError(error);
        });
        request.setTag(requestName);
        queue.add(request);
    }

    private void hide() {
        if (progressCallback != null) {
            progressCallback.hideProgress();
        }
    }
}
