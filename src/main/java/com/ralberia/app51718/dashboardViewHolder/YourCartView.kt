/*
 * View holder that keeps a reference to one inner RecyclerView, found once at construction.
 */
package com.ralberia.app51718.dashboardViewHolder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.ralberia.app51718.R

class YourCartView: RecyclerView.ViewHolder{
    var yourCartItemRecyclerView:RecyclerView
    constructor(itemView: View) :super(itemView){
        // This looks up the same id that the horizontal dashboard row uses for its inner list.
        yourCartItemRecyclerView = itemView.findViewById(R.id.dashboard_horizontal_RecyclerView)
    }
}
