package com.instabug.survey.ui.dialog.welcome;

import com.instabug.survey.ui.footer.PoweredByFooterView;

/** The survey's welcome screen, with its powered-by footer. */
public interface WelcomeView extends PoweredByFooterView {
    /** The screen is ready with its survey. */
    void onSurveyLoaded();
}
