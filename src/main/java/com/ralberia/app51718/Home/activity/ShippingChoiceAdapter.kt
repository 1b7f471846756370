/*
 * Backs the multi-choice checkout dialog's list. Options are turned from HTML into plain text, the
 * field's current comma-separated value pre-checks the matching options, and each tap on a row
 * toggles its option in checked. The adapter's filter only hides rows, while checked is keyed by
 * text, so ShippingOkClickListener can join checked into the field's value whatever is visible at
 * the time.
 */
package com.ralberia.app51718.Home.activity

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.text.HtmlCompat

/**
 * The options of a multi-choice checkout field, as checkable rows in the field's typeface. The
 * picked options are kept in [checked] by their text, so they stay picked while the search filters
 * the rows.
 */
class ShippingChoiceAdapter(
    private val listener: ShippingOptionsClickListener,
    private val typeface: Typeface,
    context: Context,
    @LayoutRes resource: Int,
    items: List<*>
) : ArrayAdapter<String>(context, resource, items.map { HtmlCompat.fromHtml(it.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString() }.toMutableList()) {

    /** The picked options, in the order they were picked; starts with those already in the field. */
    val checked = LinkedHashSet<String>()

    init {
        // Example: a field showing "Red, Blue" pre-checks the options "Red" and "Blue"; a view
        // that is not a TextView, or empty text, checks nothing.
        val current = (listener.activity.sSelectView as? TextView)?.text?.toString().orEmpty().split(", ")
        for (i in 0 until count) if (getItem(i) in current) checked.add(getItem(i)!!)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = super.getView(position, convertView, parent) as CheckedTextView
        val option = getItem(position).orEmpty()
        row.typeface = typeface
        // Arabic and Persian, as read from activity.first, are shown right to left.
        row.textDirection = if (listener.activity.first == "ar" || listener.activity.first == "fa") {
            View.TEXT_DIRECTION_RTL
        } else {
            View.TEXT_DIRECTION_LTR
        }
        // Rows are recycled, so the check state and click handler are set again on every bind.
        row.isChecked = option in checked
        row.setOnClickListener {
            // remove returns false when the option was not picked, so this one line toggles it.
            if (!checked.remove(option)) checked.add(option)
            row.isChecked = option in checked
        }
        return row
    }
}
