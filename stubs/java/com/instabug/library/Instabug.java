// Stand-in for the feedback SDK's core (com.instabug.library), which is not served here.
package com.instabug.library;

import android.graphics.Color;

/** The SDK's settings that the survey screens read: primary color and color theme (SDK defaults). */
public final class Instabug {
    /**
     * Both getters return fixed values; the real SDK returns the color and theme the app set.
     */
    private static final int PRIMARY_COLOR = Color.parseColor("#1D82DC");

    private Instabug() {
    }

    public static int getPrimaryColor() {
        return PRIMARY_COLOR;
    }

    public static InstabugColorTheme getTheme() {
        return InstabugColorTheme.InstabugColorThemeLight;
    }
}
