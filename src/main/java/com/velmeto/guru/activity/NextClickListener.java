/*
 * Moves the quiz pager forward one question on each tap and keeps the activity's current index,
 * the previous control's visibility and the next label in step. At the last question, a tap while
 * the label reads FINISH submits the quiz instead.
 */
package com.velmeto.guru.activity;

import android.view.View;

public final class NextClickListener implements View.OnClickListener {
    public final QuizActivity.QuizPagerAdapter quizState;
    public final int position;

    public NextClickListener(QuizActivity.QuizPagerAdapter quizState,int position) {

        this.quizState=quizState;
        this.position=position;

    }

    @Override
    public final void onClick(View v) {

        String nextText = quizState.activity.nextText.getText().toString();
        // The check ignores case, so Finish or finish also counts, and submission happens only
        // when the index is already on the last question.
        if(nextText.equalsIgnoreCase("FINISH")){
            if(quizState.activity.currentIndex == quizState.questions.size()-1){
                try {
                    QuizActivity.submitQuiz(quizState.activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The scroll and the index update go together so later taps read the index of the page
        // being shown; with 5 questions and index 3, the move to 4 switches the label to FINISH.
        if(quizState.activity.currentIndex < quizState.questions.size()-1){
            int pos = quizState.activity.currentIndex + 1;
            quizState.activity.quizList.scrollToPosition(pos);
            quizState.activity.currentIndex = pos;
            if(pos>0) {
                quizState.activity.previousText.setVisibility(View.VISIBLE);
            }else{
                quizState.activity.previousText.setVisibility(View.INVISIBLE);
            }
            if(quizState.activity.currentIndex == quizState.questions.size()-1){
                quizState.activity.nextText.setText("FINISH");
            }else {
                quizState.activity.nextText.setText("NEXT");
            }
        }else {
            quizState.activity.nextText.setText("FINISH");
        }

    }

}
