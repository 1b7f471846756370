/*
 * An immutable snapshot that MultiLevelListAdapter builds for one visible row when asked; it does
 * not change if the row is toggled later. The second of three top-level rows has level 0,
 * idxInLevel 1 and levelSize 3.
 */
package com.ralberia.app51718.structure

/**
 * Position and state of one row of a [MultiLevelListView]: its nesting level (0 = top), its index
 * among its siblings, the number of siblings, and whether it is expandable and expanded.
 */
class ItemInfo(
    val level: Int,
    val idxInLevel: Int,
    val levelSize: Int,
    val isExpanded: Boolean,
    val isExpandable: Boolean
) {
    override fun toString(): String =
        "ItemInfo(level=$level, idxInLevel=$idxInLevel, levelSize=$levelSize, isExpanded=$isExpanded, isExpandable=$isExpandable)"
}
