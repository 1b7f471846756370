/*
 * Hosts one survey from start to end. onCreate takes the survey from saved state or the intent,
 * then puts either the welcome screen or, through SurveyFragmentNavigator, the first question's
 * card into the fragment container. Screens call back through SurveyNavigator and the public
 * methods: BaseSurveyFragment2 submits through finishSurvey, and back presses go through
 * handleBackNavigation. Each ending method adopts the survey it is passed before finishing. The
 * activity also keeps the button style and the two dim flags, so screens created later can match
 * them.
 */
package com.instabug.survey.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.instabug.survey.R;
import com.instabug.survey.models.Survey;
import com.instabug.survey.settings.FeatureFlags;
import com.instabug.survey.ui.dialog.welcome.BaseWelcomeFragment;
import com.instabug.survey.ui.progress.BaseSurveyFragment2;
import com.instabug.survey.ui.ratususe.RateUsQuestionFragment;

/**
 * Shows one survey (intent extra {@link #EXTRA_SURVEY}): its welcome dialog when it has one, then
 * the card of its first question, then the full survey. The screens call back here to move on, go
 * back, submit or dismiss. It finishes with the survey and its answers as the result
 * (RESULT_OK when submitted, RESULT_CANCELED when dismissed).
 */
public class SurveyActivity extends AppCompatActivity implements SurveyNavigator {
    public static final String EXTRA_SURVEY = "survey";

    private Survey survey;
    /**
     * Remembered so that a progress screen created later styles its button from it in initViews.
     */
    private ButtonStyle buttonStyle = ButtonStyle.PRIMARY;
    /**
     * The background is dimmed while either this flag or standaloneSurvey is true; each setter
     * recomputes the dim through updateDim.
     */
    private boolean surveyMode;
    private boolean standaloneSurvey;

    public static Intent newIntent(Context context, Survey survey) {
        return new Intent(context, SurveyActivity.class).putExtra(EXTRA_SURVEY, survey);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restored survey screens ask for the survey while super.onCreate runs.
        survey = (Survey) (savedInstanceState != null
                ? savedInstanceState.getSerializable(EXTRA_SURVEY)
                : getIntent().getSerializableExtra(EXTRA_SURVEY));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instabug_survey_activity);
        // With nothing to show, the activity finishes without calling setResult, so the caller
        // gets Android's default RESULT_CANCELED and no survey.
        if (survey == null || survey.getQuestions().isEmpty()) {
            finish();
            return;
        }
        // This runs only on a fresh start. After recreation the fragment manager restores the
        // screen that was showing, and replacing it here would put the entry screen back over it.
        if (savedInstanceState == null) {
            if (survey.shouldShowWelcomeScreen()) {
                setLoading(false);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.instabug_fragment_container, BaseWelcomeFragment.newInstance(survey))
                        .commit();
            } else {
                setLoading(true);
                SurveyFragmentNavigator.showSurvey(getSupportFragmentManager(), survey);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so the answers given so far survive recreation; onCreate reads this key before the
        // intent.
        outState.putSerializable(EXTRA_SURVEY, survey);
    }

    public Survey getSurvey() {
        return survey;
    }

    private Fragment currentScreen() {
        return getSupportFragmentManager().findFragmentById(R.id.instabug_fragment_container);
    }

    /** The question card is shown over the dimmed app. */
    public void setSurveyMode(boolean surveyMode) {
        this.surveyMode = surveyMode;
        updateDim();
    }

    /** The survey opened on a card of its own (rating or store-rating entry). */
    public void setStandaloneSurvey(boolean standaloneSurvey) {
        this.standaloneSurvey = standaloneSurvey;
        updateDim();
    }

    private void updateDim() {
        View root = findViewById(R.id.instabug_survey_activity_root);
        if (root != null) {
            root.setBackgroundColor(surveyMode || standaloneSurvey
                    ? ContextCompat.getColor(this, R.color.instabug_survey_dim) : Color.TRANSPARENT);
        }
    }

    public void setLoading(boolean loading) {
        View progress = findViewById(R.id.instabug_survey_loading);
        if (progress != null) {
            progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    public ButtonStyle getButtonStyle() {
        return buttonStyle;
    }

    /**
     * The style is stored even when no progress screen is showing; such a screen applies it later
     * from initViews.
     */
    public void setButtonStyle(ButtonStyle buttonStyle, boolean animate) {
        this.buttonStyle = buttonStyle;
        Fragment screen = currentScreen();
        if (screen instanceof BaseSurveyFragment2) {
            ((BaseSurveyFragment2) screen).applyButtonStyle(buttonStyle, animate);
        }
    }

    /** The respondent closed the survey before submitting it. */
    public void closeSurvey(Survey survey) {
        // The passed survey is adopted first, so the result carries the screen's survey with its
        // answers.
        this.survey = survey;
        survey.setDismissed(true);
        end(RESULT_CANCELED);
    }

    @Override
    public void cancelSurvey(Survey survey) {
        closeSurvey(survey);
    }

    /**
     * The survey is submitted. An NPS survey with app-store rating ends on the rate-us screen;
     * any other survey ends here.
     */
    public void finishSurvey(Survey survey) {
        this.survey = survey;
        survey.setSubmitted(true);
        // All three conditions must hold. For example, an NPS survey with rating enabled but
        // FeatureFlags.isAppStoreRatingAllowed() false ends at once with RESULT_OK. On the rate-us
        // path the survey is already marked submitted, and the activity stays open until that
        // screen calls back.
        if (survey.isNPSSurvey() && survey.isAppStoreRatingEnabled() && FeatureFlags.isAppStoreRatingAllowed()) {
            setSurveyMode(true);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.instabug_fragment_container, RateUsQuestionFragment.newInstance(survey, null))
                    .commit();
        } else {
            end(RESULT_OK);
        }
    }

    @Override
    public void finishNpsSurvey(Survey survey) {
        this.survey = survey;
        // Ends with RESULT_OK whether or not finishSurvey ran before.
        survey.setSubmitted(true);
        end(RESULT_OK);
    }

    @Override
    public void navigateToPreviousQuestion(Survey survey) {
        // The survey argument is not used. Only a progress screen can step back; on any other
        // screen nothing happens.
        Fragment screen = currentScreen();
        if (screen instanceof BaseSurveyFragment2) {
            ((BaseSurveyFragment2) screen).navigateToPreviousQuestion();
        }
    }

    /**
     * Back goes to the previous question when back navigation is on; on the rate-us screen it ends
     * the (submitted) NPS survey; anywhere else it leaves the survey unsubmitted.
     */
    @Override
    public void handleBackNavigation(Survey survey) {
        Fragment screen = currentScreen();
        // The order matters: the step back is tried only when back navigation is on, and a false
        // on the first question falls through. For example, on step 2 back shows step 1; on step
        // 0, or with the flag off, the survey is cancelled.
        if (screen instanceof BaseSurveyFragment2 && FeatureFlags.isBackNavigationEnabled()
                && ((BaseSurveyFragment2) screen).navigateToPreviousQuestion()) {
            return;
        }
        // Back on rate-us still ends as submitted, because finishSurvey already marked it.
        if (screen instanceof RateUsQuestionFragment) {
            finishNpsSurvey(survey);
        } else {
            cancelSurvey(survey);
        }
    }

    @Override
    public void onBackPressed() {
        if (survey == null) {
            super.onBackPressed();
            return;
        }
        handleBackNavigation(survey);
    }

    private void end(int resultCode) {
        // Both outcomes return the survey under EXTRA_SURVEY, with its answers and its submitted
        // or dismissed flag.
        setResult(resultCode, new Intent().putExtra(EXTRA_SURVEY, survey));
        finish();
    }
}
