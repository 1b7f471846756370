/*
 * Shows the home dashboard as a vertical list, or as a shimmer placeholder while no cached
 * dashboard items exist. When the view is created, initViews binds the views, and a background
 * thread reads the cached items from the Room database. That thread then posts either
 * setRecyclerAdapter or enableShimmer back to the main thread. Pulling down to refresh asks the
 * host HomeActivity for new data, and a scroll listener allows that gesture only while the list is
 * at its top.
 */
package com.ralberia.app51718.Home.fragment

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import com.facebook.shimmer.ShimmerFrameLayout
import com.ralberia.app51718.Home.activity.HomeActivity
import com.ralberia.app51718.ModelClasses.GenericDrawer.Banners
import com.ralberia.app51718.ModelClasses.GenericDrawer.MainCategory
import com.ralberia.app51718.R
import com.ralberia.app51718.RoomDatabase.AppDataBase
import com.ralberia.app51718.dummyDashboard.RecyclerViewDataAdapter
import com.ralberia.app51718.presenter.ScreenRemove

import java.util.Timer

class HomeFragment : Fragment(), View.OnClickListener, ScreenRemove {
    internal var gridLayoutManager: GridLayoutManager? = null
    internal lateinit var mShimmerFrameLayout: ShimmerFrameLayout
    lateinit var rv: RecyclerView
    internal var categoryWomen: ImageView? = null
    internal var categoryTravel: ImageView? = null
    internal var categoryHome: ImageView? = null
    internal var categoryKids: ImageView? = null
    internal var categoryTech: ImageView? = null
    internal var categoryMen: ImageView? = null
    internal var categorySports: ImageView? = null
    internal var imageUrls: ArrayList<String>? = null
    internal var isLastPageHandled = false
    lateinit var swipRefreshLay: SwipeRefreshLayout
    internal var ctx: Context? = null
    internal var bannersArrayList: ArrayList<Banners>? = null
    internal var mainCategoryArrayList: ArrayList<MainCategory>? = null
    internal lateinit var viewPager: ViewPager
    internal var timer: Timer? = null
    internal lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var adapter: RecyclerViewDataAdapter
    private val cores = Runtime.getRuntime().availableProcessors()
    /**
     * Set only in onViewCreated; initViews and setRecyclerAdapter read it with !!.
     */
    var screenRemove: ScreenRemove? = null


    override fun screenValue(any: String) {

    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_home, container, false)


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        clickInProgress = false
        // This must come before initViews, which passes the value with !! to the adapter. A host
        // activity that does not implement ScreenRemove throws ClassCastException here.
        screenRemove = requireActivity() as ScreenRemove

        initViews(view)

        // Show the shimmer placeholder until cached dashboard items exist
        val dex = Thread(Runnable {
            // Any exception from the read is swallowed, including a null ctx, which leaves the
            // shimmer started in initViews running.
            try {
                // The database read runs on a separate thread, and the view update below is posted
                // back to the main thread once the read has finished.
                val dashboardArrayList = AppDataBase.getAppDatabase(ctx!!).dashboardItemsDao().getDashboardArrayList()
                if (dashboardArrayList == null || dashboardArrayList.isEmpty()) {

                    // An empty or null cached list shows the shimmer placeholder, unless the list
                    // was filled meanwhile; any cached item switches straight to the list.
                    view.post { if (isAdded && rv.adapter == null) this.enableShimmer() }


                } else {


                    // The isAdded check skips the update if the fragment was detached while the
                    // read ran, because setRecyclerAdapter calls requireActivity.
                    view.post { if (isAdded) this.setRecyclerAdapter() }


                }
            } catch (e: java.lang.Exception) {


            }

        })

        dex.start()
        // The shimmer and the adapter state are settled later on the main thread, after the
        // superclass call.
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {

        // clickInProgress lives in the companion object, so one flag is shared by every
        // HomeFragment instance; it is cleared each time the fragment resumes.
        clickInProgress = false
        super.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this fragment object across activity recreation, so its fields outlive the view,
        // while the view is rebuilt and onViewCreated runs again.
        retainInstance = true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        retainInstance = true
    }

    fun setBannerVisible() {
        viewPager.visibility = View.VISIBLE

    }

    private fun initViews(v: View) {

        clickInProgress = false
        // The database thread reads ctx, and the refresh listener casts it to HomeActivity.
        ctx = activity
        swipRefreshLay = v.findViewById(R.id.swipRefreshLay)
        swipRefreshLay.setColorSchemeResources(R.color.appThemeColor)
        rv = v.findViewById(R.id.recycler_view_home)
        mShimmerFrameLayout = v.findViewById(R.id.shimmer_view_container)
        // The animation starts at once, so it runs while the background read is pending.
        mShimmerFrameLayout.startShimmer()


        swipRefreshLay.setOnRefreshListener {

            (ctx as HomeActivity).getUpdatedData()

        }

        // Refresh is allowed only at the top of the list. For example, if item 3 is the first
        // fully visible row, 3 > 0 disables refresh, so pulling down scrolls the list. At 0, or at
        // -1 (NO_POSITION) when no row is fully visible, refresh is enabled again.
        rv.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {


                try {
                    // linearLayoutManager is set only in setRecyclerAdapter. Before that, this
                    // read throws, and the empty catch leaves the refresh state unchanged.
                    val currentCompletelyVisibleItemPosition =
                            linearLayoutManager.findFirstCompletelyVisibleItemPosition()

                    if (currentCompletelyVisibleItemPosition > 0) {
                        swipRefreshLay.isEnabled = false
                    } else {

                        swipRefreshLay.isEnabled = true
                        // A drag that happens while a refresh is running is halted at once.
                        if (rv.scrollState == RecyclerView.SCROLL_STATE_DRAGGING && swipRefreshLay.isRefreshing) {
                            rv.stopScroll()
                        }

                    }
                } catch (e: Exception) {

                }

            }
        })

        // This adapter is never attached to rv; setRecyclerAdapter replaces it with a new instance
        // before attaching one.
        adapter = RecyclerViewDataAdapter(requireActivity(), screenRemove!!)

    }

    /**
     * Builds a fresh adapter and a vertical LinearLayoutManager, then shows the list and hides the
     * shimmer. Setting rv.adapter last makes it non-null, and a pending shimmer post checks that
     * so it does not cover a list that is already shown.
     */
    fun setRecyclerAdapter() {

        adapter = RecyclerViewDataAdapter(
            requireActivity(), screenRemove!!
        )
        linearLayoutManager =
                LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false)
        rv.layoutManager = linearLayoutManager
        swipRefreshLay.visibility = View.VISIBLE

        rv.isNestedScrollingEnabled = true

        rv.visibility = View.VISIBLE
        mShimmerFrameLayout.visibility = View.GONE
        rv.adapter = adapter

    }

    fun setDashboard(bitmaps: ArrayList<Bitmap>) {
    }


    /**
     * Hides both the refresh layout and the list, so the placeholder stands alone, and restarts
     * its animation.
     */
    fun enableShimmer() {

        swipRefreshLay.visibility = View.GONE
        rv.visibility = View.GONE


        mShimmerFrameLayout.visibility = View.VISIBLE
        mShimmerFrameLayout.startShimmer()
    }

    /**
     * Unlike setRecyclerAdapter, this also stops the animation, and it attaches no adapter.
     */
    fun disableShimmer() {
        swipRefreshLay.visibility = View.VISIBLE
        rv.visibility = View.VISIBLE

        mShimmerFrameLayout.visibility = View.GONE
        mShimmerFrameLayout.stopShimmer()
    }

    override fun onClick(view: View) {

        if (mainCategoryArrayList != null) {
            if (mainCategoryArrayList!!.size != 0) {
                when (view.id) {
                }
            }

        }


    }


    companion object {
        var clickInProgress = false
        fun newInstance(): Fragment {

            return HomeFragment()

        }
    }
}
