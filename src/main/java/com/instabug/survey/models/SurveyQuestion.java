/*
 * Holds one question and its answer as a single string, whatever the question type; screens write
 * it with setAnswer and the survey flow checks isAnswered before moving on.
 */
package com.instabug.survey.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One question of a survey: its type, text, the options of a multiple-choice question, and the
 * respondent's answer (the chosen option, the score or star count as digits, or the typed text).
 */
public class SurveyQuestion implements Serializable {
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_MCQ = 1;
    public static final int TYPE_STAR_RATING = 2;
    public static final int TYPE_NPS = 3;

    private final long id;
    private final int type;
    private final String title;
    private final ArrayList<String> options;
    private String answer;

    public SurveyQuestion(long id, int type, String title, List<String> options) {
        this.id = id;
        this.type = type;
        this.title = title;
        // Given options are copied; a null list stays null, and getOptions then returns null.
        this.options = options == null ? null : new ArrayList<>(options);
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    /** The question's text. */
    public String getTitle() {
        return title;
    }

    /** The question's text, as the rating and score screens name it. */
    public String getQuestion() {
        return title;
    }

    public ArrayList<String> getOptions() {
        return options;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public boolean isAnswered() {
        // A blank answer counts as unanswered: null, "" and "  " give false, while " 7 " gives
        // true.
        return answer != null && !answer.trim().isEmpty();
    }

    @Override
    public String toString() {
        return title + " = " + answer;
    }
}
