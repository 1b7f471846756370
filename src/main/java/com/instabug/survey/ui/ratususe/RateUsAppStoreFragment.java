/*
 * A rate-us screen that hides its close button and consumes touches unless store rating is allowed
 * both by the feature flag and by the survey.
 */
package com.instabug.survey.ui.ratususe;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.instabug.survey.settings.FeatureFlags;

public class RateUsAppStoreFragment extends RateUsQuestionFragment {

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        if(closeButton == null )
            return;
        // The click listener is cleared as well as the button hidden.
        closeButton.setOnClickListener(null);
        closeButton.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (survey == null) {
            return true;
        }

        // Returning true consumes the event, so the parent's onTouch runs only when both checks
        // pass.
        if (!FeatureFlags.isAppStoreRatingAllowed() || !survey.isAppStoreRatingEnabled()) {
            return true;
        }else{
            return super.onTouch(v,event);

        }
    }
}
