// Stand-in for the feedback SDK's core (com.instabug.library), which is not served here.
package com.instabug.library.util;

import android.content.Context;
import android.view.View;

/** Locale helpers. */
public final class LocaleHelper {
    private LocaleHelper() {
    }

    /** Whether the context's configuration lays out right to left. */
    public static boolean isRTL(Context context) {
        return context != null
                && context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
