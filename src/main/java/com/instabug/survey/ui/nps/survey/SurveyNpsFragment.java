/*
 * A stand-alone Nps screen for a survey whose first question is the Nps question, shown while the
 * SurveyActivity is in survey mode. The survey and its first question travel in the arguments.
 * Choosing a score writes it into the survey's first question and passes the whole survey to
 * showSurveyQuestions with false, replacing the parent's listener call.
 */
package com.instabug.survey.ui.nps.survey;

import android.os.Bundle;
import android.view.View;

import com.instabug.survey.models.Survey;
import com.instabug.survey.ui.SurveyActivity;
import com.instabug.survey.ui.nps.NpsAnswerFragment;

public class SurveyNpsFragment extends NpsAnswerFragment {
    public SurveyNpsFragment() {
    }

    /**
     * get(0) requires the survey to have at least one question.
     */
    public static SurveyNpsFragment newInstance(Survey survey) {
        Bundle bd = new Bundle();
        bd.putSerializable("survey", survey);
        bd.putSerializable("question", survey.getQuestions().get(0));
        SurveyNpsFragment fr = new SurveyNpsFragment();
        fr.setArguments(bd);
        return fr;
    }

    @Override
    public void onScoreSelected(int score) {
        // Returns early on a null or empty question list so that get(0) below cannot fail.
        if (survey == null || survey.getQuestions() == null || survey.getQuestions().size() <= 0)
            return;

        survey.getQuestions().get(0).setAnswer(String.valueOf(score));
        showSurveyQuestions(survey, false);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);

        // Survey mode, the shadow and the close button are set only while an activity is attached.
        if (getLifecycleActivity() == null) return;

        ((SurveyActivity) getLifecycleActivity()).setSurveyMode(true);

        if (shadowView != null)
            shadowView.setVisibility(View.VISIBLE);

        if (closeButton != null)
            closeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            survey = (Survey) getArguments().getSerializable("survey");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
