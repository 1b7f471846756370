/*
 * Steps through a survey's questions inside one fragment. updateStep shows a child question screen
 * for the current step and sets the button label and the progress. next checks the shown question,
 * then either moves on or hands the survey to SurveyActivity.finishSurvey;
 * navigateToPreviousQuestion steps back. Question screens report answers through AnswerListener,
 * and keepAnswer copies them into this fragment's survey by question id. The current step is saved
 * and restored, and subclasses supply the colors, the progress display and the back arrow.
 */
package com.instabug.survey.ui.progress;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.instabug.library.core.ui.InstabugBaseFragment;
import com.instabug.library.util.AttrResolver;
import com.instabug.library.util.DrawableUtils;
import com.instabug.survey.R;
import com.instabug.survey.models.Survey;
import com.instabug.survey.models.SurveyQuestion;
import com.instabug.survey.settings.FeatureFlags;
import com.instabug.survey.ui.ButtonStyle;
import com.instabug.survey.ui.SurveyActivity;
import com.instabug.survey.ui.nps.NpsQuestionFragment;
import com.instabug.survey.ui.progress.mcq.McqSurveyFragment;
import com.instabug.survey.ui.starrating.StarRatingQuestionFragment;
import com.instabug.survey.ui.text.TextQuestionFragment;
import com.instabug.survey.ui.text.single.SimpleTextFragment;

import java.util.List;

/**
 * The full survey: one question screen at a time in its question container, a back arrow, the
 * step progress, and a next button that moves on once the question is answered and submits the
 * survey on the last question. It listens to the question screens and keeps their answers in the
 * survey.
 */
public abstract class BaseSurveyFragment2 extends InstabugBaseFragment implements View.OnClickListener, AnswerListener {
    private static final String KEY_SURVEY = "survey";
    private static final String KEY_PARTIAL = "is_partial_survey";
    /**
     * Saved-state key for the step; the arguments hold the survey and the partial flag.
     */
    private static final String KEY_STEP = "current_step";

    protected Survey survey;
    private boolean partialSurvey;
    /**
     * Stays -1 until the first updateStep; onResume and shouldHideCloseButton treat it like the
     * first step.
     */
    private int currentStep = -1;
    private Button nextButton;

    public static Bundle createArguments(Survey survey, boolean isPartialSurvey) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_SURVEY, survey);
        args.putBoolean(KEY_PARTIAL, isPartialSurvey);
        return args;
    }

    protected abstract int getPrimaryColor();

    protected abstract void setProgressVisibility(int visibility);

    protected abstract void hideCloseButton();

    protected abstract void showCloseButton();

    /**
     * Package-private, so only subclasses in this package can supply it.
     */
    abstract void updateProgress(int step, List<SurveyQuestion> questions);

    protected abstract boolean shouldShowProgress();

    @Override
    protected int getLayout() {
        return R.layout.instabug_survey_fragment_progress;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, survey stays null, and view setup, clicks and back steps then do
        // nothing.
        if (getArguments() != null) {
            survey = (Survey) getArguments().getSerializable(KEY_SURVEY);
            partialSurvey = getArguments().getBoolean(KEY_PARTIAL);
        }
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        nextButton = findViewById(R.id.instabug_btn_submit);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }
        if (getLifecycleActivity() instanceof SurveyActivity) {
            // Takes the activity's current style without animation, so a recreated screen matches
            // at once.
            applyButtonStyle(((SurveyActivity) getLifecycleActivity()).getButtonStyle(), false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An empty survey shows no question; updateStep would fail on index 0.
        if (survey == null || survey.getQuestions().isEmpty()) {
            return;
        }
        if (savedInstanceState != null) {
            // Also -1 when no step was saved; the max below then opens the first question.
            currentStep = savedInstanceState.getInt(KEY_STEP, -1);
        }
        // On restore, currentStep already equals the step, so a question screen already in the
        // container is kept rather than replaced.
        updateStep(Math.max(currentStep, 0), survey);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The arrow shows only past the first question, and only with back navigation on.
        if (currentStep > 0 && !shouldHideCloseButton()) {
            showCloseButton();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_STEP, currentStep);
    }

    /** Shows the question at {@code step}, with its progress and the next or submit label. */
    public void updateStep(int step, Survey survey) {
        this.survey = survey;
        List<SurveyQuestion> questions = survey.getQuestions();
        // For example, the first call replaces, since step 0 differs from -1. The same step with a
        // screen present only refreshes the label and the progress.
        if (step != currentStep || currentPage() == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.instabug_survey_question_container, questionScreen(questions.get(step)))
                    .commit();
        }
        // Set before isLastStep reads it below.
        currentStep = step;
        if (nextButton != null) {
            nextButton.setText(isLastStep() ? R.string.instabug_survey_submit : R.string.instabug_survey_next);
        }
        // A survey with a single question never shows progress.
        if (shouldShowProgress() && questions.size() > 1) {
            setProgressVisibility(View.VISIBLE);
            updateProgress(step, questions);
        } else {
            setProgressVisibility(View.GONE);
        }
    }

    private Fragment questionScreen(SurveyQuestion question) {
        // Every screen gets false and this fragment as its answer listener.
        switch (question.getType()) {
            case SurveyQuestion.TYPE_MCQ:
                return McqSurveyFragment.newInstance(false, question, this);
            case SurveyQuestion.TYPE_NPS:
                return NpsQuestionFragment.newInstance(false, question, this);
            case SurveyQuestion.TYPE_STAR_RATING:
                return StarRatingQuestionFragment.newInstance(false, question, this);
            default:
                // An NPS survey's text question is its closing comment, which may end the survey.
                return survey.isNPSSurvey()
                        ? SimpleTextFragment.newTextInstance(false, question, this)
                        : TextQuestionFragment.newTextInstance(false, question, this);
        }
    }

    /** The question screen showing now. */
    public Fragment currentPage() {
        return getChildFragmentManager().findFragmentById(R.id.instabug_survey_question_container);
    }

    public int getCurrentStep() {
        return currentStep;
    }

    private boolean isLastStep() {
        // For example, with 3 questions the last step is 2, and the button then reads submit.
        return currentStep == survey.getQuestions().size() - 1;
    }

    /** The back arrow is hidden on the first question and when back navigation is off. */
    protected boolean shouldHideCloseButton() {
        return currentStep <= 0 || !FeatureFlags.isBackNavigationEnabled();
    }

    public boolean isPartialSurvey() {
        return partialSurvey;
    }

    /** Goes back one question; false on the first one. */
    public boolean navigateToPreviousQuestion() {
        if (survey == null || currentStep <= 0) {
            return false;
        }
        // True tells SurveyActivity.handleBackNavigation the back press was used; false there
        // cancels the survey.
        updateStep(currentStep - 1, survey);
        return true;
    }

    @Override
    public void onClick(View v) {
        if (survey == null) {
            return;
        }
        // The close icon acts as the back arrow here.
        if (v.getId() == R.id.instabug_ic_survey_close) {
            navigateToPreviousQuestion();
        } else if (v.getId() == R.id.instabug_btn_submit) {
            next();
        }
    }

    /**
     * Moves on when the shown question is answered (its screen names an answer and the question
     * holds one); otherwise tells the respondent. On the last question the survey is submitted.
     */
    private void next() {
        Fragment page = currentPage();
        // Screens of other types, or a click before any step, do nothing.
        if (!(page instanceof BaseSurveyFragment) || currentStep < 0) {
            return;
        }
        String pageAnswer = ((BaseSurveyFragment) page).getPageName();
        if (pageAnswer == null && page instanceof McqSurveyFragment) {
            return; // the options screen told the respondent itself
        }
        SurveyQuestion question = survey.getQuestions().get(currentStep);
        // The page name and the answer must both be present, and a whitespace-only answer counts
        // as missing.
        if (pageAnswer == null || !question.isAnswered()) {
            if (getContext() != null) {
                Toast.makeText(getContext(), R.string.instabug_str_error_survey_without_answer, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // On the last question the survey goes to the activity for submission instead of moving
        // on.
        if (!isLastStep()) {
            updateStep(currentStep + 1, survey);
        } else if (getLifecycleActivity() instanceof SurveyActivity) {
            // The arrow is hidden first, so it is gone while the activity ends the survey or shows
            // rate-us.
            hideCloseButton();
            ((SurveyActivity) getLifecycleActivity()).finishSurvey(survey);
        }
    }

    /** Filled in the primary color, outlined, or hidden for a collapsed card. */
    public void applyButtonStyle(ButtonStyle style, boolean animate) {
        if (nextButton == null || getContext() == null) {
            return;
        }
        // The partial style hides the button without touching its colors.
        if (style == ButtonStyle.PARTIAL) {
            nextButton.setVisibility(View.GONE);
            return;
        }
        nextButton.setVisibility(View.VISIBLE);
        // Primary fills the button in the primary color with white text; secondary uses the idle
        // background with primary-colored text.
        if (style == ButtonStyle.PRIMARY) {
            DrawableUtils.setColor(nextButton, getPrimaryColor());
            nextButton.setTextColor(Color.WHITE);
        } else {
            DrawableUtils.setColor(nextButton,
                    AttrResolver.resolveAttributeColor(getContext(), R.attr.instabug_survey_mcq_unselected_bg));
            nextButton.setTextColor(getPrimaryColor());
        }
        if (animate) {
            // The fade starts from 0, so the button appears smoothly after a style change.
            nextButton.setAlpha(0f);
            nextButton.animate().alpha(1f).setDuration(200).start();
        }
    }

    @Override
    public void onAnswerChanged(SurveyQuestion question) {
        // All three answer events end in keepAnswer, which treats them the same.
        keepAnswer(question);
    }

    @Override
    public void onAnswerUpdated(SurveyQuestion question) {
        keepAnswer(question);
    }

    @Override
    public void onAnswered(SurveyQuestion question) {
        keepAnswer(question);
    }

    /** A screen restored from saved state holds its own copy of the question: copy its answer over. */
    private void keepAnswer(SurveyQuestion question) {
        if (survey == null) {
            return;
        }
        // Questions are matched by id. When own is the same object as question, the screen already
        // edits this survey's question and nothing is copied. Otherwise the answer is copied as it
        // is, a cleared answer included.
        SurveyQuestion own = survey.findQuestion(question.getId());
        if (own != null && own != question) {
            own.setAnswer(question.getAnswer());
        }
    }
}
