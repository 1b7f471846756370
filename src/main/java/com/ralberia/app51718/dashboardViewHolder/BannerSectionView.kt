/*
 * View holder that looks up the kidss ImageView once, when the holder is built, so binding code
 * reuses it and does not search again.
 */
package com.ralberia.app51718.dashboardViewHolder

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.ralberia.app51718.R

class BannerSectionView(itemView: View): RecyclerView.ViewHolder(itemView) {
    var kidss:ImageView = itemView.findViewById(R.id.kidss)

}
