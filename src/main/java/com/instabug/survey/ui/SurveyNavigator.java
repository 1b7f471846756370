/*
 * SurveyActivity implements these; screens call them with the survey they hold, answers included.
 */
package com.instabug.survey.ui;

import com.instabug.survey.models.Survey;

/** Navigation that the survey's host offers its screens. */
public interface SurveyNavigator {
    /** The NPS survey's last screen (rate us) was left: the survey ends. */
    void finishNpsSurvey(Survey survey);

    /** The respondent left the survey without submitting it. */
    void cancelSurvey(Survey survey);

    /**
     * In SurveyActivity this steps the shown progress screen back and ignores the argument.
     */
    void navigateToPreviousQuestion(Survey survey);

    /** What "back" means where the survey is now. */
    void handleBackNavigation(Survey survey);
}
