/*
 * Gives subclasses the parent's ratingBar under the name ratingSlider, copied once the parent's
 * initViews has run, so it stays null before then.
 */
package com.instabug.survey.ui.starrating;

import android.os.Bundle;
import android.view.View;

import com.instabug.survey.ui.custom.RatingSlider;

/** The star-rating question screen; {@link #ratingSlider} is its star bar. */
public class RatingBaseFragment extends StarRatingQuestionFragment {
    protected RatingSlider ratingSlider;

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        ratingSlider = ratingBar;
    }
}
