// Stand-in for the feedback SDK's core (com.instabug.library), which is not served here.
package com.instabug.library.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.instabug.library.Instabug;

/** Tints drawables with the SDK's primary color. */
public final class Colorizer {
    private Colorizer() {
    }

    public static Drawable getPrimaryColorTintedDrawable(Drawable drawable) {
        Drawable tinted = drawable.mutate();
        tinted.setColorFilter(Instabug.getPrimaryColor(), PorterDuff.Mode.SRC_IN);
        return tinted;
    }
}
