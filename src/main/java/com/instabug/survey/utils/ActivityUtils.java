/*
 * Hides the soft keyboard of an activity by handing it to KeyboardUtils.hideKeyboard, which
 * ignores a null activity.
 */
package com.instabug.survey.utils;

import android.app.Activity;

/** Activity helpers. */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    /** A touch on the survey card outside a text field: the soft keyboard goes away. */
    public static void onActivityTouched(Activity activity) {
        KeyboardUtils.hideKeyboard(activity);
    }
}
