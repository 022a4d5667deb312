/*
 * Handles a tap on the finish control by submitting the quiz of the adapter's owning activity,
 * printing any exception from the submission instead of letting it propagate.
 */
package com.velmeto.guru.activity;

import android.view.View;

public final class FinishClickListener implements View.OnClickListener {
    public final QuizActivity.QuizPagerAdapter quizState;
    public final int position;

    public FinishClickListener(QuizActivity.QuizPagerAdapter quizState,int position) {

        this.quizState=quizState;
        this.position=position;

    }

    @Override
    public final void onClick(View v) {

        try {
            QuizActivity.submitQuiz(quizState.activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
