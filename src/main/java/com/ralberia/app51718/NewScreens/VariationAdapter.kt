/*
 * Lists a fixed four rows of the variation_item layout with no data bound to them. The context
 * passed in is stored but never read here.
 */
package com.ralberia.app51718.NewScreens

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ralberia.app51718.R

class VariationAdapter (var mContext: Context) : RecyclerView.Adapter<VariationAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.variation_item, parent, false)
        return ViewHolder(view)
    }


    override fun getItemCount(): Int {
       // The count is constant and is not tied to any data list.
       return 4
    }

    /**
     * Rows keep the inflated layout exactly as defined.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

    }
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

}
