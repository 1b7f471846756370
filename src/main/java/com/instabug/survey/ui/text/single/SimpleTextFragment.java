/*
 * Concrete text-question fragment that handles back navigation and dismissal by delegating to the
 * host activity. When the back-navigation feature flag is on, it clears the current answer and
 * asks the SurveyNavigator for the previous question. Otherwise it passes the survey to
 * handleBackNavigation. Dismissal finishes the survey when the host is a SurveyActivity.
 */
package com.instabug.survey.ui.text.single;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.instabug.survey.models.Survey;
import com.instabug.survey.models.SurveyQuestion;
import com.instabug.survey.settings.FeatureFlags;
import com.instabug.survey.ui.SurveyActivity;
import com.instabug.survey.ui.SurveyNavigator;
import com.instabug.survey.ui.progress.AnswerListener;
import com.instabug.survey.ui.text.TextQuestionFragment;

public class SimpleTextFragment extends TextQuestionFragment {
    /**
     * Uses the same arguments as the base factory but returns this concrete subclass, with the
     * listener set on the instance.
     */
    public static SimpleTextFragment newTextInstance(boolean shouldResizeNPSContainer, SurveyQuestion question, @NonNull AnswerListener listener) {
        final Bundle args = new Bundle();
        args.putSerializable("question", question);
        args.putBoolean("should_change_container_height", shouldResizeNPSContainer);
        SimpleTextFragment fragment = new SimpleTextFragment();
        fragment.setArguments(args);
        fragment.setListener(listener);
        return fragment;
    }

    @Override
    public void navigateBack() {
        // Without a survey, back navigation does nothing.
        if (survey == null) return;

        if (FeatureFlags.isBackNavigationEnabled()) {
            // If the host is not a SurveyNavigator, nothing happens in either branch.
            if (getLifecycleActivity() instanceof SurveyNavigator) {

                if (question != null) {
                    // The answer is cleared before going back, so this question is left
                    // unanswered.
                    question.setAnswer(null);
                }
                ((SurveyNavigator) getLifecycleActivity()).navigateToPreviousQuestion(survey);
            }
        } else {
            if (getLifecycleActivity() instanceof SurveyNavigator) {
                ((SurveyNavigator) getLifecycleActivity()).handleBackNavigation(survey);
            }
        }
    }

    @Override
    public void dismissSurvey(Survey survey) {
        // Dismissal has effect only when the host is a SurveyActivity.
        if (getLifecycleActivity() != null) {
            if (getLifecycleActivity() instanceof SurveyActivity) {
                ((SurveyActivity) getLifecycleActivity()).finishSurvey(survey);
            }
        }
    }
}
