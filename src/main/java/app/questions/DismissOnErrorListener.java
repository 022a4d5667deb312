/*
 * Error handler for fragment requests: it prints the Volley error, hides the inline loading view,
 * then closes the progress dialog.
 */
package app.questions;

import android.view.View;

import com.velmeto.guru.ques_and_ans.AskQuestionFragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

// Handles error responses by dismissing loading indicators
public final class DismissOnErrorListener implements Response.ErrorListener {
    public final AskQuestionFragment fragment;
    public DismissOnErrorListener(AskQuestionFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onErrorResponse(VolleyError apiError) {
        AskQuestionFragment fragment = this.fragment;
        apiError.printStackTrace();
        fragment.loadingProgress.setVisibility( View.GONE);
        try {
            // Dismissal has its own try, so an exception from the dialog is printed and does not
            // escape the callback. The loading view is already hidden by then.
            fragment.progressDialog.dismiss();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
