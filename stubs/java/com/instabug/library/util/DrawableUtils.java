// Stand-in for the feedback SDK's core (com.instabug.library), which is not served here.
package com.instabug.library.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/** Drawable helpers. */
public final class DrawableUtils {
    private DrawableUtils() {
    }

    /** Colors a view's background, keeping its shape (corners, stroke) when it has one. */
    public static void setColor(View view, int color) {
        if (view == null) {
            return;
        }
        Drawable background = view.getBackground();
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background.mutate()).setColor(color);
        } else if (background != null) {
            background.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        } else {
            view.setBackgroundColor(color);
        }
    }
}
