/*
 * Shows the store's "new_pages" dashboard entries in a vertical RecyclerView under a toolbar, with
 * the toolbar configured and coloured from the selected store held in SharedPreference. All setup
 * happens in onViewCreated, in this order: it may add an AdMob banner, reads a back flag from the
 * host activity's intent, sets the visibility of the back row, hamburger and cart, and loads
 * dashboard items from Room on a worker thread that it joins. It then builds the adapter, shows
 * the cart count and tints the header. onResume refreshes the cart count, and every back action
 * finishes the host activity rather than popping the fragment.
 */
package com.ralberia.app51718.NewScreens.Fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.ralberia.app51718.CustomViews.AppTextViewMedium
import com.ralberia.app51718.ModelClasses.DashboardModel.DashboardItems
import com.ralberia.app51718.ModelClasses.StoreModel.AppSettings
import com.ralberia.app51718.ModelClasses.StoreModel.BaseStyle
import com.ralberia.app51718.ModelClasses.StoreModel.GeneralSettings
import com.ralberia.app51718.ModelClasses.StoreModel.StoreData
import com.ralberia.app51718.ModelClasses.StoreModel.Theme
import com.ralberia.app51718.ModelClasses.products.Product
import com.ralberia.app51718.NewScreens.SideMenuActivity
import com.ralberia.app51718.R
import com.ralberia.app51718.RoomDatabase.AppDataBase
import com.ralberia.app51718.Utils.Helper.closeKeyboard
import com.ralberia.app51718.Utils.Helper.colorcodeverify
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.dummyDashboard.SectionListDataAdapter_BottomMenu_list

class AllPagesFragment : Fragment() {
    private var ll_back: LinearLayout? = null
    /**
     * Only the exact value "yes" selects back-button mode; any other value, including null, takes
     * the hamburger path.
     */
    private var bundleValue: String? = ""
    lateinit var recycler: RecyclerView

    private var hamburger: LinearLayout? = null
    var iv_hamburger: ImageView? = null
    var text_toolbar: TextView? = null
    var card_toolbar: CardView? = null
    private var baseStyle: BaseStyle? = null
    var cartLay: FrameLayout?=null
    var cartMarker: TextView?=null
    var cart_image:ImageView?=null
    var iv_back:ImageView?=null

    /**
     * Assigned only inside the list-building try block in onViewCreated, so it stays uninitialised
     * if that block throws before reaching the assignment.
     */
    internal lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var adapter: SectionListDataAdapter_BottomMenu_list

    companion object {
        /**
         * Takes no arguments because the fragment reads its mode flag from the host activity's
         * intent, not from fragment arguments.
         */
        fun newInstance(): Fragment {
            return AllPagesFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.activity_all_pages, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //ADMOB_CODE_START
        try {
            // Any null link in this chain, or an empty page_lists_ads list, throws and is caught
            // below, so the screen simply gets no banner. A banner is added only when
            // page_lists_toggle equals 1, and only the first page_lists_ads entry is used: "top"
            // goes into adViewTop, "bottom" into adViewBottom, and any other position adds
            // nothing.
            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization != null) {
                if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.page_lists_toggle != null && SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.page_lists_toggle == 1) {
                    if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.page_lists_ads!![0].ad_position.equals("top")) {
                        // The banner size and ad unit id are both set before loadAd is called.
                        val adView = AdView(context)
                        adView.setAdSize(AdSize.BANNER)
                        adView.adUnitId = SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.page_lists_ads!![0].ad_unit_id
                        val layout = view.findViewById(R.id.adViewTop) as RelativeLayout
                        layout.addView(adView)
                        // Request a generic ad.
                        val adRequest = AdRequest.Builder().build()
                        adView.loadAd(adRequest)
                    } else if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.page_lists_ads!![0].ad_position.equals("bottom")) {
                        val adView = AdView(context)
                        adView.setAdSize(AdSize.BANNER)
                        adView.adUnitId = SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.page_lists_ads!![0].ad_unit_id
                        val layout = view.findViewById(R.id.adViewBottom) as RelativeLayout
                        layout.addView(adView)
                        // Request a generic ad.
                        val adRequest = AdRequest.Builder().build()
                        adView.loadAd(adRequest)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        //ADMOB_CODE_END



        requireActivity().intent.getBundleExtra("all_pages")?.let {
            // The bundle is looked up under "all_pages" on the activity's intent; if it is absent,
            // bundleValue keeps its initial value.
            bundleValue = it.getString("iv_back")
        }






        recycler = view.findViewById(R.id.allPagesRecycler)
        ll_back = view.findViewById(R.id.ll_back)
        iv_back = view.findViewById(R.id.iv_back)
        // Finishes the host activity through onBackPressed, which closes the keyboard first.
        iv_back!!.setOnClickListener {
            onBackPressed()
        }
        hamburger = view.findViewById(R.id.hamburger)
        iv_hamburger = view.findViewById(R.id.iv_hamburger)
        cart_image = view.findViewById(R.id.cart_image)
        text_toolbar = view.findViewById(R.id.text_toolbar)
        card_toolbar = view.findViewById(R.id.card_toolbar)
        cartLay = view.findViewById(R.id.cartLay)
        cartMarker = view.findViewById(R.id.cartMarker)

        text_toolbar!!.text = resources.getString(R.string.all_pages)


        // Kotlin's equals on a nullable String returns false for null rather than throwing. This
        // branch never touches the hamburger, so it keeps whatever visibility the layout gives it.
        if (bundleValue.equals("yes")) {
            ll_back!!.visibility = VISIBLE
            // Each null level of the chain is replaced by a freshly built object, and a null flag
            // counts as 0. The cart is therefore hidden only when disable_login_signup_module is
            // set to a non-zero value.
            if ((((((SharedPreference.getInstance().selectedStore
                    ?: StoreData()).theme ?: Theme())
                    .app_settings ?: AppSettings())
                    .general_settings ?: GeneralSettings())
                    .disable_login_signup_module
                    ?: 0) == 0
            ) cartLay!!.visibility = VISIBLE else cartLay!!.visibility = GONE

        } else {
            // The hamburger shows only for a non-empty menu type; a null along the chain hides
            // it.
            if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.menu?.menu_type != ""
                && SharedPreference.getInstance().selectedStore?.theme?.app_settings?.menu?.menu_type != null
            )
                hamburger!!.visibility = View.VISIBLE
            else hamburger!!.visibility = View.GONE
            // Each bottom-menu item whose item_type contains "cart" resets the header cart: status
            // 1 hides it, and any other status falls back to the login-module rule. With several
            // such items the last one wins; with none, cartLay keeps its layout visibility.
            try {
                SharedPreference.getInstance()
                    .selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!.forEach { selectedItem ->
                        if (selectedItem.item_type!!.contains("cart")) {
                            if (selectedItem.status == 1) {
                                cartLay!!.visibility = GONE
                            } else {
                                if ((((((SharedPreference.getInstance().selectedStore
                                        ?: StoreData()).theme ?: Theme())
                                        .app_settings ?: AppSettings())
                                        .general_settings ?: GeneralSettings())
                                        .disable_login_signup_module?: 0) == 0
                                ) cartLay!!.visibility = VISIBLE else cartLay!!.visibility = GONE

                            }
                        }
                    }
            } catch (e: Exception) {
                // Reached when the bottom-menu chain or an item_type is null. It applies the same
                // login-module rule as back mode.
                if ((((((SharedPreference.getInstance().selectedStore
                        ?: StoreData()).theme ?: Theme())
                        .app_settings ?: AppSettings())
                        .general_settings ?: GeneralSettings())
                        .disable_login_signup_module
                        ?: 0) == 0
                ) cartLay!!.visibility = VISIBLE else cartLay!!.visibility = GONE
            }
            ll_back!!.visibility = GONE
        }
        // The activity finishes on ACTION_DOWN, before any click could complete. The event is
        // still passed to the view's own onTouchEvent, and true is returned only when the view is
        // null.
        ll_back!!.setOnTouchListener(View.OnTouchListener { v, event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                (context as Activity).finish()
            }
            return@OnTouchListener v?.onTouchEvent(event) ?: true
        })
        // Opens SideMenuActivity on top of this screen without finishing it.
        hamburger!!.setOnClickListener {
            val intent = Intent(context, SideMenuActivity::class.java)
            startActivity(intent)
        }
        var dashboardItemsArrayList: ArrayList<DashboardItems>? = null
        // The query runs on a separate thread, and join then blocks onViewCreated until it ends,
        // so the list is assigned before the adapter is built. If the join is interrupted, that is
        // only printed, and the list may still be null.
        val thread: Thread = Thread(Runnable {
            dashboardItemsArrayList =
                AppDataBase.getAppDatabase(context as Activity).dashboardItemsDao()
                    .getDashboardArrayList() as ArrayList<DashboardItems>
        })
        thread.start()
        try {
            thread.join()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        // A null list or a null value makes this block throw; the exception is swallowed, and the
        // RecyclerView is left without an adapter.
        try {
            var itemList: ArrayList<Product> = ArrayList()
            dashboardItemsArrayList!!.forEach { items ->
                if (items.name.equals("new_pages")) {
                    itemList = items.value!!
                }
            }
            val itemAdapter = SectionListDataAdapter_BottomMenu_list(context as Activity, itemList)
            linearLayoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            recycler.layoutManager = linearLayoutManager
            recycler.adapter = itemAdapter
        } catch (e: Exception) {
        }

        // Both calls must come after the views are bound, because they dereference these fields
        // and setUiColor calls requireView.
        setMarker()
        setUiColor()
        cartLay!!.setOnClickListener {
            // Passes iv_back = "yes" inside a bundle under the key "extra", not the "all_pages"
            // key this fragment reads.
            val intent = Intent(context, CartReplacementActivity::class.java)
            val bundle = Bundle()
            bundle.putString("iv_back", "yes")
            intent.putExtra("extra", bundle)
            startActivity(intent)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar home item is handled the same way as the back icon.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Shows the number of cart products as text: a list of 3 shows "3", and an empty list hides
     * the marker. A null list leaves the marker exactly as it was.
     */
    private fun setMarker() {
        if (SharedPreference.getInstance().cartProductsArrayList != null) {
            val productList = SharedPreference.getInstance().cartProductsArrayList!!
            if (productList.size > 0) {
                cartMarker!!.visibility = VISIBLE
                cartMarker!!.text = "" + productList.size
            } else {
                cartMarker!!.visibility = GONE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Calling it again here updates the count after returning from another screen, such as the
        // cart.
        setMarker()
    }

    /**
     * If the store has no base_style, nothing is tinted. The primary header colour is used for
     * backgrounds (toolbar, toolbar card, hamburger) and the secondary colour for icons and text.
     * Color.parseColor throws on a string it cannot parse, and nothing in this method catches
     * that.
     */
    private fun setUiColor() {
        baseStyle = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style
        if (baseStyle != null) {
            // These views are looked up by id on each call instead of being kept in fields;
            // requireView throws if the fragment has no view yet.
            val search: ImageView = requireView().findViewById(R.id.search)
            search.drawable.setTint(Color.parseColor(colorcodeverify(baseStyle?.header_secondary_color)))
            val cart: ImageView = requireView().findViewById(R.id.cart)
            cart.drawable.setTint(Color.parseColor(colorcodeverify(baseStyle?.header_secondary_color)))
            val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
            toolbar.setBackgroundColor(Color.parseColor(colorcodeverify(baseStyle?.header_primary_color)))
            card_toolbar!!.setBackgroundColor(Color.parseColor(colorcodeverify(baseStyle?.header_primary_color)))
            val toolbar_title = requireView().findViewById<AppTextViewMedium>(R.id.toolbar_title)
            toolbar_title!!.setTextColor(Color.parseColor(colorcodeverify(baseStyle?.header_secondary_color)))
            text_toolbar!!.setTextColor(Color.parseColor(colorcodeverify(baseStyle?.header_secondary_color)))
            iv_back!!.drawable.setTint(Color.parseColor(colorcodeverify(baseStyle!!.header_secondary_color)))
            cart_image!!.drawable.setTint(Color.parseColor(colorcodeverify(baseStyle!!.header_secondary_color)))

            text_toolbar!!.setTextColor(Color.parseColor(colorcodeverify(baseStyle?.header_secondary_color)))

            //side menu
            hamburger!!.setBackgroundColor(Color.parseColor(colorcodeverify(baseStyle?.header_primary_color)))
            iv_hamburger!!.drawable.setTint(Color.parseColor(colorcodeverify(baseStyle!!.header_secondary_color)))
        }
    }

    /**
     * This is not an override, since Fragment declares no onBackPressed. It casts context to
     * Activity, so it must only be called while the fragment is attached.
     */
    fun onBackPressed() {
        closeKeyboard(context as Activity)
        (context as Activity).finish()
    }
}
