/*
 * Runnable that hides the loading indicator on the given view when it runs on a handler.
 */
package app.api;

import android.view.View;

import com.android.volley.VolleyError;

import app.util.ToastHelper;

public final class NoConnectionTask implements Runnable {

    public final View view;
    public final VisibilityListener listener;

    public NoConnectionTask(View view, VisibilityListener listener, String url) {

        this.view = view;
        this.listener = listener;
    }

    @Override
    public final void run() {

        View view = this.view;
        VisibilityListener listener = this.listener;

        // This runs whether or not a listener was supplied.
        ToastHelper.hideLoading(view);

        if (listener != null) {

            new VolleyError("NoConnection");
        }
    }
}
