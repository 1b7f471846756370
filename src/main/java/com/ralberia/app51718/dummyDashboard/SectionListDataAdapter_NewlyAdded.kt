/*
 * Shows newly added items as cards with a title and a fixed placeholder image. The list may be
 * null, in which case it counts as empty. Tapping a card shows its title in a toast.
 */
package com.ralberia.app51718.dummyDashboard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.ralberia.app51718.R
import com.ralberia.app51718.dummyDashboard.dummyModel.NewlyModel

class SectionListDataAdapter_NewlyAdded(private val mContext: Context, private val itemsList: ArrayList<NewlyModel>?) : RecyclerView.Adapter<SectionListDataAdapter_NewlyAdded.SingleItemRowHolder>() {
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SingleItemRowHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.list_single_card_7, null)
        return SingleItemRowHolder(v)
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, position: Int) {
        // getItemCount returns 0 for a null list, so this line only runs when the list is
        // non-null.
        val singleItem = itemsList!![position]
        holder.tvTitle.text = singleItem.name
        // No image is loaded from the item, so every card shows the placeholder.
        holder.itemImage.setImageResource(R.drawable.placeholder)
    }

    override fun getItemCount(): Int {
        return itemsList?.size ?: 0
    }


    inner class SingleItemRowHolder : RecyclerView.ViewHolder {
        var tvTitle: TextView
        var itemImage: ImageView

        constructor(itemView: View) : super(itemView) {
            tvTitle = itemView.findViewById<View>(R.id.tvTitle) as TextView
            itemImage = itemView.findViewById<View>(R.id.blogImage) as ImageView
            // The toast reads the view's current text, which belongs to the item last bound to
            // this recycled holder.
            itemView.setOnClickListener { v -> Toast.makeText(v.context, tvTitle.text, Toast.LENGTH_SHORT).show() }
        }
    }
}
