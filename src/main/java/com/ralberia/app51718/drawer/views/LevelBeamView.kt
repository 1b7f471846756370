/*
 * A view whose width grows with the level given to setLevel. onMeasure asks for one beam plus one
 * gap per level, and onDraw paints the beams over the full padded height. Beam width and gap are
 * given in dp and converted to pixels with the display density.
 */
package com.ralberia.app51718.drawer.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Shows the nesting level of a menu row as one thin vertical beam per level.
 */
class LevelBeamView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    private val beamWidth = 2 * density
    private val beamGap = 8 * density
    /**
     * The paint is black at alpha 0x40, so the beams show as a faint shade over the row.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(0x40, 0, 0, 0) }
    private var level = 0

    fun setLevel(level: Int) {
        // Setting the same level again does nothing; a negative level is stored as 0. A change
        // triggers both a new measure and a redraw.
        if (this.level == level) return
        this.level = maxOf(0, level)
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // At density 2, beams are 4 px wide with 16 px gaps, so level 3 asks for 3 × 20 = 60 px
        // plus the horizontal padding.
        val wanted = paddingLeft + paddingRight + (level * (beamWidth + beamGap)).toInt()
        // The width stays within the parent's limits through resolveSize; the height comes from
        // the spec using the default sizing.
        setMeasuredDimension(
            resolveSize(wanted, widthMeasureSpec),
            getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val top = paddingTop.toFloat()
        val bottom = (height - paddingBottom).toFloat()
        for (i in 0 until level) {
            // Each beam is shifted by half a gap inside its slot: at density 2, beam i starts at
            // paddingLeft + 20·i + 8.
            val left = paddingLeft + i * (beamWidth + beamGap) + beamGap / 2
            canvas.drawRect(left, top, left + beamWidth, bottom, paint)
        }
    }
}
