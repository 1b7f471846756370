/*
 * A ListView that handles taps itself: it maps the tapped position to an adapter row, toggles
 * groups through the adapter, and reports the tap to this package's OnItemClickListener.
 * alwaysExpanded and nestType are kept on the view and copied to any adapter set later, so they
 * may be set before or after setAdapter.
 */
package com.ralberia.app51718.structure

import android.content.Context
import android.util.AttributeSet
import android.widget.ListAdapter
import android.widget.ListView

/**
 * Expandable multi-level list. A [MultiLevelListAdapter] supplies the tree; tapping a group expands
 * or collapses it (unless always expanded) and is reported to onGroupItemClicked, tapping a leaf
 * to onItemClicked. With wrap_content it takes the height of all its visible rows.
 */
class MultiLevelListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.listViewStyle
) : ListView(context, attrs, defStyleAttr) {

    private var multiLevelAdapter: MultiLevelListAdapter? = null
    // Qualified: inside a ListView the simple name means AdapterView.OnItemClickListener.
    private var itemClickListener: com.ralberia.app51718.structure.OnItemClickListener? = null
    private var alwaysExpanded = false
    private var nestType = NestType.MULTIPLE

    init {
        divider = null
        dividerHeight = 0
        super.setOnItemClickListener { _, view, position, _ ->
            val adapter = multiLevelAdapter ?: return@setOnItemClickListener
            // ListView positions count header views first, so they are subtracted; taps on headers
            // or footers fall outside the adapter range and are ignored.
            val index = position - headerViewsCount
            if (index < 0 || index >= adapter.count) return@setOnItemClickListener
            val item = adapter.getItem(index)
            if (adapter.isGroupAt(index)) {
                // When every group is always open, a group tap only reports the group's current
                // info and does not toggle it.
                val info = if (alwaysExpanded) adapter.itemInfoAt(index) else adapter.toggleAt(index)
                itemClickListener?.onGroupItemClicked(this, view, item, info)
            } else {
                itemClickListener?.onItemClicked(this, view, item, adapter.itemInfoAt(index))
            }
        }
    }

    /** Takes a [MultiLevelListAdapter]; any other adapter is shown as a plain list. */
    override fun setAdapter(adapter: ListAdapter?) {
        // Any other adapter leaves multiLevelAdapter null, and taps then report nothing.
        multiLevelAdapter = adapter as? MultiLevelListAdapter
        multiLevelAdapter?.let {
            // nestType is copied before alwaysExpanded, because setting alwaysExpanded to true
            // expands the whole tree at once.
            it.nestType = nestType
            it.alwaysExpanded = alwaysExpanded
        }
        super.setAdapter(adapter)
    }

    /**
     * This overload takes this package's listener. Calling the inherited setOnItemClickListener
     * would replace the tap handler installed in init.
     */
    fun setOnItemClickListener(listener: com.ralberia.app51718.structure.OnItemClickListener?) {
        itemClickListener = listener
    }

    /** When true every group is shown open and clicks no longer collapse them. */
    fun setAlwaysExpanded(alwaysExpanded: Boolean) {
        this.alwaysExpanded = alwaysExpanded
        // Setting this to true on an attached adapter expands the whole tree at once.
        multiLevelAdapter?.alwaysExpanded = alwaysExpanded
    }

    fun setNestType(nestType: NestType) {
        this.nestType = nestType
        multiLevelAdapter?.nestType = nestType
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Unbounded (e.g. inside a scroll view) a ListView measures only its first row: measure all.
        val heightSpec = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // The top two bits of a MeasureSpec hold the mode, so Int.MAX_VALUE shr 2 is a large
            // size that still fits. Under AT_MOST, ListView measures all rows and adds their
            // heights.
            MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
        } else {
            heightMeasureSpec
        }
        super.onMeasure(widthMeasureSpec, heightSpec)
    }
}
