package com.instabug.survey.ui.progress;

import com.instabug.survey.models.SurveyQuestion;

/** Told by a question screen when its question's answer changes. */
public interface AnswerListener {
    /** An option was chosen or the text was edited. */
    void onAnswerChanged(SurveyQuestion question);

    /** The star rating moved; the answer may have been cleared. */
    void onAnswerUpdated(SurveyQuestion question);

    /** A score was picked. */
    void onAnswered(SurveyQuestion question);
}
