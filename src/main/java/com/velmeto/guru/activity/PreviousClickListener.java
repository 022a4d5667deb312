/*
 * Moves the quiz pager back one question on each tap, then updates the activity's shared current
 * index and the navigation controls to match.
 */
package com.velmeto.guru.activity;

import android.view.View;

public final class PreviousClickListener implements View.OnClickListener {
    public final QuizActivity.QuizPagerAdapter quizState;

    public PreviousClickListener(QuizActivity.QuizPagerAdapter quizState) {

        this.quizState=quizState;

    }

    @Override
    public final void onClick(View v) {

        int position = quizState.activity.currentIndex - 1;
        quizState.activity.quizList.scrollToPosition(position);
        quizState.activity.currentIndex = position;

        // The previous control is hidden once the first question (index 0) is reached, so no
        // further step back is offered.
        if(position>0) {
            quizState.activity.previousText.setVisibility(View.VISIBLE);
        }else{
            quizState.activity.previousText.setVisibility(View.INVISIBLE);
        }
        if(quizState.activity.currentIndex == quizState.questions.size()){
            quizState.activity.nextText.setText("FINISH");
        }else {
            quizState.activity.nextText.setText("NEXT");
        }

    }

}
