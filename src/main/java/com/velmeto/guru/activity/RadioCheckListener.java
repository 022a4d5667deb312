package com.velmeto.guru.activity;

import android.widget.RadioGroup;

import app.model.QuizQuestion;

/**
 * Keeps the chosen option of the page's question (the group's tag is the page position) in step
 * with the checked button.
 */
public final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final QuizActivity.QuizPagerAdapter adapter;

    public RadioCheckListener(QuizActivity.QuizPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId < 0) {
            return;
        }
        QuizQuestion question = adapter.questions.get((Integer) group.getTag());
        for (int i = 0; i < question.options.size(); i++) {
            question.options.get(i).selected = i == checkedId;
        }
    }
}
