// Stand-in for the feedback SDK's core (com.instabug.library), which is not served here.
package com.instabug.library;

/** Keys of the texts an app may replace with its own. */
public class InstabugCustomTextPlaceHolder {

    public enum Key {
        SURVEYS_WELCOME_SCREEN_TITLE,
        SURVEYS_WELCOME_SCREEN_SUBTITLE,
        SURVEYS_WELCOME_SCREEN_BUTTON,
        SURVEYS_STORE_RATING_THANKS_TITLE,
        SURVEYS_STORE_RATING_THANKS_SUBTITLE,
        SURVEYS_CUSTOM_THANKS_TITLE,
        SURVEYS_CUSTOM_THANKS_SUBTITLE
    }
}
