/*
 * Holds one survey as the screens pass it around: a fixed id and type, the question list whose
 * SurveyQuestion objects carry the answers, the thank-you texts, the welcome and app-store flags,
 * and the submitted and dismissed outcome. Being Serializable, the whole survey travels with its
 * answers in intents, fragment arguments and saved state. Questions are found by id with
 * findQuestion.
 */
package com.instabug.survey.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A survey: its type (custom, NPS or store rating), its questions with their answers, the
 * thank-you texts, and whether it was submitted or dismissed.
 */
public class Survey implements Serializable {
    public static final int TYPE_CUSTOM = 0;
    public static final int TYPE_NPS = 1;
    public static final int TYPE_STORE_RATING = 2;

    /**
     * The id, the type and the list reference never change after construction; only the answers
     * inside the questions and the flags below do.
     */
    private final long id;
    private final int type;
    private final ArrayList<SurveyQuestion> questions;
    private String thankYouTitle;
    private String thankYouMessage;
    private boolean appStoreRatingEnabled;
    private boolean showWelcomeScreen;
    private boolean submitted;
    private boolean dismissed;

    public Survey(long id, int type, List<SurveyQuestion> questions) {
        this.id = id;
        this.type = type;
        // The given list is copied, so later changes to the caller's list don't reach the survey;
        // a null list throws here.
        this.questions = new ArrayList<>(questions);
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    /**
     * This is the survey's own list, not a copy: a question answered through it is answered in the
     * survey.
     */
    public ArrayList<SurveyQuestion> getQuestions() {
        return questions;
    }

    public boolean isNPSSurvey() {
        return type == TYPE_NPS;
    }

    public boolean isStoreRatingSurvey() {
        return type == TYPE_STORE_RATING;
    }

    public String getThankYouTitle() {
        return thankYouTitle;
    }

    public String getThankYouMessage() {
        return thankYouMessage;
    }

    public void setThankYou(String title, String message) {
        this.thankYouTitle = title;
        this.thankYouMessage = message;
    }

    /** Whether an NPS survey ends on the rate-us screen. */
    public boolean isAppStoreRatingEnabled() {
        return appStoreRatingEnabled;
    }

    public void setAppStoreRatingEnabled(boolean appStoreRatingEnabled) {
        this.appStoreRatingEnabled = appStoreRatingEnabled;
    }

    public boolean shouldShowWelcomeScreen() {
        return showWelcomeScreen;
    }

    public void setShowWelcomeScreen(boolean showWelcomeScreen) {
        this.showWelcomeScreen = showWelcomeScreen;
    }

    public boolean isSubmitted() {
        return submitted;
    }

    public void setSubmitted(boolean submitted) {
        this.submitted = submitted;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    /** The question with this id, or null. */
    public SurveyQuestion findQuestion(long questionId) {
        // A linear scan; with duplicate ids the first question in list order wins.
        for (SurveyQuestion question : questions) {
            if (question.getId() == questionId) {
                return question;
            }
        }
        return null;
    }
}
