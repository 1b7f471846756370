// Stand-in for the feedback SDK's core (com.instabug.library), which is not served here.
package com.instabug.library.util;

import com.instabug.library.InstabugCustomTextPlaceHolder;

/** Texts an app may replace. No app sets custom texts here, so each key gives its default. */
public final class PlaceHolderUtils {
    private PlaceHolderUtils() {
    }

    public static String getPlaceHolder(InstabugCustomTextPlaceHolder.Key key, String defaultText) {
        return defaultText;
    }
}
