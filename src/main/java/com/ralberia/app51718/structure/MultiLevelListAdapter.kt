/*
 * A flattened tree adapter. Objects become Node records, built one level at a time when a node is
 * expanded. refresh walks the expanded nodes depth first into visible, which every BaseAdapter
 * method indexes. Collapsing discards the children, so reopening asks getSubObjects again and
 * those children start collapsed. Every change of state goes through refresh, which rebuilds
 * visible and notifies the list.
 */
package com.ralberia.app51718.structure

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

/**
 * Adapter of a [MultiLevelListView]. Subclasses describe the tree (children and expandability of
 * each object) and build the row views; this class keeps the expanded state and shows the visible
 * rows (top-level objects plus the children of every expanded group) as a flat list.
 */
abstract class MultiLevelListAdapter : BaseAdapter() {

    /** One object of the tree with its place among its siblings and its expanded state. */
    private class Node(val obj: Any, val parent: Node?, val level: Int, val idxInLevel: Int, val levelSize: Int) {
        var expandable = false
        var expanded = false
        var children: List<Node> = emptyList()
    }

    private var roots: List<Node> = emptyList()
    /**
     * The rows in display order: a node, then its visible descendants, then its next sibling.
     */
    private val visible = ArrayList<Node>()

    /**
     * Turning this on expands every node to full depth at once; turning it off leaves open nodes
     * open.
     */
    internal var alwaysExpanded = false
        set(value) {
            field = value
            if (value) {
                roots.forEach { expandAll(it) }
                refresh()
            }
        }

    /**
     * Under SINGLE, opening a node closes its open siblings.
     */
    internal var nestType = NestType.MULTIPLE

    /** The children of [obj]; only asked for objects that are expandable. */
    abstract fun getSubObjects(obj: Any): List<*>?

    abstract fun isExpandable(obj: Any): Boolean

    /** The row view for [obj]; [convertView] is a recycled row or null. */
    abstract fun getViewForObject(obj: Any, convertView: View?, itemInfo: ItemInfo): View?

    /** Replaces the whole tree with these top-level objects, all collapsed (unless always expanded). */
    fun setDataItems(items: List<*>?) {
        roots = buildLevel(items, null)
        if (alwaysExpanded) roots.forEach { expandAll(it) }
        refresh()
    }

    private fun buildLevel(objects: List<*>?, parent: Node?): List<Node> {
        // Null entries are dropped before indices are given, so idxInLevel and levelSize count
        // only real objects; a null list gives no nodes.
        val list = objects?.filterNotNull() ?: emptyList()
        val level = if (parent == null) 0 else parent.level + 1
        return list.mapIndexed { i, obj ->
            Node(obj, parent, level, i, list.size).also { it.expandable = isExpandable(obj) }
        }
    }

    private fun expand(node: Node) {
        // Leaves and nodes that are already open are left as they are, which also lets expandAll
        // stop at leaves.
        if (!node.expandable || node.expanded) return
        if (nestType == NestType.SINGLE && !alwaysExpanded) {
            val siblings = node.parent?.children ?: roots
            // Under SINGLE, opening B while its sibling A is open closes A and discards A's
            // children. When always expanded, nothing is closed.
            siblings.filter { it !== node && it.expanded }.forEach { it.expanded = false; it.children = emptyList() }
        }
        // Children are rebuilt from getSubObjects on every expand, so the tree reflects the
        // subclass's data at that moment.
        node.children = buildLevel(getSubObjects(node.obj), node)
        node.expanded = true
    }

    private fun expandAll(node: Node) {
        expand(node)
        node.children.forEach { expandAll(it) }
    }

    private fun collapse(node: Node) {
        node.expanded = false
        node.children = emptyList()
    }

    private fun refresh() {
        visible.clear()
        roots.forEach { addVisible(it) }
        notifyDataSetChanged()
    }

    private fun addVisible(node: Node) {
        visible.add(node)
        if (node.expanded) node.children.forEach { addVisible(it) }
    }

    private fun infoOf(node: Node) = ItemInfo(node.level, node.idxInLevel, node.levelSize, node.expanded, node.expandable)

    internal fun isGroupAt(position: Int) = visible[position].expandable

    internal fun itemInfoAt(position: Int) = infoOf(visible[position])

    /** Opens or closes the group shown at [position]; returns its new state. */
    internal fun toggleAt(position: Int): ItemInfo {
        // position indexes visible rows, not the tree; an out-of-range position throws
        // IndexOutOfBoundsException.
        val node = visible[position]
        if (node.expanded) collapse(node) else expand(node)
        refresh()
        // The info is read after the toggle, so isExpanded reports the new state.
        return infoOf(node)
    }

    override fun getCount(): Int = visible.size

    override fun getItem(position: Int): Any = visible[position].obj

    /**
     * Ids are plain positions, so they change when rows above a row open or close.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val node = visible[position]
        // A null view from the subclass is replaced by an empty View, so getView never returns
        // null.
        return getViewForObject(node.obj, convertView, infoOf(node)) ?: View(parent.context)
    }
}
