/*
 * Standalone rating screen for a survey. The factory stores the survey and its first question in
 * the arguments, and onCreate reads the survey back. initViews marks the host SurveyActivity as
 * running a standalone survey, shows the close button and shadow, and adjusts the slider margins
 * in landscape. When the slider value changes, the rating is truncated to an integer string and
 * stored as the first question's answer, and then the survey's questions are shown.
 */
package com.instabug.survey.ui.rating;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.instabug.library.util.OrientationUtils;
import com.instabug.survey.models.Survey;
import com.instabug.survey.ui.SurveyActivity;
import com.instabug.survey.ui.custom.RatingSlider;
import com.instabug.survey.ui.starrating.RatingBaseFragment;

public class RatingFragment extends RatingBaseFragment {

    public static RatingFragment newInstance(Survey survey){
        Bundle args = new Bundle();
        args.putSerializable("survey", survey);
        // The survey must have at least one question; get(0) throws on an empty list.
        args.putSerializable("question", survey.getQuestions().get(0));

        RatingFragment ratingFragment = new RatingFragment();
        ratingFragment.setArguments(args);

        return ratingFragment;
    }

    /**
     * Called when the rating value changes.
     */
    @Override
    public void onRatingChanged(RatingSlider ratingBar, float rating, boolean fromUser) {
        // A change is ignored unless the slider exists and the survey has at least one question to
        // hold the answer.
        if (ratingSlider != null) {
            if (survey == null) {
                return;
            }

            if (survey.getQuestions() == null) {
                return;
            }

            if (survey.getQuestions().size() == 0) {
                return;
            }
            ratingSlider.setRating(rating, false);
            // The cast truncates rather than rounds, so a rating of 3.7 is stored as "3".
            String answer = "" + (int) (rating);
            survey.getQuestions().get(0).setAnswer(answer);

            // The answer is stored before this call, so the survey handed on already carries the
            // rating.
            showSurveyQuestions(survey, false);

        }
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        if (getLifecycleActivity() == null) {
            return;
        }
        ((SurveyActivity) getLifecycleActivity()).setStandaloneSurvey(true);

        // The close button and shadow are shown only when both views exist.
        if (closeButton != null && shadowView != null) {
            shadowView.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
            // In landscape the slider gets top and bottom margins of 8, which setMargins takes as
            // pixels.
            if (OrientationUtils.isInLandscape(getLifecycleActivity())) {
                if (ratingSlider == null) {
                    return;
                }

                // The cast assumes the slider's parent is a RelativeLayout.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ratingSlider.getLayoutParams();
                params.setMargins(0, 8, 0, 8);
                ratingSlider.setLayoutParams(params);
                ratingSlider.requestLayout();


            }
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
