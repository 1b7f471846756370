/*
 * Exposes the inherited options grid as gridView and turns every option click into an
 * onAnswerChanged call once the parent has handled it, so subclasses react to a new answer by
 * overriding that hook alone.
 */
package com.instabug.survey.ui.progress.mcq;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

/**
 * The multiple-choice question screen; {@link #gridView} is its options grid and
 * {@link #onAnswerChanged} runs after a chosen option became the question's answer.
 */
public class ChoiceQuestionFragment extends McqSurveyFragment {
    protected GridView gridView;

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        gridView = optionsGrid;
    }

    @Override
    public void onOptionClick(View view, String option) {
        // The parent handles the click first, so onAnswerChanged sees the state it left behind.
        super.onOptionClick(view, option);
        onAnswerChanged(view, option);
    }

    /** A chosen option was recorded; subclasses act on it. */
    public void onAnswerChanged(View view, String answer) {
    }
}
