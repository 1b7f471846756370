/*
 * Standalone store-rating entry screen built on the text question fragment. Two factories store
 * the survey and a question, either the given one or the survey's first, and onCreate reads the
 * survey back. initViews marks the host as running a standalone survey, makes the answer field
 * non-focusable, and routes clicks on it and on the close button to onClick. A click on the answer
 * field opens the survey's questions, and any other click is passed to the superclass.
 */
package com.instabug.survey.ui.text.store;

import android.os.Bundle;
import android.view.View;

import com.instabug.survey.R;
import com.instabug.survey.models.Survey;
import com.instabug.survey.models.SurveyQuestion;
import com.instabug.survey.ui.SurveyActivity;
import com.instabug.survey.ui.text.TextQuestionBaseFragment;

public class StoreRatingFragment extends TextQuestionBaseFragment implements View.OnClickListener {

    public static StoreRatingFragment newStoreRatingInstance(Survey survey, SurveyQuestion question) {
        final Bundle args = new Bundle();
        args.putSerializable("survey", survey);
        args.putSerializable("question", question);
        final StoreRatingFragment fragment = new StoreRatingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static StoreRatingFragment newInstanceForFirstQuestion(Survey survey) {
        Bundle args = new Bundle();
        args.putSerializable("survey", survey);
        // The survey must have at least one question; get(0) throws on an empty list.
        args.putSerializable("question", survey.getQuestions().get(0));

        final StoreRatingFragment fragment = new StoreRatingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        if (getLifecycleActivity() != null && getLifecycleActivity() instanceof SurveyActivity) {
            ((SurveyActivity) getLifecycleActivity()).setStandaloneSurvey(true);
        }
        // If either view is missing, no click listeners are set and the close button and shadow
        // keep their visibility.
        if (closeButton == null || answerInput == null) {
            return;
        }
        // Because the field cannot take focus, a tap reaches onClick instead of starting text
        // entry.
        answerInput.setFocusable(false);
        closeButton.setOnClickListener(this);
        answerInput.setOnClickListener(this);
        if (shadowView != null) {
            shadowView.setVisibility(View.VISIBLE);
        }
        closeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Without a survey, every click is ignored, including the close button.
        if (survey == null) {
            return;
        }
        // The answer field opens the full survey questions; the close button and any other view go
        // to the superclass.
        if (v.getId() == R.id.instabug_edit_text_answer) {
            showSurveyQuestions(survey, true);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.survey = (Survey) getArguments().getSerializable("survey");
        }
    }
}
