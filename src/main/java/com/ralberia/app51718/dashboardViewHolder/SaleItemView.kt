/*
 * View holder that keeps references to the view-all label and the inner sale-item RecyclerView,
 * found once at construction.
 */
package com.ralberia.app51718.dashboardViewHolder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralberia.app51718.R

class SaleItemView(itemView: View): RecyclerView.ViewHolder(itemView) {
    /**
     * Starts as null and is never assigned here; the star projection lets it hold a list of any
     * element type.
     */
    internal var arrayList: ArrayList<*>? = null
    var viewAllSaleItem:TextView = itemView.findViewById(R.id.viewAllSaleItem)
    var saleItemRecyclerView:RecyclerView = itemView.findViewById(R.id.saleItemRecyclerView)
}
