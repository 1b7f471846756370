/*
 * Forces a square by measuring twice, the second time with the measured width as the exact size of
 * both sides.
 */
package com.ralberia.app51718.Utils

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * RelativeLayout whose height always equals its measured width; match_parent children fill the
 * square.
 */
class SquareLayout : RelativeLayout {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Example: a width of 300px gives an exact 300 by 300 square, whatever height spec came
        // in.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
        val side = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY)
        super.onMeasure(side, side)
    }
}
