// Stand-in for the feedback SDK's core (com.instabug.library), which is not served here.
package com.instabug.library.util;

import android.content.Context;
import android.util.TypedValue;

import androidx.annotation.AttrRes;

/** Reads theme attributes. */
public final class AttrResolver {
    private AttrResolver() {
    }

    /** The color the context's theme gives to {@code attr}, or 0 when the theme does not set it. */
    public static int resolveAttributeColor(Context context, @AttrRes int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        if (value.resourceId != 0) {
            return context.getResources().getColor(value.resourceId, context.getTheme());
        }
        return value.data;
    }
}
