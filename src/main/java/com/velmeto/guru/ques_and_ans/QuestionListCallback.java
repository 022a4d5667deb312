/*
 * Holds the QuestionListFragment that installs it as AskQuestionFragment's static permission
 * listener.
 */
package com.velmeto.guru.ques_and_ans;

public final class QuestionListCallback implements AskQuestionFragment.PermissionListener {
    public final QuestionListFragment fragment;

    public QuestionListCallback(QuestionListFragment f) {
        fragment = f;
    }
}
