/*
 * The outer dashboard adapter, with one row per section read from Room once, in init. The list is
 * filtered there, so every position maps to a section that onBindViewHolder can render. Each row's
 * inner RecyclerView gets a layout manager and a section adapter chosen by style.view_type. The
 * sections are never reloaded, so a changed cache appears only in a newly created adapter.
 */
package com.ralberia.app51718.dummyDashboard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralberia.app51718.ModelClasses.DashboardModel.DashboardItems
import com.ralberia.app51718.ModelClasses.products.Product
import com.ralberia.app51718.R
import com.ralberia.app51718.RoomDatabase.AppDataBase
import com.ralberia.app51718.presenter.ScreenRemove

/**
 * The dashboard: one row per cached section (dashboard table, in position order) showing its label
 * and its items in a horizontal, grid or vertical list filled by the section adapter for its
 * style.view_type. Disabled sections, sections without items and unknown view types are left out.
 */
class RecyclerViewDataAdapter(private val mContext: Context, private val screenRemove: ScreenRemove) :
    RecyclerView.Adapter<RecyclerViewDataAdapter.ItemRowHolder>() {

    /**
     * The worker thread in init replaces this list once; if the query throws, it stays empty and
     * the dashboard has no rows.
     */
    private var dashboardItemsArrayList: List<DashboardItems> = ArrayList()

    init {
        // Room refuses main-thread queries, so the read runs on a worker that is joined.
        val thread = Thread {
            try {
                // Kept sections have an enable other than 0, a non-empty value list, and a view
                // type listed in isKnownType.
                dashboardItemsArrayList = AppDataBase.getAppDatabase(mContext).dashboardItemsDao().getDashboardArrayList()
                    .filter { it.enable != 0 && !it.value.isNullOrEmpty() && isKnownType(it.style?.view_type) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        thread.start()
        try {
            // The join makes the constructing thread wait for the read, so getItemCount is correct
            // as soon as the adapter exists; an interruption may leave the list empty.
            thread.join()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemRowHolder {
        // Every row uses the same layout, so one view type is enough and any holder can show any
        // section.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.dashboard_horizontal_list, parent, false)
        return ItemRowHolder(v)
    }

    override fun onBindViewHolder(holder: ItemRowHolder, position: Int) {
        val section = dashboardItemsArrayList[position]
        // The filter in init already made value non-empty; the fallback only guards against a
        // null.
        val items: ArrayList<Product> = section.value ?: ArrayList()
        val style = section.style
        val title = section.label ?: ""
        holder.itemTitle.text = title
        // Both branches set visibility, so a recycled row never keeps the title state of the
        // section it showed before.
        holder.itemTitle.visibility = if (title.isBlank()) View.GONE else View.VISIBLE

        val list = holder.recyclerView
        // Nested scrolling is turned off, so the inner list does not dispatch nested scrolling to
        // the outer one.
        list.isNestedScrollingEnabled = false
        // Each branch sets a new layout manager and adapter, so a recycled row never shows the
        // previous section's list. Because init dropped unknown and null types, one branch always
        // matches.
        when (style?.view_type) {
            CATEGORIES -> {
                list.layoutManager = horizontal()
                list.adapter = SectionListDataAdapter_CatOneByeOne(mContext, items)
            }
            SALE_PRODUCTS -> {
                // Sale and new-arrival sections use the same adapter; only the layout differs: a
                // two-column grid here, a horizontal row for new arrivals.
                list.layoutManager = GridLayoutManager(mContext, 2)
                list.adapter = SectionListDataAdapter_newarrival(mContext, items)
            }
            FEATURED_PRODUCTS -> {
                list.layoutManager = horizontal()
                list.adapter = SectionListDataAdapter_Featured_products(mContext, items)
            }
            NEW_ARRIVALS -> {
                list.layoutManager = horizontal()
                list.adapter = SectionListDataAdapter_newarrival(mContext, items)
            }
            RECENTLY_VIEWED -> {
                list.layoutManager = horizontal()
                list.adapter = SectionListDataAdapter_Prod1xn(mContext, items)
            }
            BLOG_CATEGORIES -> {
                // A grid_count that is null or outside 1..4 falls back to 2: 6 gives 2 columns, 3
                // gives 3. The same count is also passed to the adapter.
                val count = style?.grid_count?.takeIf { it in 1..4 } ?: 2
                list.layoutManager = GridLayoutManager(mContext, count)
                // A blank or missing shape, grid colour or text colour falls back to "1",
                // "#FFFFFF" or "#000000".
                list.adapter = SectionListDataAdapter_cate_2xn_Blogs(
                    mContext, items,
                    style?.grid_shape_type?.takeIf { it.isNotBlank() } ?: "1",
                    count,
                    style?.grid_color?.takeIf { it.isNotBlank() } ?: "#FFFFFF",
                    style?.text_color?.takeIf { it.isNotBlank() } ?: "#000000"
                )
            }
            BLOG_POSTS -> {
                list.layoutManager = GridLayoutManager(mContext, 2)
                list.adapter = SectionListDataAdapter_2x2_Blog(mContext, items)
            }
            PAGES -> {
                // Pages are listed vertically, one entry per row.
                list.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
                list.adapter = SectionListDataAdapter_BottomMenu_list(mContext, items)
            }
        }
    }

    override fun getItemCount(): Int = dashboardItemsArrayList.size

    /**
     * A new manager is made for each bind, because a layout manager can be attached to only one
     * RecyclerView at a time.
     */
    private fun horizontal() = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)

    inner class ItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {
        var itemTitle: TextView = view.findViewById(R.id.dashboardItemType)
        var recyclerView: RecyclerView = view.findViewById(R.id.dashboard_horizontal_RecyclerView)

        // The button is hidden once per holder and no bind shows it again, so recycled rows keep
        // it hidden.
        init {
            // Sections have no "view all" screen of their own.
            view.findViewById<View>(R.id.dashboardItemTypeBtn).visibility = View.GONE
        }
    }

    companion object {
        private const val CATEGORIES = "cate_2xn"
        private const val SALE_PRODUCTS = "prod_2xn_sale"
        private const val FEATURED_PRODUCTS = "prod_featured"
        private const val NEW_ARRIVALS = "prod_newarrival"
        private const val RECENTLY_VIEWED = "prod_1xn"
        private const val BLOG_CATEGORIES = "blog_cat_2x2"
        private const val BLOG_POSTS = "blog_2x2"
        private const val PAGES = "pages_list"

        /**
         * This list must match the branches of onBindViewHolder: a type handled there but missing
         * here is filtered out in init and never shown.
         */
        private fun isKnownType(viewType: String?): Boolean = when (viewType) {
            CATEGORIES, SALE_PRODUCTS, FEATURED_PRODUCTS, NEW_ARRIVALS, RECENTLY_VIEWED,
            BLOG_CATEGORIES, BLOG_POSTS, PAGES -> true
            else -> false
        }
    }
}
