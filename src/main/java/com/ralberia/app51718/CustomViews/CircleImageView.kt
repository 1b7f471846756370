/*
 * ImageView that clips only its picture to a circle, rebuilt whenever its size changes. The
 * background is drawn before onDraw and stays outside the clip.
 */
package com.ralberia.app51718.CustomViews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

/**
 * ImageView whose picture is clipped to the largest circle centred in the view; the background
 * is drawn as set (callers give it a circular shape).
 */
class CircleImageView : AppCompatImageView {
    private val circle = Path()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        circle.reset()
        // The radius is half the shorter side, so a 200x120 view gets a circle of radius 60
        // centred at (100, 60).
        circle.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW)
    }

    override fun onDraw(canvas: Canvas) {
        // Saving before the clip and restoring afterwards keeps the clip off anything drawn later.
        val saved = canvas.save()
        canvas.clipPath(circle)
        super.onDraw(canvas)
        canvas.restoreToCount(saved)
    }
}
