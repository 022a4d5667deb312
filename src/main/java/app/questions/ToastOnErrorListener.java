/*
 * Error handler for question requests: it hides the loading view, then shows the localized
 * try-again message as a long toast.
 */
package app.questions;

import android.view.View;
import android.widget.Toast;

import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;
import com.velmeto.guru.ques_and_ans.AskQuestionFragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

// Hides the loading indicator and asks the user to try again
public final class ToastOnErrorListener implements Response.ErrorListener {
    public final AskQuestionFragment fragment;
    public ToastOnErrorListener(AskQuestionFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onErrorResponse(VolleyError apiError) {
        AskQuestionFragment fragment = this.fragment;
        // Hiding has its own try, so a failure there is printed and the toast still shows.
        try {
            fragment.loadingProgress.setVisibility(View.GONE);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // requireActivity throws if the fragment has left its activity by the time the error
        // arrives.
        Toast.makeText(fragment.requireActivity(), App.getInstance().getResources().getString(R.string.pls_try), Toast.LENGTH_LONG).show();
    }
}
