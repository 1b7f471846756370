/*
 * Shared base for survey question screens hosted by a SurveyActivity. onCreate takes the survey
 * from the host, and initViews binds the shadow, container and question views. The
 * SurveyInteractions callbacks send back-navigation and expansion to the host. showSurveyQuestions
 * sets the host's button style from the survey's question types, then swaps the fragment container
 * to a ProgressSurveyFragment. Most methods return early when no activity is attached, and the
 * survey stays null when the host is not a SurveyActivity.
 */
package com.instabug.survey.ui.progress;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.instabug.library.core.ui.InstabugBaseFragment;
import com.instabug.library.util.LocaleHelper;
import com.instabug.library.util.OrientationUtils;
import com.instabug.survey.R;
import com.instabug.survey.models.Survey;
import com.instabug.survey.models.SurveyQuestion;
import com.instabug.survey.ui.ButtonStyle;
import com.instabug.survey.ui.SurveyActivity;
import com.instabug.survey.ui.SurveyNavigator;
import com.instabug.survey.ui.gestures.SurveyInteractions;
import com.instabug.survey.ui.ratususe.RateUsAppStoreFragment;

public abstract class BaseSurveyFragment extends InstabugBaseFragment implements View.OnClickListener, SurveyInteractions.SurveyActionListener {
    protected View shadowView;
    /**
     * Filled in onCreate from the host SurveyActivity; navigateBack and showSurvey do nothing
     * while it is null.
     */
    protected Survey survey;
    protected RelativeLayout container;
    protected TextView questionTextView;
    protected SurveyQuestion question;


    /**
     * Only stored here, through setListener, for subclasses to use.
     */
    protected AnswerListener listener;

    public void setListener(AnswerListener listener) {
        this.listener = listener;
    }


    /**
     * When true, initViews skips the right-to-left rotation.
     */
    public abstract boolean isPartialSurvey();

    public abstract String getPageName();


    @Override
    public void navigateBack() {
        if (survey == null) return;
        // An NPS survey on the app-store rating screen is finished as completed, so leaving that
        // screen does not cancel it; every other case cancels the survey.
        if (survey.isNPSSurvey() && this instanceof RateUsAppStoreFragment) {
            if (getLifecycleActivity() instanceof SurveyNavigator)
                ((SurveyNavigator) getLifecycleActivity()).finishNpsSurvey(survey);
        } else {
            if (getLifecycleActivity() instanceof SurveyNavigator)
                ((SurveyNavigator) getLifecycleActivity()).cancelSurvey(survey);
        }
    }

    protected void limitQuestionLines() {
        if (getLifecycleActivity() == null)
            return;
        // The three-line cap applies only in landscape; in portrait the question text keeps its
        // layout limit.
        boolean isInLandscape = OrientationUtils.isInLandscape(getLifecycleActivity());

        if (isInLandscape && questionTextView != null) {
            questionTextView.setMaxLines(3);
        }
    }


    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        if (getLifecycleActivity() == null)
            return;

        if (getLifecycleActivity() instanceof SurveyActivity)
            ((SurveyActivity) getLifecycleActivity()).setLoading(false);

        if (getContext() == null)
            return;

        shadowView = findViewById(R.id.survey_shadow);
        questionTextView = rootView.findViewById(R.id.instabug_text_view_question);
        container = findViewById(R.id.instabug_survey_dialog_container);

        // Only full surveys are turned; for a right-to-left locale the whole root view is rotated
        // 180 degrees, while partial surveys stay as laid out.
        if (getContext() != null && !isPartialSurvey()) {
            if (LocaleHelper.isRTL(getContext())) {
                rootView.setRotation(180);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getLifecycleActivity() == null)
            return;

        // The survey is read before super.onCreate, so it is set ahead of the later lifecycle
        // callbacks.
        if (getLifecycleActivity() instanceof SurveyActivity)
            survey = ((SurveyActivity) getLifecycleActivity()).getSurvey();

        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        SurveyInteractions.onFragmentDestroyed();
        super.onDestroy();
    }

    protected void showSurveyQuestions(Survey survey, boolean isLastSurveyAnswered) {
        if (getLifecycleActivity() == null || !(getLifecycleActivity() instanceof SurveyActivity))
            return;
        // Picks the button style from the survey type and its question types
        if (survey != null && survey.getQuestions() != null && survey.getQuestions().size() > 0) {
            // Example: survey type 2, or a first question of type 3, gives PRIMARY; a first
            // question of type 2 keeps PRIMARY only while every question is type 2, so types [2,
            // 2, 1] switch to SECONDARY at the third question and stop.
            if (survey.getType() == 2 || survey.getQuestions().get(0).getType() == 3) {
                ((SurveyActivity) getLifecycleActivity()).setButtonStyle(ButtonStyle.PRIMARY, true);
            } else if (survey.getQuestions().get(0).getType() == 2) {
                ((SurveyActivity) getLifecycleActivity()).setButtonStyle(ButtonStyle.PRIMARY, true);
                for (SurveyQuestion surveyQuestion : survey.getQuestions()) {
                    if (surveyQuestion.getType() == 2)
                        continue;
                    ((SurveyActivity) getLifecycleActivity()).setButtonStyle(ButtonStyle.SECONDARY, true);
                    break;
                }
            } else {
                ((SurveyActivity) getLifecycleActivity()).setButtonStyle(ButtonStyle.SECONDARY, true);
            }

        }

        // The swap is committed only while the host is resumed, since committing after its state
        // is saved throws IllegalStateException; otherwise the button style still changes but the
        // fragment stays.
        if (getLifecycleActivity() != null && getLifecycleActivity().getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {

            getLifecycleActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(0, 0)
                    .replace(R.id.instabug_fragment_container, ProgressSurveyFragment.newInstance(survey, isLastSurveyAnswered))
                    .commit();
        }

    }

    @Override
    public void showSurvey() {
        if (survey == null) return;
        showSurveyQuestions(survey, false);
    }
}
