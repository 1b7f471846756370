/*
 * Re-applies text direction and start alignment from the current locale to a TextView, and is
 * meant to be called again whenever the locale may have changed.
 */
package com.instabug.survey.util;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.instabug.library.util.LocaleHelper;

/** TextView helpers. */
public final class TextViewUtils {
    private TextViewUtils() {
    }

    /** Aligns the text to the start side of the current locale, which may change while paused. */
    public static void update(TextView textView) {
        boolean rtl = LocaleHelper.isRTL(textView.getContext());
        textView.setTextDirection(rtl ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR);
        // Vertical gravity is kept, and horizontal becomes START unless it was exactly
        // CENTER_HORIZONTAL, so centred text stays centred.
        int vertical = textView.getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        int horizontal = textView.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal != Gravity.CENTER_HORIZONTAL) {
            textView.setGravity(vertical | Gravity.START);
        }
    }
}
