/*
 * The contract for the footer's presenter: it controls the footer's visibility and gives the
 * thank-you texts of a given survey.
 */
package com.instabug.survey.ui.footer;

import com.instabug.survey.models.Survey;

/** What the powered-by footer's presenter offers. */
public interface FooterContract {
    void refreshFooterVisibility();

    String getThankYouTitle(Survey survey);

    String getThankYouMessage(Survey survey);
}
