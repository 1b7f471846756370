/*
 * Shows a list of blog categories (Product items) as tiles in a RecyclerView and opens
 * BlogActivity when a tile is tapped. The constructor first loads the dashboard items from the
 * Room database on a worker thread and waits for it, then stores the grid settings. Each bind
 * decodes the HTML name into three text views, then uses the shape type and grid count to pick
 * which of three tile layouts shows and how it is coloured. Taps are gated by the shared
 * HomeFragment.clickInProgress flag, which a timer clears one second after each launch.
 */
package com.ralberia.app51718.dummyDashboard

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.ralberia.app51718.CustomViews.CircleImageView
import com.ralberia.app51718.Home.activity.BlogActivity
import com.ralberia.app51718.Home.fragment.HomeFragment
import com.ralberia.app51718.ModelClasses.DashboardModel.DashboardItems
import com.ralberia.app51718.ModelClasses.StoreModel.BaseStyle
import com.ralberia.app51718.ModelClasses.StoreModel.StoreData
import com.ralberia.app51718.ModelClasses.StoreModel.Theme
import com.ralberia.app51718.ModelClasses.products.Product
import com.ralberia.app51718.R
import com.ralberia.app51718.RoomDatabase.AppDataBase
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.Utils.SquareLayout
import com.ralberia.app51718.constants.Constants

import java.util.Timer
import java.util.TimerTask

/**
 * gridShapeType is compared with "1", "2" or "3", and gridcount with 1 to 4. The two colour
 * strings go through Helper.colorcodeverify before Color.parseColor. Any other shape type or count
 * matches no branch, so rows keep the layout's default visibility and colours.
 */
class SectionListDataAdapter_cate_2xn_Blogs(private val mContext: Context, private val itemsList: ArrayList<Product>?, gridShapeType: String, gridcount: Int, gridcolor: String, textcolor: String) : RecyclerView.Adapter<SectionListDataAdapter_cate_2xn_Blogs.SingleItemRowHolder>() {
    /**
     * These four vals are assigned at the end of init, after the database load has been joined.
     */
    private val gridShapeType: String
    val gridcount: Int
    val gridcolor: String
    val textcolor: String
    /**
     * Written by the loader thread in init and read with !! in onBindViewHolder. This relies on
     * init having joined that thread and the query having returned a list.
     */
    private var dashboardItemsArrayList: ArrayList<DashboardItems>? = null

    /**
     * Holds the views of one blog_cat_2xn row. There are three alternative tiles:
     * blogrelativelayout (square), ll_singleblog (single row) and squareCircle (circle image).
     * Each tile has its own name TextView.
     */
    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {
        var blog_name: TextView
        var squareCircle: SquareLayout
        var profile_image: CircleImageView
        var blog_name_bottomsingle: TextView
        var blog_name_bottomcircle: TextView
        var blogrelativelayout: SquareLayout
        var ll_singleblog: LinearLayout
        var rv_mainlayout: RelativeLayout
        var card_view: CardView

        init {
            blog_name = view.findViewById(R.id.blog_name_bottom)
            squareCircle = view.findViewById(R.id.squareCircle)
            profile_image = view.findViewById(R.id.profile_image)
            blog_name_bottomsingle = view.findViewById(R.id.blog_name_bottomsingle)
            blog_name_bottomcircle = view.findViewById(R.id.blog_name_bottomcircle)
            blogrelativelayout = view.findViewById(R.id.blogrelativelayout)
            ll_singleblog = view.findViewById(R.id.ll_singleblog)
            rv_mainlayout = view.findViewById(R.id.rv_mainlayout)
            card_view = view.findViewById(R.id.card_view)
            // Swallows clicks on the row itself; navigation is handled by rv_mainlayout
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {}
            })
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): SingleItemRowHolder {
        // Inflates the row with a null parent, so the inflated view is not attached to viewGroup
        // here.
        val v: View = LayoutInflater.from(viewGroup.context).inflate(R.layout.blog_cat_2xn, null)
        return SingleItemRowHolder(v)
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, i: Int) {
        // The !! cannot fail for a null list, because getItemCount returns 0 in that case and no
        // row is bound.
        val singleItem: Product = itemsList?.get(i)!!
        val selectedStore: StoreData? = SharedPreference.getInstance().getSelectedStore()
        val theme: Theme? = selectedStore?.getTheme()
        val base_style: BaseStyle? = theme?.getBase_style()
        val blogName: String
        // FROM_HTML_MODE_LEGACY needs API 24; older devices use the one-argument overload. Either
        // way entities and tags in the name are stripped, so "Tips &amp; Tricks" shows as "Tips &
        // Tricks".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            blogName = Html.fromHtml(singleItem.getName(), Html.FROM_HTML_MODE_LEGACY).toString()
        } else {
            blogName = Html.fromHtml(singleItem.getName()).toString()
        }
        // All three name views get the same text, so whichever tile the branches below make
        // visible shows the name.
        holder.blog_name.setText(blogName)
        holder.blog_name_bottomsingle.setText(blogName)
        holder.blog_name_bottomcircle.setText(blogName)
        // Scans the dashboard items for a name equal to the decoded blogName. A match sets index
        // to size so the next pass breaks. For example, with size 5 and a match at 2, index
        // becomes 5 and the loop ends. With no match it stops after size steps.
        var index = 0
        val size = dashboardItemsArrayList!!.size
        while (true) {
            val limit = size
            if (index >= limit) {
                break
            } else if (dashboardItemsArrayList!!.get(index).getName() == blogName) {
                index = limit
            } else {
                index++
            }
        }
        ShapeDrawable()
        // The branch chosen depends only on the constructor settings, so every row of one adapter
        // takes the same path. For that reason the visibility changes never need to be undone for
        // a recycled holder. Type "1" uses rounded cards: radius 20 with the single-row tile for a
        // count of 1, and radius 30 with the square tile for counts 2 to 4.
        if (gridShapeType == "1") {
            if (gridcount == 1) {
                holder.card_view.setRadius(20.0f)
                holder.ll_singleblog.setVisibility(View.VISIBLE)
                holder.blogrelativelayout.setVisibility(View.GONE)
                holder.ll_singleblog.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(gridcolor)))
                holder.blog_name_bottomsingle.setTextColor(Color.parseColor(Helper.colorcodeverify(textcolor)))
            } else if (gridcount == 2) {
                holder.card_view.setRadius(30.0f)
                holder.blog_name.setTextColor(Color.parseColor(Helper.colorcodeverify(textcolor)))
                holder.blogrelativelayout.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(gridcolor)))
            } else if (gridcount == 3) {
                holder.card_view.setRadius(30.0f)
                holder.blog_name.setTextColor(Color.parseColor(Helper.colorcodeverify(textcolor)))
                holder.blogrelativelayout.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(gridcolor)))
            } else if (gridcount == 4) {
                holder.card_view.setRadius(30.0f)
                holder.blog_name.setTextColor(Color.parseColor(Helper.colorcodeverify(textcolor)))
                holder.blogrelativelayout.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(gridcolor)))
            }
        } else if (gridShapeType == "2") {
            if (gridcount == 1) {
                holder.ll_singleblog.setVisibility(View.VISIBLE)
                holder.blogrelativelayout.setVisibility(View.GONE)
                holder.ll_singleblog.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(gridcolor)))
                holder.blog_name_bottomsingle.setTextColor(Color.parseColor(Helper.colorcodeverify(textcolor)))
            } else if (gridcount == 2) {
                holder.blog_name.setTextColor(Color.parseColor(Helper.colorcodeverify(textcolor)))
                holder.blogrelativelayout.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(gridcolor)))
            } else if (gridcount == 3) {
                holder.blog_name.setTextColor(Color.parseColor(Helper.colorcodeverify(textcolor)))
                holder.blogrelativelayout.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(gridcolor)))
            } else if (gridcount == 4) {
                holder.blog_name.setTextColor(Color.parseColor(Helper.colorcodeverify(textcolor)))
                holder.blogrelativelayout.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(gridcolor)))
            }
        } else if (gridShapeType == "3") {
            if (gridcount == 1) {
                holder.ll_singleblog.setVisibility(View.VISIBLE)
                holder.blogrelativelayout.setVisibility(View.GONE)
                holder.ll_singleblog.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(gridcolor)))
                holder.blog_name_bottomsingle.setTextColor(Color.parseColor(Helper.colorcodeverify(textcolor)))
            } else if (gridcount == 2) {
                // The card is made transparent so only the coloured circle behind profile_image is
                // visible.
                holder.card_view.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent))
                // The cast on the next line needs R.drawable.circlenew to inflate to a
                // GradientDrawable; any other drawable type throws ClassCastException.
                holder.profile_image.setBackgroundResource(R.drawable.circlenew)
                (holder.profile_image.getBackground() as GradientDrawable).setColor(Color.parseColor(Helper.colorcodeverify(gridcolor)))
                holder.ll_singleblog.setVisibility(View.GONE)
                holder.blogrelativelayout.setVisibility(View.GONE)
                holder.squareCircle.setVisibility(View.VISIBLE)
                holder.blog_name.setTextColor(Color.parseColor(Helper.colorcodeverify(textcolor)))
                holder.blog_name_bottomcircle.setTextColor(Color.parseColor(Helper.colorcodeverify(textcolor)))
                holder.blogrelativelayout.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(gridcolor)))
            } else if (gridcount == 3) {
                holder.card_view.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent))
                holder.profile_image.setBackgroundResource(R.drawable.circlenew)
                (holder.profile_image.getBackground() as GradientDrawable).setColor(Color.parseColor(Helper.colorcodeverify(gridcolor)))
                holder.ll_singleblog.setVisibility(View.GONE)
                holder.blogrelativelayout.setVisibility(View.GONE)
                holder.squareCircle.setVisibility(View.VISIBLE)
                holder.blog_name.setTextColor(Color.parseColor(Helper.colorcodeverify(textcolor)))
                holder.blog_name_bottomcircle.setTextColor(Color.parseColor(Helper.colorcodeverify(textcolor)))
                holder.blogrelativelayout.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(gridcolor)))
            } else if (gridcount == 4) {
                holder.card_view.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent))
                holder.profile_image.setBackgroundResource(R.drawable.circlenew)
                (holder.profile_image.getBackground() as GradientDrawable).setColor(Color.parseColor(Helper.colorcodeverify(gridcolor)))
                holder.ll_singleblog.setVisibility(View.GONE)
                holder.blogrelativelayout.setVisibility(View.GONE)
                holder.squareCircle.setVisibility(View.VISIBLE)
                Helper.getPixelsForDp(mContext.getResources(), 4)
                holder.blog_name.setTextColor(Color.parseColor(Helper.colorcodeverify(textcolor)))
                holder.blog_name_bottomcircle.setTextColor(Color.parseColor(Helper.colorcodeverify(textcolor)))
                holder.blogrelativelayout.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(gridcolor)))
            }
        }
        // Builds a shape with 10px corners, filled with the selected store's
        // header_secondary_color and given a 1px stroke in header_primary_color. If the store,
        // theme or base style is missing, a null colour string is passed to
        // Helper.colorcodeverify.
        val storeDetailShape: GradientDrawable? = GradientDrawable()
        storeDetailShape?.setCornerRadius(10.0f)
        storeDetailShape?.setColor(Color.parseColor(Helper.colorcodeverify(base_style?.header_secondary_color)))
        storeDetailShape?.setStroke(1, Color.parseColor(Helper.colorcodeverify(base_style?.header_primary_color)))
        // The listener goes on rv_mainlayout, so taps on the tile launch the blog screen.
        holder.rv_mainlayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The flag is static on HomeFragment and shared across screens, so a tap is
                // ignored while any click is marked in progress.
                if (HomeFragment.clickInProgress) {
                    return
                }
                val i = Intent(mContext, BlogActivity::class.java)
                val bundle = Bundle()
                // The raw product name, with its HTML left in, is sent as both the section name
                // and its label. The id is sent as a String.
                bundle.putString(Constants.SECTION_NAME, singleItem.getName())
                bundle.putString(Constants.SECTION_NAME_LABEL, singleItem.getName())
                bundle.putString(Constants.CATEGORIES_ID, singleItem.getId().toString())
                bundle.putBoolean(Constants.STICKY, false)
                // The extras are nested under the "blogs" key, so the receiving activity must read
                // that bundle, not top-level extras.
                i.putExtra("blogs", bundle)
                mContext.startActivity(i)
                // Each tap creates a new Timer. Its task runs on the timer's own thread and clears
                // the flag 1000 ms after the launch.
                val timer: Timer? = Timer()
                timer?.schedule(object : TimerTask() {
                    override fun run() {
                        HomeFragment.clickInProgress = false
                    }
                }, 1000L)
            }
        })
    }

    override fun getItemCount(): Int {
        // A null list yields 0 rows.
        return itemsList?.size ?: 0
    }

    /**
     * This init runs after the property initializers, so dashboardItemsArrayList has already been
     * set to null before the thread assigns it.
     */
    init {
        // Loads the dashboard items from the database, waiting for the result
        val thread: Thread = Thread(object : Runnable {
            override fun run() {
                val appDataBase = AppDataBase.getAppDatabase(mContext)
                dashboardItemsArrayList = appDataBase?.dashboardItemsDao()?.getDashboardArrayList() as ArrayList<DashboardItems>
            }
        })
        // join() blocks the constructor until the query finishes. If the wait is interrupted, the
        // stack trace is printed and construction continues, possibly with the list still null.
        thread.start()
        try {
            thread.join()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        // The vals are assigned only after the load, so the grid settings are set once the
        // constructor returns.
        this.gridShapeType = gridShapeType
        this.gridcount = gridcount
        this.gridcolor = gridcolor
        this.textcolor = textcolor
    }
}
