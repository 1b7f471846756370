/*
 * View holder for a dashboard row made of a title, a button-like label and a nested horizontal
 * RecyclerView. The context and list come in through the constructor and stay fixed for the
 * holder's life. Each call to bindData fills the title from the given item and rebuilds the inner
 * list from the constructor's list, not from that item.
 */
package com.ralberia.app51718.dashboardViewHolder

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralberia.app51718.Dashboard_Item_Type
import com.ralberia.app51718.R
import com.ralberia.app51718.dashboardAdapter.RecentlyViewAdapter
import com.ralberia.app51718.dashboardDemoModel.SaleItemModel

/**
 * arrayList1 feeds every inner adapter this holder creates, so changes to that list show up only
 * when bindData runs again or the adapter is told to refresh.
 */
class DashboardHorizontalRecyclerView(itemView: View,internal var mContext:Context,internal var arrayList1:ArrayList<SaleItemModel>) :
    RecyclerView.ViewHolder(itemView){
        var dashboard_horizontal_RecyclerView:RecyclerView=itemView.findViewById(R.id.dashboard_horizontal_RecyclerView)
        var dashboardItemType:TextView=itemView.findViewById(R.id.dashboardItemType)
        var dashboardItemTypeBtn:TextView= itemView.findViewById(R.id.dashboardItemTypeBtn)
        var horizontalViewLay:ConstraintLayout= itemView.findViewById(R.id.horizontalViewLay)

    @SuppressLint("ResourceAsColor")
    fun bindData(saleItemModel: SaleItemModel,item_type: Int){
        // Any other item_type leaves every view as it was, including views left over from an
        // earlier bind of this recycled holder.
        if(item_type==Dashboard_Item_Type.RECENTLY_VIEWD_SECTION) {
            dashboardItemType.text = saleItemModel.text
            dashboardItemType.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    Toast.makeText(mContext, "dashboard is clicked", Toast.LENGTH_SHORT).show()
                }
            })

            // A new adapter is made on every bind, so the inner list's scroll position is not kept
            // between binds.
            val adapter = RecentlyViewAdapter(mContext, arrayList1)
            // Marks the inner list's size as unaffected by changes to its adapter's contents,
            // which lets RecyclerView skip some layout passes.
            dashboard_horizontal_RecyclerView.setHasFixedSize(true)
            dashboard_horizontal_RecyclerView.layoutManager =
                LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            dashboard_horizontal_RecyclerView.adapter = adapter
            // With nested scrolling off, the inner row does not pass nested scroll events up to
            // the outer list.
            dashboard_horizontal_RecyclerView.isNestedScrollingEnabled =
                false
        }

    }
}
