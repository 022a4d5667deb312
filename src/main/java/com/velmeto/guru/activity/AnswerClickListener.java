package com.velmeto.guru.activity;

import android.view.View;

import app.model.QuizQuestion;

/**
 * Marks the tapped option (its button id is the option index) as the question's only chosen one.
 */
public final class AnswerClickListener implements View.OnClickListener {
    public final QuizActivity.QuizPagerAdapter adapter;
    public final QuizQuestion question;
    public final int position;

    public AnswerClickListener(QuizActivity.QuizPagerAdapter adapter, QuizQuestion question, int position) {
        this.adapter = adapter;
        this.question = question;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < question.options.size(); i++) {
            question.options.get(i).selected = i == v.getId();
        }
    }
}
