// Stand-in for the feedback SDK's core (com.instabug.library), which is not served here.
package com.instabug.library.util;

import android.app.Activity;
import android.content.res.Configuration;

/** Orientation helpers. */
public final class OrientationUtils {
    private OrientationUtils() {
    }

    public static boolean isInLandscape(Activity activity) {
        return activity != null
                && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
