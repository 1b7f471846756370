/*
 * TextView that applies the shared medium face from AppFonts in both constructors, so it takes
 * effect for views built in code and for views inflated from XML.
 */
package com.ralberia.app51718.CustomViews

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

/**
 * TextView drawn in Poppins Medium (assets/fonts/Poppins-Medium.ttf).
 */
class AppTextViewMedium : AppCompatTextView {
    constructor(context: Context) : super(context) {
        AppFonts.apply(this, AppFonts.MEDIUM)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        AppFonts.apply(this, AppFonts.MEDIUM)
    }
}
