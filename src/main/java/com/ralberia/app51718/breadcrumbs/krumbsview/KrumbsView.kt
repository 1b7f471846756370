/*
 * Keeps the crumbs in a list and rebuilds the whole row of views from it after every change, so
 * the views hold no state of their own. Each crumb becomes a TextView, with a separator ImageView
 * before every crumb except the first. Only the earlier crumbs get click listeners. A tap trims
 * the list back to the tapped crumb before the listener runs. The colour, icon and font setters
 * store their value and rebuild at once.
 */
package com.ralberia.app51718.breadcrumbs.krumbsview

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.ralberia.app51718.R
import com.ralberia.app51718.breadcrumbs.model.Krumb

/**
 * Breadcrumb bar: the crumbs in a horizontally scrolling row, separated by an icon. The last crumb
 * is the current one; tapping an earlier crumb drops the crumbs after it and calls the
 * previous-item listener.
 */
class KrumbsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    private val row = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }
    private val krumbs = ArrayList<Krumb>()
    private var previousItemTextColor = Color.GRAY
    private var currentItemTextColor = Color.parseColor("#212121")
    @DrawableRes
    private var separatorIcon = R.drawable.ic_forwardsvg
    private var separatorTintColor: Int? = null
    private var krumbTypeface: Typeface? = null
    private var onPreviousItemClickListener: (() -> Unit)? = null

    init {
        isHorizontalScrollBarEnabled = false
        addView(row, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /** The crumbs, first to current (a copy). */
    val items: List<Krumb>
        get() = ArrayList(krumbs)

    /** Same as [items]. */
    val items_2: List<Krumb>
        get() = items

    val size: Int
        get() = krumbs.size

    fun addItem(krumb: Krumb) {
        krumbs.add(krumb)
        render()
        // The scroll is posted so it runs after layout, once the new crumb has a width; that
        // brings the current crumb at the end of the row into view.
        post { fullScroll(FOCUS_RIGHT) }
    }

    fun removeLastItem() {
        // Removing from an empty list does nothing.
        if (krumbs.isEmpty()) return
        krumbs.removeAt(krumbs.size - 1)
        render()
    }

    fun removeAllItems() {
        krumbs.clear()
        render()
    }

    fun setOnPreviousItemClickListener(listener: (() -> Unit)?) {
        onPreviousItemClickListener = listener
    }

    fun setPreviousItemTextColor(@ColorRes colorRes: Int) {
        previousItemTextColor = ContextCompat.getColor(context, colorRes)
        render()
    }

    fun setSeparatorIcon(@DrawableRes iconRes: Int) {
        separatorIcon = iconRes
        render()
    }

    fun setSeparatorTintColor(@ColorRes colorRes: Int) {
        separatorTintColor = ContextCompat.getColor(context, colorRes)
        render()
    }

    /** Font of the crumbs, loaded from the app assets (e.g. "fonts/Poppins-Light.ttf"). */
    fun setTypeface(assetPath: String) {
        krumbTypeface = try {
            Typeface.createFromAsset(context.assets, assetPath)
        } catch (e: RuntimeException) {
            // A missing or unreadable asset clears the font, so the crumbs fall back to the
            // default TextView typeface.
            null
        }
        render()
    }

    private fun onKrumbClicked(index: Int) {
        // Tapping the current crumb, or any index past it, does nothing, and the listener is not
        // called.
        if (index >= krumbs.size - 1) return
        // Example: with crumbs A, B, C and D, a tap on B (index 1) clears indices 2 and 3, leaving
        // A and B with B current. The row is rebuilt before the listener runs, so the listener
        // sees the trimmed list.
        krumbs.subList(index + 1, krumbs.size).clear()
        render()
        onPreviousItemClickListener?.invoke()
    }

    private fun render() {
        row.removeAllViews()
        // For an empty list this is -1 and the loop never runs, so the row is simply left cleared.
        val last = krumbs.size - 1
        krumbs.forEachIndexed { index, krumb ->
            if (index > 0) row.addView(separatorView())
            row.addView(TextView(context).apply {
                text = krumb.title
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                setPadding(dp(4), dp(10), dp(4), dp(10))
                krumbTypeface?.let { typeface = it }
                if (index == last) {
                    setTextColor(currentItemTextColor)
                } else {
                    setTextColor(previousItemTextColor)
                    // Each view captures its own index. This works because every change to krumbs
                    // rebuilds all the views.
                    setOnClickListener { onKrumbClicked(index) }
                }
            })
        }
    }

    private fun separatorView() = ImageView(context).apply {
        layoutParams = LinearLayout.LayoutParams(dp(16), dp(16))
        scaleType = ImageView.ScaleType.FIT_CENTER
        // A zero resource id leaves the separator without an image.
        if (separatorIcon != 0) setImageResource(separatorIcon)
        // SRC_IN keeps the icon's shape and paints it entirely in the tint colour. Without a tint,
        // the icon keeps its own colours.
        separatorTintColor?.let { setColorFilter(it, PorterDuff.Mode.SRC_IN) }
    }

    /**
     * The result is truncated, e.g. 4dp at density 2.75 gives 11px.
     */
    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()
}
