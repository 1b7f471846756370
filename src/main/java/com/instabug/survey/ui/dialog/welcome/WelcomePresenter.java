/*
 * Decides the powered-by footer from the library's white-labeling feature state, then lets the
 * welcome view go on with onSurveyLoaded; it keeps no state of its own.
 */
package com.instabug.survey.ui.dialog.welcome;

import com.instabug.library.Feature;
import com.instabug.library.core.InstabugCore;
import com.instabug.library.core.ui.BasePresenter;

/** Sets up the welcome screen once its views exist. */
public class WelcomePresenter extends BasePresenter<WelcomeView> {

    public WelcomePresenter(WelcomeView view) {
        super(view);
    }

    /** Shows the powered-by footer unless white labeling is on, then tells the view it is loaded. */
    public void onViewReady() {
        WelcomeView welcomeView = view.get();
        // When the view is already gone, neither the footer nor the loaded signal is touched.
        if (welcomeView == null) {
            return;
        }
        // Any state other than ENABLED shows the footer.
        if (InstabugCore.getFeatureState(Feature.WHITE_LABELING) == Feature.State.ENABLED) {
            welcomeView.hidePoweredByFooter();
        } else {
            welcomeView.showPoweredByFooter();
        }
        welcomeView.onSurveyLoaded();
    }
}
