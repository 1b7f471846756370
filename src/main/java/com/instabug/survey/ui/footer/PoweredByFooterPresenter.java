/*
 * Presenter that shows or hides the survey footer and supplies the thank-you title and message for
 * a survey, chosen by the survey's integer type. It holds its view through the base presenter's
 * weak reference, so each method first checks that the view is still alive and otherwise does
 * nothing or returns an empty string. For type 2 it reads a string resource through the view's
 * fragment and passes it to PlaceHolderUtils with a store-rating key. Type 0 passes the survey's
 * own text with a custom-survey key, type 1 returns the survey's text unchanged, and any other
 * type gives "".
 */
package com.instabug.survey.ui.footer;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.instabug.library.Feature;
import com.instabug.library.InstabugCustomTextPlaceHolder;
import com.instabug.library.core.InstabugCore;
import com.instabug.library.core.ui.BasePresenter;
import com.instabug.library.util.PlaceHolderUtils;
import com.instabug.survey.R;
import com.instabug.survey.models.Survey;

import java.lang.ref.WeakReference;

class PoweredByFooterPresenter extends BasePresenter<PoweredByFooterView> implements FooterContract {

    public PoweredByFooterPresenter(@NonNull PoweredByFooterView view) {
        super(view);
    }

    @Override
    public void refreshFooterVisibility() {
        // The reference field itself may be null, so it is checked before get() is called.
        WeakReference<PoweredByFooterView> viewReference = this.view;
        if (viewReference == null) {
            return;
        }
        PoweredByFooterView view = viewReference.get();
        if (view == null) {
            return;
        }
        // Only the ENABLED state of white labeling hides the footer; any other state shows it.
        if (InstabugCore.getFeatureState(Feature.WHITE_LABELING) == Feature.State.ENABLED) {
            view.hidePoweredByFooter();
        } else {
            view.showPoweredByFooter();
        }
    }

    @Override
    public String getThankYouTitle(Survey currentSurvey) {
        PoweredByFooterView view = this.view.get();
        if (view == null || currentSurvey == null) {
            return "";
        }

        Fragment context = view.getViewContext();
        int surveyType = currentSurvey.getType();
        // Type 2 ignores the survey's own title and uses the fragment's resource string, which may
        // then be replaced through the store-rating placeholder key.
        if (surveyType == 2) {
            String thanksTitle = context.getString(R.string.instabug_store_rating_survey_thanks_title);
            thanksTitle = PlaceHolderUtils.getPlaceHolder(InstabugCustomTextPlaceHolder.Key.SURVEYS_STORE_RATING_THANKS_TITLE, thanksTitle);
            return thanksTitle;
        } else if (surveyType == 0) {
            // Type 0 starts from the survey's own thank-you title, looked up under the
            // custom-survey placeholder key.
            String thanksTitle = currentSurvey.getThankYouTitle();
            thanksTitle = PlaceHolderUtils.getPlaceHolder(InstabugCustomTextPlaceHolder.Key.SURVEYS_CUSTOM_THANKS_TITLE, thanksTitle);
            return thanksTitle;
        } else if (surveyType == 1) {
            // Type 1 returns the survey's title as stored, with no placeholder lookup.
            return currentSurvey.getThankYouTitle();
        }
        // Types other than 0, 1 and 2 have no title.
        return "";
    }

    @Override
    public String getThankYouMessage(Survey currentSurvey) {
        PoweredByFooterView view = this.view.get();
        if (view == null || currentSurvey == null) {
            return "";
        }
        Fragment context = view.getViewContext();
        int surveyType = currentSurvey.getType();
        // Follows the same type rules as getThankYouTitle, using the subtitle resource and the
        // subtitle placeholder keys.
        if (surveyType == 2) {
            String thanksMessage = context.getString(R.string.instabug_store_rating_survey_thanks_subtitle);
            thanksMessage = PlaceHolderUtils.getPlaceHolder(InstabugCustomTextPlaceHolder.Key.SURVEYS_STORE_RATING_THANKS_SUBTITLE, thanksMessage);
            return thanksMessage;
        } else if (surveyType == 0) {
            String thanksMessage = currentSurvey.getThankYouMessage();
            thanksMessage = PlaceHolderUtils.getPlaceHolder(InstabugCustomTextPlaceHolder.Key.SURVEYS_CUSTOM_THANKS_SUBTITLE, thanksMessage);
            return thanksMessage;
        } else if (surveyType == 1) {
            return currentSurvey.getThankYouMessage();
        }
        return "";
    }
}
