/*
 * Callback contract for clicks in a multi-level list, split between leaf rows and expandable group
 * rows.
 */
package com.ralberia.app51718.structure

import android.view.View

/**
 * Clicks on a [MultiLevelListView]: leaves go to onItemClicked, expandable rows to
 * onGroupItemClicked (after the group has been expanded or collapsed).
 */
interface OnItemClickListener {
    fun onItemClicked(parent: MultiLevelListView, view: View, item: Any, itemInfo: ItemInfo)

    fun onGroupItemClicked(parent: MultiLevelListView, view: View, item: Any, itemInfo: ItemInfo)
}
