/*
 * View holder that keeps a reference to the men ImageView, found once when the holder is
 * constructed.
 */
package com.ralberia.app51718.dashboardViewHolder

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.ralberia.app51718.R

class CategorySectionView: RecyclerView.ViewHolder{
    constructor(itemView: View) :super(itemView){
        // The cast throws if no view has this id or the view is not an ImageView, so the layout
        // must contain one.
        men = itemView.findViewById<View>(R.id.men) as ImageView
    }
    var men: ImageView

}
