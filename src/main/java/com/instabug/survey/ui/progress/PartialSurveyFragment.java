/*
 * Adds close, tap and swipe handling for the compact, partial form of a survey. initViews wires
 * the close button and the dialog container to this fragment's click and touch handlers. A tap on
 * the container expands to the full question view unless the host's button style is SECONDARY, and
 * a swipe up also expands it. A swipe down or the close button leaves the survey. The gesture
 * detector is built on the first touch and reused, and isPartialSurvey is true only for the store
 * rating, multiple-choice, rating and NPS subclasses.
 */
package com.instabug.survey.ui.progress;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.instabug.survey.R;
import com.instabug.survey.models.Survey;
import com.instabug.survey.ui.ButtonStyle;
import com.instabug.survey.ui.SurveyActivity;
import com.instabug.survey.ui.gestures.SurveyGestureListener;
import com.instabug.survey.ui.gestures.SurveyInteractions;
import com.instabug.survey.ui.mcq.McqQuestionFragment;
import com.instabug.survey.ui.nps.survey.SurveyNpsFragment;
import com.instabug.survey.ui.rating.RatingFragment;
import com.instabug.survey.ui.ratususe.RateUsAppStoreFragment;
import com.instabug.survey.ui.text.store.StoreRatingFragment;
import com.instabug.survey.utils.ActivityUtils;

public abstract class PartialSurveyFragment extends BaseSurveyFragment implements View.OnTouchListener {
    protected ImageView closeButton;
    private GestureDetector gestureDetector;

    /**
     * Unlike navigateBack, this uses closeSurvey rather than cancelSurvey, except for an NPS
     * survey on the app-store rating screen, which is finished.
     */
    protected void dismissSurvey(Survey survey) {
        if (getLifecycleActivity() != null) {

            if (survey.isNPSSurvey() && this instanceof RateUsAppStoreFragment) {
                ((SurveyActivity) getLifecycleActivity()).finishNpsSurvey(survey);
            } else
                ((SurveyActivity) getLifecycleActivity()).closeSurvey(survey);
        }
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {

        // The base binding runs first because the container used below is assigned there.
        super.initViews(rootView, savedInstanceState);
        closeButton = findViewById(R.id.survey_partial_close_btn);
        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }

        if (container != null) {
            container.setOnTouchListener(this);
            container.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (survey == null) return;
        int id = v.getId();
        if (id == R.id.survey_partial_close_btn) {
            dismissSurvey(survey);
        } else if (id == R.id.instabug_survey_dialog_container || id == R.id.instabug_text_view_question) {
            // Taps expand the survey only while the host's style is not SECONDARY, the style
            // showSurveyQuestions sets when the question types are mixed.
            if (getLifecycleActivity() != null && ((SurveyActivity) getLifecycleActivity()).getButtonStyle() != ButtonStyle.SECONDARY) {
                showSurveyQuestions(survey, false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (survey != null && getLifecycleActivity() != null && getLifecycleActivity() instanceof SurveyActivity) {
            // Only the store rating screen resets the host buttons here: PRIMARY for a
            // store-rating survey, otherwise PARTIAL with the flag false.
            if (this instanceof StoreRatingFragment) {
                if (survey.isStoreRatingSurvey()) {
                    ((SurveyActivity) getLifecycleActivity()).setButtonStyle(ButtonStyle.PRIMARY, true);
                } else
                    ((SurveyActivity) getLifecycleActivity()).setButtonStyle(ButtonStyle.PARTIAL, false);
            }

            SurveyInteractions.onFragmentResumed();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (getLifecycleActivity() == null) {
            return false;
        }

        // Each touch is reported to ActivityUtils and SurveyInteractions before gesture detection.
        ActivityUtils.onActivityTouched(getLifecycleActivity());

        SurveyInteractions.handleTouch(v, event, isPartialSurvey(), false, this);
        // Created lazily because it needs a Context; until one exists, events go only to
        // SurveyInteractions.
        if (gestureDetector == null && getContext() != null) {
            gestureDetector = new GestureDetector(getContext(), new SurveyGestureListener(
                    new SurveyGestureListener.SwipeCallbacks() {
                        @Override
                        public void onSwipeLeft() {

                        }

                        @Override
                        public void onSwipeDown() {
                            navigateBack();
                        }

                        @Override
                        public void onSwipeRight() {

                        }


                        @Override
                        public void onSwipeUp() {
                            showSurvey();

                        }

                        @Override
                        public void onTap() {

                        }
                    }));
        }


        if (gestureDetector != null)
            gestureDetector.onTouchEvent(event);
        // Returning true consumes the event once an activity is attached, so the container's own
        // onTouchEvent is skipped.
        return true;
    }

    @Override
    public boolean isPartialSurvey() {
        // Checked by class, so any other subclass counts as a full survey and gets the
        // right-to-left rotation in initViews.
        return this instanceof StoreRatingFragment
                || this instanceof McqQuestionFragment
                || this instanceof RatingFragment
                || this instanceof SurveyNpsFragment;
    }
}
