/*
 * TextView that applies the shared regular face from AppFonts in both constructors, so it takes
 * effect for views built in code and for views inflated from XML.
 */
package com.ralberia.app51718.CustomViews

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

/**
 * TextView drawn in Poppins Regular (assets/fonts/Poppins-Regular.ttf).
 */
class AppTextViewRegular : AppCompatTextView {
    constructor(context: Context) : super(context) {
        AppFonts.apply(this, AppFonts.REGULAR)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        AppFonts.apply(this, AppFonts.REGULAR)
    }
}
