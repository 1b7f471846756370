// Stand-in for the feedback SDK's core (com.instabug.library), which is not served here.
package com.instabug.library;

/** The SDK's light and dark color themes. */
public enum InstabugColorTheme {
    InstabugColorThemeLight,
    InstabugColorThemeDark
}
