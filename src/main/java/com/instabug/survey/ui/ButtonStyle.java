/*
 * SurveyActivity keeps the current value, and BaseSurveyFragment2.applyButtonStyle draws it.
 */
package com.instabug.survey.ui;

/** Look of the survey's next/submit button: filled, outlined, or none (a collapsed partial card). */
public enum ButtonStyle {
    PRIMARY,
    SECONDARY,
    PARTIAL
}
