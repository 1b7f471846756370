/*
 * TextView that applies the shared light face from AppFonts in both constructors, so it takes
 * effect for views built in code and for views inflated from XML.
 */
package com.ralberia.app51718.CustomViews

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

/**
 * TextView drawn in Poppins Light (assets/fonts/Poppins-Light.ttf).
 */
class AppTextViewLight : AppCompatTextView {
    constructor(context: Context) : super(context) {
        AppFonts.apply(this, AppFonts.LIGHT)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        AppFonts.apply(this, AppFonts.LIGHT)
    }
}
