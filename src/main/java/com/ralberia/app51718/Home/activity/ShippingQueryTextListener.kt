/*
 * Search box handler for the multi-choice dialog that passes each query to the adapter's filter.
 */
package com.ralberia.app51718.Home.activity

import android.widget.ListView
import androidx.appcompat.widget.SearchView

/**
 * Filters the options of the multi-choice dialog by the typed text.
 */
class ShippingQueryTextListener(private val listener: ShippingOptionsClickListener, private val list: ListView) :
    SearchView.OnQueryTextListener {

    /**
     * Submitting filters the same way as typing.
     */
    override fun onQueryTextSubmit(query: String?): Boolean = onQueryTextChange(query)

    override fun onQueryTextChange(newText: String?): Boolean {
        (list.adapter as? ShippingChoiceAdapter ?: listener.activity.shippingAdapter)?.filter?.filter(newText.orEmpty())
        // Returning true marks the query as handled.
        return true
    }
}
