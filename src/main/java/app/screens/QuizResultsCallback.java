/*
 * Fills the quiz results screen from the server's counts of correct and incorrect answers, the
 * locally kept skip count, and a percentage score.
 */
package app.screens;

import android.view.View;

import com.android.volley.VolleyError;
import com.velmeto.guru.R;
import com.velmeto.guru.activity.QuizResultsActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.request2.ApiCallback;
import app.util.UiUtils;

public final class QuizResultsCallback implements ApiCallback {

    public final QuizResultsActivity activity;

    public QuizResultsCallback(final QuizResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(final VolleyError error) {
        UiUtils.showSnackbar(activity.rootLayout, activity.getResources().getString(R.string.pls_try));
    }

    @Override
    public final void onSuccess(final String response) {
        // The results area is made visible before parsing, so it shows even when the reply is
        // unusable.
        activity.parentLayout.setVisibility(View.VISIBLE);
        try {
            JSONObject j = new JSONObject(response);
            if (j.getString("status").equalsIgnoreCase("true")) {
                activity.correctView.setText(j.getJSONObject("result").getString("correct"));
                activity.incorrectView.setText(j.getJSONObject("result").getString("incorrect"));
                activity.skippedView.setText("" + activity.skippedCount);
                // The score is correct times 100 divided by totalQuestions in integer arithmetic:
                // 7 correct of 9 gives 700 / 9 = 77, shown as 77%. totalQuestions must be non-zero
                // and correct numeric, since the resulting ArithmeticException or
                // NumberFormatException is not a JSONException.
                int tempAvg = Integer.parseInt(j.getJSONObject("result").getString("correct")) * 100;
                int progressInt = tempAvg / activity.totalQuestions;
                activity.progressBar.setProgress(progressInt);
                activity.averageView.setText(String.valueOf(progressInt) + "%");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
