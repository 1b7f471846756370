/*
 * View holder that keeps a reference to the inner RecyclerView for newly added items; the caller
 * must set its adapter and layout manager.
 */
package com.ralberia.app51718.dashboardViewHolder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.ralberia.app51718.R

class NewlyAddedProductsView: RecyclerView.ViewHolder{
    var newlyAddedItemRecyclerView:RecyclerView
    constructor(itemView: View) :super(itemView){
        newlyAddedItemRecyclerView = itemView.findViewById(R.id.newlyAddedItemRecyclerView)
    }
}
