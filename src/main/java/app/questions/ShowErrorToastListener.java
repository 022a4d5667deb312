/*
 * Shows a Volley error's message as a toast on the application context.
 */
package app.questions;

import android.widget.Toast;

import com.velmeto.guru.Utils.App;

import com.android.volley.Response;
import com.android.volley.VolleyError;

// Shows error message via Toast
public final class ShowErrorToastListener implements Response.ErrorListener {
    @Override
    public final void onErrorResponse(VolleyError apiError) {
        // 0 is Toast.LENGTH_SHORT. The application context lets this run without any fragment.
        Toast.makeText(App.getInstance().getApplicationContext(), apiError.getMessage(), 0).show();
    }
}
