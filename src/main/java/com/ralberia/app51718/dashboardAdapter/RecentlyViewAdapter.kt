/*
 * Binds a fixed list of SaleItemModel entries to inflated list_single_card_7 cards, one card per
 * entry in list order. Each bind sets the label, the drawable resource and the background. A
 * non-blank colour string goes through Helper.colorcodeverify and then Color.parseColor; a blank
 * one gives the white colour resource.
 */
package com.ralberia.app51718.dashboardAdapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.dashboardDemoModel.SaleItemModel

/**
 * Cards of the demo "recently viewed" row: each item's drawable, label and background colour
 * (white when none is given).
 */
class RecentlyViewAdapter(private val mContext: Context, private val itemsList: ArrayList<SaleItemModel>) :
    RecyclerView.Adapter<RecentlyViewAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(mContext).inflate(R.layout.list_single_card_7, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = itemsList[position]
        holder.tvTitle.text = item.text
        holder.itemImage.setImageResource(item.drawable)
        // Both branches set a background, so a recycled card never keeps the colour of the item it
        // showed before; a string of only spaces counts as no colour.
        if (item.color.isNotBlank()) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // the verified value must be a colour it accepts.
            holder.itemView.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(item.color)))
        } else {
            holder.itemView.setBackgroundResource(R.color.white)
        }
    }

    override fun getItemCount(): Int = itemsList.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        /**
         * The view with id blogImage is the one that shows the item drawable.
         */
        var itemImage: ImageView = itemView.findViewById(R.id.blogImage)
    }
}
