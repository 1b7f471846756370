/*
 * Shows a survey's first question as a multiple-choice grid while the hosting SurveyActivity is in
 * survey mode. newInstance puts the survey and its first question into the arguments, and onCreate
 * reads the survey back. initViews switches the activity to survey mode and shows the shadow, the
 * close button, the grid and a fade overlay that matches the theme. onViewCreated adds a scroll
 * listener. Starting a touch scroll or changing the answer passes the whole survey to
 * showSurveyQuestions with false.
 */
package com.instabug.survey.ui.mcq;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.instabug.library.Instabug;
import com.instabug.library.InstabugColorTheme;
import com.instabug.survey.R;
import com.instabug.survey.models.Survey;
import com.instabug.survey.ui.SurveyActivity;
import com.instabug.survey.ui.progress.mcq.ChoiceQuestionFragment;

public class McqQuestionFragment extends ChoiceQuestionFragment {
    /**
     * Looked up in initViews. It stays null if the layout has no survey_mcq_fade view, and the
     * theme styling is then skipped.
     */
    private View fadeView;

    /**
     * The survey needs at least one question, because get(0) throws on an empty list. Both objects
     * go into the arguments so they come back when the fragment is re-created.
     */
    public static McqQuestionFragment newInstance(Survey survey) {
        Bundle bd = new Bundle();
        bd.putSerializable("survey", survey);
        bd.putSerializable("question", survey.getQuestions().get(0));
        McqQuestionFragment fr = new McqQuestionFragment();
        fr.setArguments(bd);
        return fr;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);

        fadeView = findViewById(R.id.survey_mcq_fade);
        // With no attached activity the method stops here, so survey mode, the shadow, the close
        // button, the grid and the fade view are all left as they were.
        if (getLifecycleActivity()== null)
            return;

        ((SurveyActivity) getLifecycleActivity()).setSurveyMode(true);

        if (shadowView != null)
            shadowView.setVisibility(View.VISIBLE);

        if (closeButton != null)
            closeButton.setVisibility(View.VISIBLE);

        if (gridView != null) {
            gridView.setEnabled(true);
            gridView.setVerticalScrollBarEnabled(false);
        }

        if (fadeView == null)
            return;

        // Any theme other than the light one, the dark theme included, gets the dark fade
        // drawable.
        if (Instabug.getTheme() == InstabugColorTheme.InstabugColorThemeLight) {
            fadeView.setBackgroundResource(R.drawable.ibg_survey_mcq_fade_light);
        } else {
            fadeView.setBackgroundResource(R.drawable.ibg_survey_mcq_fade_dark);
        }
        fadeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the survey is read here. With no arguments, survey keeps whatever value it already
        // had.
        if (getArguments() != null) {
            survey = (Survey) getArguments().getSerializable("survey");
        }
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // With no grid, no scroll listener is attached and scrolling does nothing.
        if (gridView == null)
            return;

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only the touch-scroll state reacts, so each drag the user starts triggers
                // showSurveyQuestions once. Idle and fling states are ignored.
                if (survey != null && scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    showSurveyQuestions(survey, false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    public void onAnswerChanged(View view, String answer) {
        // Guards the get(0) below against a null or empty question list.
        if (survey == null || survey.getQuestions() == null || survey.getQuestions().size() == 0)
            return;

        // The answer is written into the survey's own first question before the survey is passed
        // on.
        survey.getQuestions().get(0).setAnswer(answer);
        showSurveyQuestions(survey, false);
    }
}
