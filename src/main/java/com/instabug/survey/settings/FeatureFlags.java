/*
 * Holds two process-wide switches, both on by default. SurveyActivity and BaseSurveyFragment2 read
 * them at the moment they act, so a change takes effect on the next back press or submission.
 */
package com.instabug.survey.settings;

/** Survey settings: back navigation between questions and the app-store rating ending. */
public final class FeatureFlags {
    private static boolean appStoreRatingAllowed = true;
    private static boolean backNavigationEnabled = true;

    private FeatureFlags() {
    }

    public static boolean isAppStoreRatingAllowed() {
        return appStoreRatingAllowed;
    }

    public static void setAppStoreRatingAllowed(boolean allowed) {
        appStoreRatingAllowed = allowed;
    }

    public static boolean isBackNavigationEnabled() {
        return backNavigationEnabled;
    }

    public static void setBackNavigationEnabled(boolean enabled) {
        backNavigationEnabled = enabled;
    }
}
