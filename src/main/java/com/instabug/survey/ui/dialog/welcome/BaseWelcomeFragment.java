/*
 * Shows the survey welcome screen and starts the survey when its button is pressed. onCreate reads
 * the Survey from the fragment arguments and creates a WelcomePresenter, and onViewCreated then
 * tells that presenter the view is ready. initViews binds the title, subtitle and button, colors
 * the button with the color a subclass supplies, and fills in texts the host app can override. A
 * press on the button runs startSurvey, which removes whatever fragment fills the container and
 * hands the survey to SurveyFragmentNavigator. The presenter can show or hide the powered-by
 * footer through the WelcomeView methods.
 */
package com.instabug.survey.ui.dialog.welcome;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.instabug.library.Instabug;
import com.instabug.library.InstabugColorTheme;
import com.instabug.library.InstabugCustomTextPlaceHolder;
import com.instabug.library.core.ui.InstabugBaseFragment;
import com.instabug.library.util.DrawableUtils;
import com.instabug.library.util.PlaceHolderUtils;
import com.instabug.survey.R;
import com.instabug.survey.util.TextViewUtils;
import com.instabug.survey.models.Survey;
import com.instabug.survey.ui.SurveyFragmentNavigator;

/**
 * Common base for the survey welcome screens; subclasses supply the color of the
 * take survey button.
 */
public abstract class BaseWelcomeFragment extends InstabugBaseFragment<WelcomePresenter> implements
        WelcomeView, View.OnClickListener {

    private Button takeSurveyButton;
    protected TextView titleView;
    private TextView subtitleView;
    /**
     * Set only in onCreate from the "survey" argument, so it stays null when no arguments were
     * given, and startSurvey and dismissSurvey then do nothing.
     */
    protected Survey survey;

    /**
     * Always builds a SurveyWelcomeDialog, whatever subclasses exist. The "survey" key must match
     * the one onCreate reads back.
     */
    public static BaseWelcomeFragment newInstance(Survey survey) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("survey", survey);
        BaseWelcomeFragment welcomeDialog = new SurveyWelcomeDialog();
        welcomeDialog.setArguments(bundle);
        return welcomeDialog;
    }

    /**
     * Returns without any effect if the fragment is detached, has no survey, or the activity has
     * no fragment manager.
     */
    public void startSurvey() {

        if (getLifecycleActivity() == null) {
            return;
        }

        if (survey == null) {
            return;
        }

        if (getLifecycleActivity().getSupportFragmentManager() == null) {
            return;
        }

        // The fragment now in the container is removed with no enter or exit animation (0, 0)
        // before the survey is shown. commit() queues the removal instead of running it at once.
        Fragment welcomeFragment = getLifecycleActivity().getSupportFragmentManager().findFragmentById(R.id.instabug_fragment_container);
        if (welcomeFragment != null) {
            getLifecycleActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(0, 0).remove(
                    welcomeFragment).commit();
        }
        SurveyFragmentNavigator.showSurvey(getLifecycleActivity().getSupportFragmentManager(), survey);
    }

    @Override
    protected int getLayout() {

        return R.layout.instabug_survey_fragment_welcome_dialog;
    }

    @Override
    public void hidePoweredByFooter() {
        if (rootView != null) {
            View poweredByContainer = rootView.findViewById(R.id.instabug_pbi_container);
            if (poweredByContainer != null) {
                poweredByContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initViews(View view, Bundle savedBundle) {

        takeSurveyButton = findViewById(R.id.ib_welcome_survey_take_survey);
        titleView = findViewById(R.id.ib_welcome_survey_title);
        subtitleView = findViewById(R.id.ib_welcome_survey_text);


        // The three views are bound before this check, so without a context the fields are still
        // set, but the button gets no listener or color and no texts are applied.
        if (getContext() == null) {
            return;
        }

        // White text over a background from getButtonColor(), which each subclass defines.
        if (takeSurveyButton != null) {
            takeSurveyButton.setOnClickListener(this);
            takeSurveyButton.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
            DrawableUtils.setColor(
                    takeSurveyButton,
                    getButtonColor()
            );
        }

        applyTexts();
    }

    /**
     * @return the background color to be applied on the Take Survey button.
     */
    protected abstract int getButtonColor();


    @Override
    public void onClick(View v) {

        // Subclasses call this first and then check their own view ids, so one listener serves
        // both the take survey button and other views.
        if (v.getId() == R.id.ib_welcome_survey_take_survey) {
            startSurvey();
        }
    }

    @Override
    public void onCreate(Bundle savedBundle) {
        super.onCreate(savedBundle);
        if (getArguments() != null) {
            this.survey = (Survey) getArguments().getSerializable("survey");

        }
        // Created here, before the view exists, so the presenter is not null when onViewCreated
        // calls onViewReady.
        presenter = new WelcomePresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title text is refreshed through TextViewUtils each time the screen resumes.
        if (titleView != null) {
            TextViewUtils.update(titleView);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);
        if (presenter != null) {
            presenter.onViewReady();
        }
    }

    @Override
    public void showPoweredByFooter() {
        // Turns on the footer container if the layout has one. The logo and label below are only
        // styled when both exist and the fragment is attached.
        if (findViewById(R.id.instabug_pbi_container) != null) {
            findViewById(R.id.instabug_pbi_container).setVisibility(View.VISIBLE);
        }
        TextView poweredBy = (TextView) findViewById(R.id.text_view_pb);
        ImageView instabugLogo = (ImageView) findViewById(R.id.image_instabug_logo);
        if (instabugLogo == null || poweredBy == null || getLifecycleActivity() == null) return;

        // Dark theme: the logo is tinted white and the label is white. Any other theme: both use
        // the survey pbi color resource.
        if (Instabug.getTheme() == InstabugColorTheme.InstabugColorThemeDark) {
            instabugLogo.setImageResource(R.drawable.ibg_core_ic_instabug_logo);
            instabugLogo.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
            poweredBy.setTextColor(ContextCompat.getColor(getLifecycleActivity(), android.R.color.white));
        } else {
            instabugLogo.setImageResource(R.drawable.ibg_core_ic_instabug_logo);
            instabugLogo.setColorFilter(ContextCompat.getColor(getLifecycleActivity(), R.color.instabug_survey_pbi_color), android.graphics.PorterDuff.Mode.SRC_ATOP);
            poweredBy.setTextColor(ContextCompat.getColor(getLifecycleActivity(), R.color.instabug_survey_pbi_color));
        }
    }

    /**
     * Each text takes the host app's custom placeholder for its key and falls back to the string
     * resource when none is set.
     */
    private void applyTexts() {
        if (titleView != null) {
            titleView.setText(PlaceHolderUtils.getPlaceHolder(InstabugCustomTextPlaceHolder.Key.SURVEYS_WELCOME_SCREEN_TITLE, getString(R.string.instabug_survey_welcome_feedback)));
        }

        if (subtitleView != null) {
            subtitleView.setText(PlaceHolderUtils.getPlaceHolder(InstabugCustomTextPlaceHolder.Key.SURVEYS_WELCOME_SCREEN_SUBTITLE, getString(R.string.instabug_survey_welcome_feedback_msg)));

        }

        if (takeSurveyButton != null) {
            takeSurveyButton.setText(PlaceHolderUtils.getPlaceHolder(InstabugCustomTextPlaceHolder.Key.SURVEYS_WELCOME_SCREEN_BUTTON, getString(R.string.instabug_survey_welcome_button)));
        }

    }
}
