/*
 * RecyclerView adapter over a fixed list of search keywords. Each row binds its keyword to a text
 * view and gets click handlers that pass that keyword, not the row position, to the remove
 * callback or to the optional pick callback.
 */
package com.ralberia.app51718.Home.Adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralberia.app51718.R
import com.ralberia.app51718.presenter.RemoveItem

/**
 * The recent searches, one keyword a row. The cross hands the keyword to [removeItem]; a tap on
 * the keyword hands it to [onPick] when one is given (to search it again).
 */
class NewSearchAdapter(
    private val items: List<String>,
    private val activity: Activity,
    private val removeItem: RemoveItem,
    private val onPick: ((String) -> Unit)? = null
) : RecyclerView.Adapter<NewSearchAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.search_history_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val keyword = items[position]
        holder.searchText.text = keyword
        // The keyword is captured at bind time, so a click reports the row's text even if
        // positions shift before the next rebind. The adapter never edits items itself.
        holder.removeSearch.setOnClickListener { removeItem.value(keyword) }
        // With no onPick, taps on the keyword do nothing.
        holder.searchText.setOnClickListener { onPick?.invoke(keyword) }
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val searchText: TextView = view.findViewById(R.id.searchText)
        val removeSearch: ImageView = view.findViewById(R.id.removeSearch)
    }
}
