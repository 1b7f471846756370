/*
 * Shows the blog categories as a drill-down list with breadcrumbs and a themed toolbar, and opens
 * BlogActivity for any category the user taps. onViewCreated reads the intent extras, picks the
 * title, then calls initView, setMarker, getSubCategories and setUiColor in that order.
 * getSubCategories reads the category tree from Room; when that is empty, it asks NetworkCall for
 * it, and SuccessCallBack parses the reply, stores it in Room and fills the list. A tap on a group
 * swaps the list to that node's children and adds a breadcrumb. The drill-down state lives in
 * level, innerlevel and the saved parent and child indices, and the breadcrumb back action resets
 * it.
 */
package com.ralberia.app51718.NewScreens.Fragments

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.ralberia.app51718.Home.activity.BlogActivity
import com.ralberia.app51718.Home.activity.ErrorActivity
import com.ralberia.app51718.Home.activity.ProductsActivity
import com.ralberia.app51718.ModelClasses.DashboardModel.DashboardItems
import com.ralberia.app51718.ModelClasses.GenericDrawer.Data
import com.ralberia.app51718.ModelClasses.GenericFilter.BlogCategoryListData
import com.ralberia.app51718.ModelClasses.StoreModel.AppSettings
import com.ralberia.app51718.ModelClasses.StoreModel.BaseStyle
import com.ralberia.app51718.ModelClasses.StoreModel.GeneralSettings
import com.ralberia.app51718.ModelClasses.StoreModel.StoreData
import com.ralberia.app51718.ModelClasses.StoreModel.Theme
import com.ralberia.app51718.NewScreens.SideMenuActivity
import com.ralberia.app51718.R
import com.ralberia.app51718.RoomDatabase.AppDataBase
import com.ralberia.app51718.Utils.Const
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.Network.API
import com.ralberia.app51718.Utils.Network.NetworkCall
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.breadcrumbs.model.Krumb
import com.ralberia.app51718.constants.Constants
import com.ralberia.app51718.drawer.data.BaseItem
import com.ralberia.app51718.drawer.data.CustomDataProvider
import com.ralberia.app51718.drawer.views.LevelBeamView
import com.ralberia.app51718.structure.ItemInfo
import com.ralberia.app51718.structure.MultiLevelListAdapter
import com.ralberia.app51718.structure.MultiLevelListView
import com.ralberia.app51718.structure.NestType
import com.ralberia.app51718.structure.OnItemClickListener

import com.ralberia.app51718.breadcrumbs.krumbsview.KrumbsView

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import java.util.Locale

/**
 * The fragment is its own NetworkCall callback: nc is built with this, and getAPIB,
 * SuccessCallBack and ErrorCallBack handle the blog-category request.
 */
class BlogCategoryFragment : Fragment(), NetworkCall.MyNetworkCallBack {

    /**
     * Together with requestUrl, this is attached to the Crashlytics report that SuccessCallBack
     * sends when a category entry fails to parse.
     */
    private var request: String = ""
    /**
     * Created in initView, so initView must run before getSubCategories, which may call nc.
     * onViewCreated keeps that order.
     */
    internal lateinit var nc: NetworkCall
    /**
     * Set from API.instance in initView. getAPIB and SuccessCallBack compare the incoming apitype
     * with its API_GET_BLOG_CATEGORIES.
     */
    private var api: API? = null
    private var requestUrl: String = ""
    /**
     * The full top-level category tree, from the Room cache or from the parsed network reply. The
     * group-click listener indexes down from this list to find nested children.
     */
    private var subCategoriesArrayList: ArrayList<Data>? = ArrayList()
    /**
     * Holds the entry most recently parsed in the SuccessCallBack loop before it is appended to
     * the list.
     */
    private var subCategory: Data? = null
    /**
     * The group item tapped last. getViewForObject gives the matching expandable row the callClr
     * background.
     */
    internal var clickedObject: Any? = null
    /**
     * Built once category data exists, in getSubCategories or setSubCategories, and set to null in
     * onDestroy.
     */
    private var listAdapter: ListAdapter? = null
    internal var b: Bundle? = null
    /**
     * Dashboard rows read from Room, used only to find a title when the intent gives no section
     * label.
     */
    private var dashboardItemsArrayList: ArrayList<DashboardItems> = ArrayList()
    /**
     * Index of the second-level node, saved on the second group click (innerlevel 2), so a third
     * click can walk down through it.
     */
    var childpositon = 0
    /**
     * Index of the top-level node, saved on the first group click (innerlevel 1). Deeper lookups
     * start from subCategoriesArrayList[paretnposition].
     */
    var paretnposition = 0
    /**
     * 0 while the whole tree is listed and 1 once the list has been replaced by a subtree. The
     * breadcrumb back action sets it back to 0.
     */
    private var level = 0
    /**
     * Counts group clicks since the last reset and decides which depth the clicked idxInLevel
     * indexes into. Click 1 indexes the top list, click 2 that node's children, click 3 one level
     * lower still.
     */
    var innerlevel = 0
    private var levelposition = 0
    /**
     * Set by onResume from the stored language code split on "-". For "en-US", first_ is "en" and
     * second_ is "US".
     */
    var second_: String? = null
    var first_: String? = null
    var lan: String? = null
    /**
     * Toolbar text. It comes from the SECTION_NAME_LABEL extra, or else from the label of a
     * dashboard item whose view_type is blog_cat_2x2.
     */
    var title: String? = ""
    var categoryId: String? = ""
    var sectionNameLabel: String? = ""
    /**
     * The "iv_back" string from the "categories" extra. When it equals "yes", initView shows the
     * back row and handles the cart icon differently.
     */
    private var bundleValue: String? = ""
    private var baseStyle: BaseStyle? = null

    //UI
    var card_toolbar: CardView? = null
    var iv_back: ImageView? = null
    var cart_image: ImageView? = null
    var iv_hamburger: ImageView? = null
    var text_toolbar: TextView? = null
    var progress_Bar: ProgressBar? = null
    /**
     * Both cart views are looked up again by setMarker and initView, so they always refer to the
     * current view tree.
     */
    var cartLay: FrameLayout? = null
    var cartMarker: TextView? = null
    private var ll_back: LinearLayout? = null
    private var hamburger: LinearLayout? = null

    /**
     * Receives taps from the MultiLevelListView. getSubCategories and setSubCategories attach it
     * each time they install a new adapter.
     */
    private val mOnItemClickListener = object : OnItemClickListener {

        // A leaf tap only opens the blog list for that category and hides the keyboard; it changes
        // no drill-down state.
        override fun onItemClicked(parent: MultiLevelListView, view: View, item: Any, itemInfo: ItemInfo) {
            showItemDescription(item, itemInfo)
            // Assumes the fragment's context is an Activity; the same cast recurs throughout the
            // class.
            Helper.closeKeyboard(context as Activity)
        }

        // A group tap records the item for highlighting, finds how many children it has at the
        // current depth, and may replace the list with those children. It then opens the category
        // and adds a breadcrumb.
        override fun onGroupItemClicked(parent: MultiLevelListView, view: View, item: Any, itemInfo: ItemInfo) {
            clickedObject = item
            // Incremented before the lookup, so the very first group tap uses innerlevel 1 and
            // treats idxInLevel as an index into the top list.
            innerlevel++
            val subObjectsCount = if (innerlevel == 1) {
                paretnposition = itemInfo.idxInLevel
                subCategoriesArrayList!![itemInfo.idxInLevel].sub_categories!!.size
            } else if (innerlevel == 2) {
                childpositon = itemInfo.idxInLevel
                subCategoriesArrayList!![paretnposition].sub_categories!![itemInfo.idxInLevel].sub_categories!!.size
            } else if (innerlevel == 3) {

                subCategoriesArrayList!![paretnposition].sub_categories!![childpositon].sub_categories!![itemInfo.idxInLevel].sub_categories!!.size
            } else {
                0
            }
            // First drill-down from the full tree: the list becomes the tapped top node's children
            // and level moves to 1. Later taps therefore take the next branch.
            if (subObjectsCount > 0 && level == 0) {
                val subArr = subCategoriesArrayList!![itemInfo.idxInLevel].sub_categories
                listAdapter!!.setDataItems(CustomDataProvider.getBlogSubcategoriesForListing(context, subArr))
                level++
                levelposition = itemInfo.idxInLevel
            } else if (subObjectsCount > 0 && level == 1) {
                val subArr = if (innerlevel == 3) {
                    subCategoriesArrayList!![paretnposition].sub_categories!![childpositon].sub_categories!![itemInfo.idxInLevel].sub_categories
                } else {
                    subCategoriesArrayList!![paretnposition].sub_categories!![itemInfo.idxInLevel].sub_categories
                }
                listAdapter!!.setDataItems(CustomDataProvider.getBlogSubcategoriesForListing(context, subArr))
            }
            // Runs for every group tap, whether or not the list was swapped, so tapping a group
            // also opens its blog list.
            showItemDescription(item, itemInfo)
            addbreadcrumbs(item, itemInfo)
            Helper.closeKeyboard(context as Activity)

        }
    }


    /**
     * Keeps at most two breadcrumbs: "Categories" and the current item. A tap on an expanded item
     * that has data_subCat either adds both or replaces the last one. Example: expanding A gives
     * [Categories, A], then expanding B gives [Categories, B].
     */
    fun addbreadcrumbs(`object`: Any, itemInfo: ItemInfo) {
        requireView().findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).visibility = View.VISIBLE
        if (itemInfo.isExpanded) {
            if (null != (`object` as BaseItem).data_subCat) {
                // Only touches the breadcrumbs while the view reports a size from 0 to 20.
                if (requireView().findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).size >= 0 && requireView().findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).size <= 20) {
                    val itemName = `object`.name!!
                    // More than one existing crumb means the root is already present, so only the
                    // last crumb is swapped for the new name.
                    if (!requireView().findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).items_2.isNullOrEmpty() && requireView().findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).items_2.size > 1) {
                        requireView().findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).removeLastItem()
                        requireView().findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).addItem(Krumb(itemName))
                    } else {
                        requireView().findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).addItem(Krumb("Categories"))
                        requireView().findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).addItem(Krumb(itemName))
                    }
                }
            }
        }
    }

    /**
     * Sets up the optional banner ad, reads the intent extras, resolves the title, then binds
     * views, loads the data and applies theme colours. Last, it wires the breadcrumb back action.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Initializes the Mobile Ads SDK with a listener that does nothing before any banner is
        // created below.
        MobileAds.initialize(context, OnInitializationCompleteListener {

        })

        // Any null in the monetization chain, or an empty ads list, reaches the catch, and then no
        // banner is added.
        try {
            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization != null && SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.blog_categories_page_toggle == 1) {
                // Only the first configured ad is used. Its position "top" or "bottom" picks the
                // container; any other value adds no banner.
                if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.blog_categories_page_ads!![0].ad_position.equals("top")) {
                    val mAdView = AdView(context)
                    mAdView.setAdSize(AdSize.BANNER)
                    mAdView.setAdUnitId(SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.blog_categories_page_ads!![0].ad_unit_id)
                    view.findViewById<RelativeLayout>(R.id.adViewTop).addView(mAdView)
                    val adRequest = AdRequest.Builder().build()
                    mAdView.loadAd(adRequest)
                } else if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.blog_categories_page_ads!![0].ad_position.equals("bottom")) {
                    val mAdView = AdView(context)
                    mAdView.setAdSize(AdSize.BANNER)
                    mAdView.setAdUnitId(SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.blog_categories_page_ads!![0].ad_unit_id)
                    view.findViewById<RelativeLayout>(R.id.adViewBottom).addView(mAdView)
                    val adRequest = AdRequest.Builder().build()
                    mAdView.loadAd(adRequest)


                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Extras come from the host activity's "categories" bundle. Without that bundle, the
        // fields keep their empty defaults.
        val bundleExtra: Bundle? = requireActivity().intent.getBundleExtra("categories")
        if (bundleExtra != null) {
            categoryId = bundleExtra.getString(Constants.CATEGORY_ID)
            sectionNameLabel = bundleExtra.getString(Constants.SECTION_NAME_LABEL)
            bundleValue = bundleExtra.getString("iv_back")
        }
        if (!sectionNameLabel.isNullOrEmpty()) {
            title = sectionNameLabel
        } else {
            // The Room query runs on a worker thread, and join then blocks the caller until it
            // ends. Errors are swallowed, which leaves the list empty and the title unchanged.
            val th1 = Thread {
                try {
                    dashboardItemsArrayList = AppDataBase.getAppDatabase(this@BlogCategoryFragment.requireContext()).dashboardItemsDao().getDashboardArrayList() as ArrayList<DashboardItems>
                } catch (e: Exception) {
                }
            }
            th1.start()

            try {
                th1.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            // Every item is checked, so the last blog_cat_2x2 item's label is the one used.
            for (items in dashboardItemsArrayList) {
                if (items.style!!.view_type.equals("blog_cat_2x2")) {
                    title = items.label

                }
            }
        }
        // initView must come first, because it creates nc and api and binds progress_Bar and the
        // toolbar views that getSubCategories and setUiColor use.
        initView(requireView())
        setMarker(requireView())
        getSubCategories()
        setUiColor()
        // Tapping an earlier breadcrumb always returns to the top: the drill state is reset, the
        // full tree is shown again, and the breadcrumbs are hidden and cleared.
        requireView().findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).setOnPreviousItemClickListener {
            requireView().findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).removeLastItem()
            level = 0
            levelposition = 0
            listAdapter!!.setDataItems(CustomDataProvider.getBlogSubcategoriesForListing(context, subCategoriesArrayList))
            requireView().findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).visibility = View.GONE
            innerlevel = 0
            requireView().findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).removeAllItems()
        }


    }

    /**
     * Tints the toolbar icons and text with the header secondary colour and paints the backgrounds
     * with the header primary colour. Each colour goes through Helper.colorcodeverify and then
     * Color.parseColor.
     */
    private fun setUiColor() {
        baseStyle = SharedPreference.getInstance().selectedStore?.theme?.base_style
        // With no base style, the layout's own colours are kept.
        if (baseStyle != null) {
            requireView().findViewById<ImageView>(R.id.search).drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            requireView().findViewById<ImageView>(R.id.cart).drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            requireView().findViewById<View>(R.id.toolbar).setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            requireView().findViewById<TextView>(R.id.toolbar_title)!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            iv_back!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
            cart_image!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            hamburger!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            iv_hamburger!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
        }
    }

    /**
     * Uses the cached category tree when Room has one; otherwise it starts the network request,
     * and the reply arrives later in SuccessCallBack or ErrorCallBack.
     */
    private fun getSubCategories() {
        // Starts as a blank object. The previous list is replaced only if the Room read produces a
        // non-null result.
        var categorylistdata: BlogCategoryListData? = BlogCategoryListData()
        try {
            // The DAO call runs off the main thread, and join waits for it, so the result is ready
            // before the check below.
            val th1 = Thread {
                categorylistdata = AppDataBase.getAppDatabase(context as Activity).blogcategorylist().getCategorydata()
            }
            th1.start()
            try {
                th1.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
        }
        if (categorylistdata != null) {
            subCategoriesArrayList = categorylistdata!!.data
        }
        // A non-empty list is shown right away with a new adapter. A null or empty list triggers
        // the request, and the progress bar stays visible until a callback hides it.
        if (subCategoriesArrayList != null && !subCategoriesArrayList!!.isEmpty() == true) {
            progress_Bar!!.visibility = View.GONE
            listAdapter = ListAdapter()
            requireView().findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory).adapter = listAdapter
            requireView().findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory).setOnItemClickListener(mOnItemClickListener)
            listAdapter!!.setDataItems(CustomDataProvider.getBlogSubcategoriesForListing(context, subCategoriesArrayList))

        } else {
            nc.NetworkAPICall(api!!.API_GET_BLOG_CATEGORIES, false, Const.POST, JsonObject())
        }
    }

    /**
     * Re-applies the saved language on each resume and refreshes the cart badge.
     */
    override fun onResume() {
        super.onResume()
        try {
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            // A code without "-" makes separated[1] throw; the catch then keeps the whole code as
            // first_.
            val separated = lan!!.split("-")
            first_ = separated[0]
            second_ = separated[1]
        } catch (e: Exception) {
            first_ = lan
        }
        this.applyLanguage(context as Activity, first_!!)
        setMarker(requireView())
    }

    /**
     * Sets the default Locale and the resources configuration to the given language. It then runs
     * initView again, so the toolbar title and click handlers are set again under that
     * configuration.
     */
    private fun applyLanguage(activity: Activity, language: String) {
        val config: Configuration
        val locale = Locale(language)
        val res = resources
        val dm = res.displayMetrics
        Locale.setDefault(locale)
        config = res.configuration
        config.setLocale(locale)
        res.updateConfiguration(config, dm)
        initView(requireView())
    }

    /**
     * Shows the cart item count on the badge, or hides it when the count is 0. If the cart list is
     * null, the badge is left as it was.
     */
    private fun setMarker(v: View) {
        cartLay = v.findViewById(R.id.cartLay)
        cartMarker = v.findViewById(R.id.cartMarker)
        if (SharedPreference.getInstance().cartProductsArrayList != null) {
            val size = SharedPreference.getInstance().cartProductsArrayList.size
            if (size > 0) {
                cartMarker!!.visibility = View.VISIBLE
                cartMarker!!.text = size.toString() + ""
            } else {
                cartMarker!!.visibility = View.GONE
            }
        }
    }

    /**
     * Binds the toolbar views, creates the network helper, sets the title, and decides whether the
     * back row, hamburger and cart are visible. It runs from onViewCreated and again from each
     * applyLanguage call.
     */
    private fun initView(v: View) {
        ll_back = v.findViewById(R.id.ll_back)
        iv_back = v.findViewById(R.id.iv_back)
        iv_back!!.setOnClickListener { onBackPressed() }
        cart_image = v.findViewById(R.id.cart_image)
        text_toolbar = v.findViewById(R.id.text_toolbar)
        card_toolbar = v.findViewById(R.id.card_toolbar)
        progress_Bar = v.findViewById(R.id.progressBar)
        cartLay = v.findViewById(R.id.cartLay)
        cartMarker = v.findViewById(R.id.cartMarker)
        hamburger = v.findViewById(R.id.hamburger)
        iv_hamburger = v.findViewById(R.id.iv_hamburger)
        api = API.instance
        nc = NetworkCall(this, context as Activity)
        requireView().findViewById<TextView>(R.id.toolbar_title).text = title
        text_toolbar!!.text = title
        // Back-row mode: the cart shows unless disable_login_signup_module is non-zero. The elvis
        // defaults treat any missing settings level as 0, which shows the cart.
        if (bundleValue.equals("yes")) {
            ll_back!!.visibility = View.VISIBLE
            if ((((((SharedPreference.getInstance().selectedStore
                                    ?: StoreData()).theme ?: Theme()).app_settings
                            ?: AppSettings()).general_settings
                            ?: GeneralSettings()).disable_login_signup_module ?: 0) == 0) {
                cartLay!!.visibility = View.VISIBLE
            } else {
                cartLay!!.visibility = View.GONE
            }
        } else {
            // Otherwise the hamburger shows only when a menu type is set.
            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.menu!!.menu_type != "" && SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.menu!!.menu_type != null) {
                hamburger!!.visibility = View.VISIBLE
            } else {
                hamburger!!.visibility = View.GONE
            }
            // A bottom-menu item whose type contains "cart" and has status 1 hides this cart;
            // otherwise the login-module flag decides. If no such item exists, the cart visibility
            // is left unchanged.
            try {
                val b = SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items
                for (c in b!!) {
                    if (c.item_type.contains("cart")) {
                        if (c.status == 1) {
                            cartLay!!.visibility = View.GONE
                        } else if ((((((SharedPreference.getInstance().selectedStore
                                                ?: StoreData()).theme ?: Theme()).app_settings
                                        ?: AppSettings()).general_settings
                                        ?: GeneralSettings()).disable_login_signup_module ?: 0) == 0) {
                            cartLay!!.visibility = View.VISIBLE
                        } else {
                            cartLay!!.visibility = View.GONE
                        }
                    }
                }
            } catch (e: Exception) {
                // Reached when the bottom-menu chain has a null. Cart visibility then depends only
                // on the login-module flag.
                if ((((((SharedPreference.getInstance().selectedStore
                                        ?: StoreData()).theme ?: Theme()).app_settings
                                ?: AppSettings()).general_settings
                                ?: GeneralSettings()).disable_login_signup_module ?: 0) == 0) {
                    cartLay!!.visibility = View.VISIBLE
                } else {
                    cartLay!!.visibility = View.GONE
                }
            }

            ll_back!!.visibility = View.GONE
        }
        // Finishes the host activity on the first touch-down, then passes the event to the view's
        // own touch handling.
        ll_back!!.setOnTouchListener { v, event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                (context as Activity).finish()
            }
            v?.onTouchEvent(event) ?: true
        }
        hamburger!!.setOnClickListener {
            val intent = Intent(context, SideMenuActivity::class.java)
            startActivity(intent)
        }

        // The list starts collapsed, and nested groups can be expanded inside one another.
        requireView().findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory).setAlwaysExpanded(false)
        requireView().findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory).setNestType(NestType.MULTIPLE)

        // This screen has no search field; the search area is always hidden.
        requireView().findViewById<View>(R.id.searchEditTextLay).visibility = View.GONE
        // Opens the cart screen with "iv_back" set to "yes" in its "extra" bundle.
        requireView().findViewById<ImageView>(R.id.cart).setOnClickListener {
            val cart = Intent(context, CartReplacementActivity::class.java)
            val b = Bundle()
            b.putString("iv_back", "yes")
            cart.putExtra("extra", b)
            startActivity(cart)
        }
    }

    /**
     * Starts a product search only when the trimmed text is non-blank. Trimming removes characters
     * up to and including space from both ends.
     */
    private fun performSearch() {
        if (requireView().findViewById<TextView>(R.id.searchEditText).text.toString().trim { it <= ' ' } != "") {
            val cr = Intent(context, ProductsActivity::class.java)
            cr.putExtra("searchKeyword", requireView().findViewById<TextView>(R.id.searchEditText).text.toString().trim { it <= ' ' })
            Helper.closeKeyboard(context as Activity)
            startActivity(cr)
        }
    }

    /**
     * Drops the adapter so a destroyed fragment keeps no reference to it.
     */
    override fun onDestroy() {
        super.onDestroy()
        listAdapter = null
    }

    /**
     * For the blog-category type, NetworkCall gets an Ion GET builder with a 15000 ms timeout. Any
     * other type gets null.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        return if (apitype == api!!.API_GET_BLOG_CATEGORIES) {
            Ion.with(this).load(Const.GET, api!!.API_GET_BLOG_CATEGORIES).setTimeout(15000)
        } else null
    }

    /**
     * Parses each array element into Data. A parse failure logs to Crashlytics, opens
     * ErrorActivity and returns, so nothing is cached or shown. On success, the list is saved to
     * Room and displayed.
     */
    @Throws(JSONException::class)
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        val gson = Helper.getGson(Data::class.java)
        if (apitype == api!!.API_GET_BLOG_CATEGORIES) {
            // Starts a fresh list, so a repeated reply replaces the earlier data instead of adding
            // to it.
            subCategoriesArrayList = ArrayList()
            var i = 0
            val len = jsonArray.length()
            while (i < len) {
                try {
                    subCategory = gson.fromJson(jsonArray.get(i).toString(), Data::class.java)
                    subCategoriesArrayList!!.add(subCategory!!)
                } catch (e: JsonParseException) {
                    e.printStackTrace()
                    e.printStackTrace()
                    Crashlytics.setString("requestUrl", requestUrl)
                    Crashlytics.setString("request", request)
                    Crashlytics.setString("reason", e.message.toString() + "---->" + e.cause)
                    Crashlytics.logException(e)
                    startErrorActivity()
                    return
                }

                i++
            }

            // Stored so that the next getSubCategories call finds the cached tree and skips the
            // request.
            var categorylist = BlogCategoryListData()
            categorylist.data = subCategoriesArrayList!!

            // The insert runs on a worker thread and is joined, so the list is only displayed
            // after the write has ended.
            val th = Thread {
                AppDataBase.getAppDatabase(context as Activity).blogcategorylist().insert(categorylist)
            }

            th.start()
            try {
                th.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            progress_Bar!!.visibility = View.GONE
            setSubCategories()

        }
    }

    /**
     * Opens the error screen and finishes the host activity, so the user cannot go back to this
     * partly loaded screen.
     */
    private fun startErrorActivity() {
        val i = Intent(context, ErrorActivity::class.java)

        startActivity(i)
        (context as Activity).finish()
    }

    /**
     * Installs a new adapter and the click listener, then loads the full top-level tree into it.
     */
    private fun setSubCategories() {
        listAdapter = ListAdapter()
        requireView().findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory).adapter = listAdapter
        requireView().findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory).setOnItemClickListener(mOnItemClickListener)
        listAdapter!!.setDataItems(CustomDataProvider.getBlogSubcategoriesForListing(context, subCategoriesArrayList))


    }

    /**
     * Hides the spinner and shows the error text exactly as it was received.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        progress_Bar!!.visibility = View.GONE
        Toast.makeText(context, jsonstring, Toast.LENGTH_SHORT).show()
    }

    /**
     * Keeps the fragment instance, and so its drill-down fields, across configuration changes of
     * the host.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        retainInstance = true
    }

    /**
     * Inflates the shared category list layout. All later findViewById calls read from this view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.category_list_activity, container, false)
    }

    /**
     * Opens BlogActivity with a "blogs" bundle holding the item's name, its data_subCat title and
     * id, and STICKY false. The item must be a BaseItem with a non-null data_subCat.
     */
    private fun showItemDescription(obj: Any?, buidInfo: ItemInfo) {
        val details = Intent(context, BlogActivity::class.java)
        val bundle = Bundle()
        bundle.putString(Constants.SECTION_NAME, (obj as BaseItem).name)
        bundle.putString(Constants.SECTION_NAME_LABEL, obj.data_subCat!!.title)
        bundle.putString(Constants.CATEGORIES_ID, obj.data_subCat!!.id.toString())
        bundle.putBoolean(Constants.STICKY, false)
        details.putExtra("blogs", bundle)
        context!!.startActivity(details)
    }

    /**
     * The toolbar home button finishes the host activity and hides the keyboard.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        if (id == android.R.id.home) {
            onBackPressed()
            Helper.closeKeyboard(context as Activity)
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    fun onBackPressed() {
        (context as Activity).finish()
    }

    /**
     * Connects the multi-level list to CustomDataProvider: children and expandability come from
     * there for each BaseItem.
     */
    private inner class ListAdapter : MultiLevelListAdapter() {
        override fun getSubObjects(obj: Any): List<Any> {
            return CustomDataProvider.getSubItems(obj as BaseItem)
        }

        override fun isExpandable(obj: Any): Boolean {
            return CustomDataProvider.isExpandable(obj as BaseItem)
        }

        /**
         * Reuses recycled rows through a ViewHolder in the view tag and indents each row by depth.
         * Level 0 uses 10 dp times density, which is 20 px at density 2. Level 1 uses 15*2 = 30
         * dp, which is 60 px at density 2. Levels 2 to 5 use an unscaled 15*(level+1) px, for
         * example 45 px at level 2.
         */
        override fun getViewForObject(`object`: Any, convertView: View?, itemInfo: ItemInfo): View {
            var convertView = convertView
            val holder: ViewHolder
            if (convertView == null) {
                holder = ViewHolder()
                convertView = LayoutInflater.from(context).inflate(R.layout.category_list_item, null)
                holder.nameView = convertView!!.findViewById<View>(R.id.dataItemName) as TextView
                holder.arrowView = convertView.findViewById<View>(R.id.dataItemArrow) as ImageView
                holder.imageView = convertView.findViewById<View>(R.id.dataItemImage) as ImageView
                holder.mainLay = convertView.findViewById(R.id.mainLay)
                holder.underlineLay = convertView.findViewById(R.id.underLinelay)
                // New rows start with the underline hidden and the main layout visible; each level
                // branch sets this again for recycled rows.
                holder.underlineLay!!.visibility = View.GONE
                holder.mainLay!!.visibility = View.VISIBLE
                holder.dynamicMargin = convertView.findViewById(R.id.dynamicMargin)
                holder.parentLayout = convertView.findViewById(R.id.parentLayout)
                convertView.tag = holder
            } else {
                holder = convertView.tag as ViewHolder
            }
            // Text colour and background are reset on every bind, because a recycled row may still
            // carry another item's styling.
            holder.nameView!!.text = (`object` as BaseItem).name
            holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.innerSecondaryTxtColor))
            convertView.setBackgroundResource(R.color.innerPrimaryTxtColor)
            if (itemInfo.level == 0) {
                holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.appThemeColor))
                convertView.setBackgroundResource(R.color.innerPrimaryTxtColor)
                if (itemInfo.level == 0) {
                    val marginleft = (10 * (itemInfo.level + 1))
                    val scaleFactor = resources.displayMetrics.density
                    val s = (marginleft * scaleFactor).toInt()
                    val params = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                    params.setMargins(s, 0, 0, 0)
                    params.marginStart = 0
                    holder.dynamicMargin!!.layoutParams = params
                    holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.innerSecondaryTxtColor))
                    holder.imageView!!.background = null
                    holder.mainLay!!.visibility = View.VISIBLE
                    holder.underlineLay!!.visibility = View.GONE
                }
            } else if (itemInfo.level == 1) {
                val marginleft = (15 * (itemInfo.level + 1)).toFloat()

                val scaleFactor = resources.displayMetrics.density
                val s = (marginleft * scaleFactor).toInt()
                val params = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                params.setMargins(s, 0, 0, 0)
                params.marginStart = marginleft.toInt()
                holder.dynamicMargin!!.layoutParams = params
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.appThemeColor))
                convertView.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.imageView!!.background = ContextCompat.getDrawable(context as Activity, R.drawable.hyphen)

            } else if (itemInfo.level == 2) {
                val marginleft = (15 * (itemInfo.level + 1))

                val params = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                params.setMargins(marginleft, 0, 0, 0)
                params.marginStart = marginleft
                holder.dynamicMargin!!.layoutParams = params
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.appThemeColor))
                convertView.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.imageView!!.background = ContextCompat.getDrawable(context as Activity, R.drawable.hyphen)

            } else if (itemInfo.level == 3) {
                val marginleft = (15 * (itemInfo.level + 1))

                val params = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                params.setMargins(marginleft, 0, 0, 0)
                params.marginStart = marginleft
                holder.dynamicMargin!!.layoutParams = params
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.appThemeColor))
                convertView.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.imageView!!.background = ContextCompat.getDrawable(context as Activity, R.drawable.hyphen)

            } else if (itemInfo.level == 4) {
                val marginleft = (15 * (itemInfo.level + 1))

                val params = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                params.setMargins(marginleft, 0, 0, 0)
                params.marginStart = marginleft
                holder.dynamicMargin!!.layoutParams = params
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.appThemeColor))
                convertView.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.imageView!!.background = ContextCompat.getDrawable(context as Activity, R.drawable.hyphen)

            } else if (itemInfo.level == 5) {
                val marginleft = (15 * (itemInfo.level + 1))

                val params = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                params.setMargins(marginleft, 0, 0, 0)
                params.marginStart = marginleft
                holder.dynamicMargin!!.layoutParams = params
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.appThemeColor))
                convertView.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.imageView!!.background = ContextCompat.getDrawable(context as Activity, R.drawable.hyphen)

            }

            // Expandable rows show a down arrow when open and a right arrow when closed, and the
            // last tapped group is highlighted. Leaf rows hide the arrow and use the secondary
            // colour at level 0 and the theme colour below it.
            if (itemInfo.isExpandable) {
                if (clickedObject != null && clickedObject == `object`) {
                    convertView.setBackgroundResource(R.color.callClr)
                }
                holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.innerSecondaryTxtColor))
                holder.arrowView!!.visibility = View.VISIBLE
                holder.arrowView!!.setImageResource(if (itemInfo.isExpanded) R.drawable.downnn else R.drawable.right)
            } else {
                if (itemInfo.level == 0)
                    holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.innerSecondaryTxtColor))
                else
                    holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.appThemeColor))
                holder.arrowView!!.visibility = View.GONE
            }
            return convertView
        }


        /**
         * Caches one row's child views so recycled rows skip the lookups.
         */
        private inner class ViewHolder {
            internal var nameView: TextView? = null
            internal var infoView: TextView? = null
            internal var levelBeamView: LevelBeamView? = null
            internal var arrowView: ImageView? = null
            internal var imageView: ImageView? = null
            internal var mainLay: RelativeLayout? = null
            internal var parentLayout: LinearLayout? = null
            internal var underlineLay: LinearLayout? = null
            internal var dynamicMargin: TextView? = null

        }
    }

    companion object {

        /**
         * Returns a new fragment with no arguments. Its data comes from the host intent and Room.
         */
        fun newInstance(): Fragment {
            return BlogCategoryFragment()
        }
    }
}
