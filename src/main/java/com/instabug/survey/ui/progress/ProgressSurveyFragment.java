/*
 * Adds a step progress bar and an arrow-style close button on top of BaseSurveyFragment2.
 * initViews looks up and styles both views: the bar gets a theme-dependent background and a
 * primary-colour tint, and the button starts invisible. After that, updateStep decides the
 * button's visibility for each step from the survey type and the partial flag. updateProgress
 * animates the bar toward the current step. Either view may be missing from the layout, so most
 * methods return early when its field is null.
 */
package com.instabug.survey.ui.progress;

import android.animation.ObjectAnimator;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.instabug.library.Instabug;
import com.instabug.library.InstabugColorTheme;
import com.instabug.library.ui.custom.MaterialMenuDrawable;
import com.instabug.library.util.LocaleHelper;
import com.instabug.survey.R;
import com.instabug.survey.models.Survey;
import com.instabug.survey.models.SurveyQuestion;
import com.instabug.survey.ui.SurveyViewUtils;

import java.util.List;

public class ProgressSurveyFragment extends BaseSurveyFragment2 {

    private ImageView closeButton;
    private ProgressBar progressBar;


    /**
     * Arguments come from the inherited createArguments and are attached to the fragment, so a
     * recreated fragment still gets the survey and partial flag.
     */
    public static ProgressSurveyFragment newInstance(Survey survey, boolean isPartialSurvey) {
        Bundle args = createArguments(survey, isPartialSurvey);
        ProgressSurveyFragment fragment = new ProgressSurveyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getPrimaryColor() {
        return Instabug.getPrimaryColor();
    }

    @Override
    protected void setProgressVisibility(int visibility) {
        // Nothing to do when the layout had no progress bar view.
        if (progressBar == null) {
            return;
        }
        progressBar.setVisibility(visibility);
    }

    @Override
    protected void hideCloseButton() {
        setCloseButtonVisible(View.INVISIBLE);
    }

    /**
     * Shows the close button animated if it is requested visible and not shown yet, and hides it if
     * requested hidden
     *
     * @param visible visibility to apply
     */
    private void setCloseButtonVisible(int visible) {
        // The field is null before setupCloseButton runs, or when the layout lacks the button.
        if (closeButton == null) {
            return;
        }
        // Only a hidden button gets the show animation; a request for VISIBLE on a button already
        // visible leaves it as it is.
        if (visible == View.VISIBLE) {
            if (closeButton.getVisibility() != View.VISIBLE) {
                SurveyViewUtils.show(closeButton);
            }
        } else {
            // Any value other than VISIBLE, including GONE, takes the hide path.
            SurveyViewUtils.hide(closeButton);
        }
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // Base setup runs first, then the close button and progress bar are looked up and styled.
        super.initViews(view, savedInstanceState);
        setupCloseButton();
        setupProgressBar();
    }

    /**
     * Sets up the progress bar
     */
    private void setupProgressBar() {
        progressBar = (ProgressBar) findViewById(R.id.survey_step_progressbar);
        if (progressBar == null) {
            return;
        }
        // The cast assumes the bar's progress drawable is a LayerDrawable; its background layer is
        // replaced in place below.
        LayerDrawable background = (LayerDrawable) progressBar.getProgressDrawable();

        // The light theme gets the light background drawable; every other theme gets the dark one.
        if(Instabug.getTheme() == InstabugColorTheme.InstabugColorThemeLight){
            background.setDrawableByLayerId(android.R.id.background, getResources().getDrawable(R.drawable.ibg_survey_progressbar_background_light));
        }else{
            background.setDrawableByLayerId(android.R.id.background, getResources().getDrawable(R.drawable.ibg_survey_progressbar_background_dark));
        }

        // The layer at index 1 is tinted with the primary colour; SRC_IN keeps that layer's shape
        // and replaces its colour.
        background.getDrawable(1).setColorFilter(Instabug.getPrimaryColor(), PorterDuff.Mode.SRC_IN);
        // The modified layer drawable is reassigned so the bar draws with the new background and
        // tint.
        progressBar.setProgressDrawable(background);
    }

    /**
     * Sets up the close button
     */
    private void setupCloseButton() {
        closeButton = (ImageView) findViewById(R.id.instabug_ic_survey_close);
        if (closeButton == null) {
            return;
        }
        // A white, thin-stroke menu drawable; it is switched to its arrow state below, after the
        // RTL flag is set.
        final MaterialMenuDrawable leftArrowDrawable = new MaterialMenuDrawable(getLifecycleActivity(), ContextCompat.getColor(getLifecycleActivity(), android.R.color.white), MaterialMenuDrawable.Stroke.THIN);
        closeButton.setImageDrawable(leftArrowDrawable.getCurrent());
        closeButton.setOnClickListener(this);
        // Starts hidden; updateStep decides later whether it appears for the current step.
        closeButton.setVisibility(View.INVISIBLE);
        if (LocaleHelper.isRTL(getLifecycleActivity()))
            leftArrowDrawable.setRTLEnabled(true);
        leftArrowDrawable.setIconState(MaterialMenuDrawable.IconState.ARROW);
    }

    @Override
    protected void showCloseButton() {
        closeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateStep(int step, Survey survey) {
        // Base step handling runs first; only the close button's visibility is handled here.
        super.updateStep(step, survey);
        if (closeButton == null)
            return;

        // Non-NPS surveys: the button is hidden with animation when shouldHideCloseButton says so,
        // otherwise it is shown at once without animation, whether or not the survey is partial.
        if (!survey.isNPSSurvey()) {
            if (shouldHideCloseButton()) {
                setCloseButtonVisible(View.INVISIBLE);
            } else {
                if (isPartialSurvey()) {
                    closeButton.setVisibility(View.VISIBLE);
                } else {
                    closeButton.setVisibility(View.VISIBLE);
                }
            }
        } else if (survey.isNPSSurvey()) {
            // NPS surveys: a partial survey always hides the button; otherwise it is hidden
            // instantly or shown with the animated path, depending on shouldHideCloseButton.
            if (isPartialSurvey()) {
                setCloseButtonVisible(View.INVISIBLE);
            } else {
                if (shouldHideCloseButton()) {
                    closeButton.setVisibility(View.INVISIBLE);
                } else {
                    setCloseButtonVisible(View.VISIBLE);
                }
            }
        }
    }

    @Override
    void updateProgress(int step, List<SurveyQuestion> questions) {
        if (progressBar == null) {
            return;
        }

        // Each question gets 100 units, so the animation moves smoothly between steps; with 4
        // questions the max is 400.
        progressBar.setMax(questions.size() * 100);
        // Create animator
        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), (step + 1) * 100);
        animation.setDuration(200);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }

    @Override
    protected boolean shouldShowProgress() {
        // This fragment always asks the base to show progress.
        return true;
    }
}
