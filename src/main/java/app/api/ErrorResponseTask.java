package app.api;

import android.util.Log;
import android.view.View;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;

import app.screens.LeaderBoardViewUpdater;

import app.util.ToastHelper;

public final class ErrorResponseTask implements Runnable {

    public final VolleyError error;
    public final String tag;
    public final VisibilityListener listener;
    public final View view;

    public ErrorResponseTask(VolleyError error, String tag, VisibilityListener listener, View view) {

        this.error = error;
        this.tag = tag;
        this.listener = listener;
        this.view = view;
    }

    @Override
    public final void run() {

        VolleyError error = this.error;

        final String tag = this.tag;
        final VisibilityListener listener = this.listener;
        final View view = this.view;

        String message = error.toString();

        try {
            // new String(byte[]) decodes with the platform default charset.
            message = new String(error.networkResponse.data);
        } catch (Exception e) {
            // no response body: keep the error's own description
        }

        if (BaseApiRequest.DEBUG)
            Log.e("API", tag + "\t" + message);

        // Without a listener the view's loading indicator is hidden here. With one, only NoConnectionError
        // errors hide it, and otherwise the listener alone resets visibility.
        if (error instanceof NoConnectionError || listener == null)
            ToastHelper.hideLoading(view);

        // The cast assumes a LeaderBoardViewUpdater listener.
        if (listener != null)
            ((LeaderBoardViewUpdater) listener).applyVisibility(false);
    }
}
