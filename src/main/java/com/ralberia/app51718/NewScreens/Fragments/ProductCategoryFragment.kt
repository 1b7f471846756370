/*
 * Shows a store's product categories as a drill-down list, with a themed toolbar, product search,
 * a cart badge, an optional banner ad and breadcrumbs. onViewCreated reads the host intent's
 * bundles and picks a title, then initView wires the views and creates the network helper. After
 * that, setMarker shows the cart count and getSubCategories loads the category tree, either from
 * the Room cache or through NetworkCall, which gets its request from getAPIB and hands the reply
 * to SuccessCallBack. Taps pass through mOnItemClickListener, which swaps the adapter's data to
 * the tapped node's children and adds a breadcrumb, and the breadcrumb's back action restores the
 * root list. The tree in subCategoriesArrayList and the counters level, innerlevel, paretnposition
 * and childpositon are shared across these steps, so they must be kept in step.
 */
package com.ralberia.app51718.NewScreens.Fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.instabug.all.R as InstabugR
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.ralberia.app51718.CustomViews.AppTextViewMedium
import com.ralberia.app51718.Home.activity.ErrorActivity
import com.ralberia.app51718.Home.activity.ProductsActivity
import com.ralberia.app51718.ModelClasses.DashboardModel.DashboardItems
import com.ralberia.app51718.ModelClasses.GenericDrawer.Data
import com.ralberia.app51718.ModelClasses.GenericFilter.CategoryListData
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
import com.ralberia.app51718.breadcrumbs.krumbsview.KrumbsView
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
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The fragment passes itself to NetworkCall in initView. It supplies the request builder through
 * getAPIB and gets results back through SuccessCallBack or ErrorCallBack.
 */
class ProductCategoryFragment : Fragment(), NetworkCall.MyNetworkCallBack {
    var ll_back: LinearLayout? = null
    var iv_back: ImageView? = null
    var iv_cart: ImageView? = null
    var multiLevelMenu: MultiLevelListView? = null
    internal var b: Bundle? = null
    var text_toolbar: TextView? = null
    /**
     * Counts group taps since the last breadcrumb reset. The values 1, 2 and 3 choose how deep
     * onGroupItemClicked indexes into subCategoriesArrayList, and the breadcrumb back action sets
     * it back to 0.
     */
    var innerlevel = 0
    private var listAdapter: ListAdapter? = null
    var progress_Bar: ProgressBar? = null
    internal lateinit var nc: NetworkCall
    /**
     * Comes from the host intent's "extra" bundle. When it is null or empty, the full tree is
     * loaded and cached. Otherwise it is sent as the "category" query and the cache is neither
     * read nor written.
     */
    var categoryId: String? = ""
    /**
     * The root of the category tree that the list shows. The field starts as an empty list, so a
     * first load with no cache goes to the network, and each successful reply replaces it.
     */
    private var subCategoriesArrayList: ArrayList<Data>? = ArrayList()
    private var subCategory: Data? = null
    private var api: API? = null
    var title: String? = ""
    var card_toolbar: CardView? = null
    /**
     * The last group item tapped. getViewForObject compares each row against it to highlight the
     * tapped row.
     */
    internal var clickedObject: Any? = null
    /**
     * Holds the last request body and URL so that a parse failure in SuccessCallBack can attach
     * them to the Crashlytics report.
     */
    private var request: String = ""
    private var requestUrl: String = ""
    private var hamburger: LinearLayout? = null
    /**
     * 0 while the root categories are listed and 1 after the first drill-down. It is only set back
     * to 0 by the breadcrumb back action.
     */
    private var level: Int = 0
    /**
     * Root index that was drilled into from level 0. The breadcrumb back action resets it.
     */
    private var levelposition: Int = 0
    private var sectionNameLabel: String? = ""
    private var baseStyle: BaseStyle? = null
    /**
     * Root index picked at the first drill-down. It is used to reach the second and third depths
     * of subCategoriesArrayList.
     */
    var paretnposition: Int = 0
    /**
     * Index picked at the second drill-down, under the root at paretnposition.
     */
    var childpositon: Int = 0
    /**
     * "yes" means the screen was opened with a back button. initView then shows ll_back and skips
     * the hamburger and bottom-menu checks.
     */
    private var bundleValue: String? = ""
    var iv_hamburger: ImageView? = null
    var cartMarker: TextView? = null
    var cartLay: FrameLayout? = null
    /**
     * Optional bundle from the dashboard that carries the section label and the back-button flag.
     */
    internal var dashboardBundle: Bundle? = null
    lateinit var mAdView: AdView
    /**
     * Dashboard rows read from Room. They are only used to find a title when the intent gives no
     * section label.
     */
    private var dashboardItemsArrayList: java.util.ArrayList<DashboardItems> = java.util.ArrayList()


    /**
     * Handles taps on the multi-level list. Leaf taps may open a product list, and group taps
     * drill the list down one level.
     */
    private val mOnItemClickListener = object : OnItemClickListener {
        // A tapped leaf goes to showItemDescription, which opens products only when the item has
        // no subcategories.
        override fun onItemClicked(parent: MultiLevelListView, view: View, item: Any, itemInfo: ItemInfo) {
            showItemDescription(item, itemInfo)
            Helper.closeKeyboard(context as Activity)
        }


        // Finds how many children the tapped node has at the current depth, then swaps the adapter
        // to those children. Example: tapping root 2 (3 children) sets innerlevel 1,
        // paretnposition 2 and level 1, and the list shows root 2's children. Tapping index 1
        // there sets innerlevel 2 and childpositon 1, and the list shows root[2].sub[1]'s
        // children. Tapping index 0 sets innerlevel 3, and the list shows root[2].sub[1].sub[0]'s
        // children. A fourth tap leaves productCount at 0, so the list stays as it is.
        override fun onGroupItemClicked(parent: MultiLevelListView, view: View, item: Any, itemInfo: ItemInfo) {

            clickedObject = item
            innerlevel += 1
            var productCount = 0
            if (innerlevel == 1) {
                paretnposition = itemInfo.idxInLevel
                // Any null sub_categories on this path throws, because of the non-null assertions.
                productCount = subCategoriesArrayList!![itemInfo.idxInLevel]!!.sub_categories!!.size

            } else if (innerlevel == 2) {
                childpositon = itemInfo.idxInLevel
                productCount = subCategoriesArrayList!![paretnposition]!!.sub_categories!![itemInfo.idxInLevel]!!.sub_categories!!.size

            } else if (innerlevel == 3) {
                productCount = subCategoriesArrayList!![paretnposition]!!.sub_categories!![childpositon]!!.sub_categories!![itemInfo.idxInLevel]!!.sub_categories!!.size

            }
            // The adapter is swapped only while level is 0 or 1. At level 0 the tapped root's
            // children become the list. At level 1 the children of the tapped item under
            // paretnposition (and childpositon at the third depth) become the list, and level does
            // not increase again.
            if (productCount > 0 && level == 0) {
                listAdapter!!.setDataItems(CustomDataProvider.getSubcategoriesForListing(context, subCategoriesArrayList!![itemInfo.idxInLevel]!!.sub_categories))
                level += 1
                levelposition = itemInfo.idxInLevel
            } else if (productCount > 0 && level == 1) {
                // Any exception while building the deeper list is swallowed, and the adapter keeps
                // its current items.
                try {
                    listAdapter!!.setDataItems(CustomDataProvider!!.getSubcategoriesForListing(context, if (innerlevel == 3) subCategoriesArrayList!![paretnposition]!!.sub_categories!![childpositon]!!.sub_categories!![itemInfo.idxInLevel].sub_categories else subCategoriesArrayList!![paretnposition]!!.sub_categories!![itemInfo.idxInLevel].sub_categories))
                } catch (e: Exception) {

                }
            }
            // Group items with children do not start an activity here, because showItemDescription
            // only acts on nodes with no subcategories.
            showItemDescription(item, itemInfo)
            addbreadcrumbs(item, itemInfo)
            Helper.closeKeyboard(context as Activity)

            // Runs the closeSearch handler set in initView, which hides the search bar and brings
            // back the normal toolbar after navigation.
            requireView().findViewById<ImageView>(R.id.closeSearch).performClick()
        }
    }

    /**
     * Adds the tapped item's name as a breadcrumb, but only when the item is expanded, it has
     * data_subCat, and the view holds at most 20 crumbs.
     */
    fun addbreadcrumbs(`object`: Any, itemInfo: ItemInfo) {
        requireView().findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).visibility = View.VISIBLE
        if (itemInfo.isExpanded) {

            val item = `object` as BaseItem
            if (item.data_subCat != null && requireView().findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).size >= 0
                    && requireView().findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).size <= 20) {
                // The crumb text is the item's name, and a null name throws.
                var totalTitles = item.name!!
                // When more than one crumb already exists, the new crumb is appended with a tinted
                // separator. Otherwise the first crumbs are set up with the previous-item colour
                // and seeded below.
                if (!requireView().findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).items_2.isNullOrEmpty() && (requireView().findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).items_2.size > 1)) {
                    requireView().findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).setTypeface("fonts/Poppins-Light.ttf")
                    requireView().findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).setSeparatorTintColor(R.color.breadcrumbcolor)
                    requireView().findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).setSeparatorIcon(R.drawable.ic_forwardsvg)
                    requireView().findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).addItem(Krumb(totalTitles))

                } else {
                    requireView().findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).setTypeface("fonts/Poppins-Light.ttf")
                    requireView().findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).setSeparatorIcon(R.drawable.ic_forwardsvg)
                    requireView().findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).setPreviousItemTextColor(R.color.breadcrumbcolor)
                    // The top level's crumb first, as the way back up.
                    if (requireView().findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).size == 0) requireView().findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).addItem(Krumb("Categories"))
                    requireView().findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).addItem(Krumb(totalTitles))
                }
            }

        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.category_list_activity, container, false)
    }

    /**
     * The order of steps matters here. Ads and intent data come first, then the title, and the
     * title must be known before initView and setUiColor write it to the toolbar.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts the Mobile Ads SDK with a completion listener that does nothing. Banners are
        // requested right after without waiting for it.
        MobileAds.initialize(getContext(), OnInitializationCompleteListener {})


        // Places one banner from the first entry of product_categories_page_ads, either at the top
        // or at the bottom. The toggle must equal 1. Any null on the settings chain or an empty ad
        // list throws, the catch here handles it, and the page then has no ad.
        try {

            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization != null) {
                if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.product_categories_page_toggle != null && SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.product_categories_page_toggle == 1) {
                    // The comparison is case-sensitive, so only exactly "top" or "bottom" places a
                    // banner. Any other value adds none.
                    if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.product_categories_page_ads!![0].ad_position.equals("top", ignoreCase = false)) {

                        var av = AdView(getContext());
                        av.setAdSize(AdSize.BANNER);
                        av.adUnitId = SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.product_categories_page_ads!![0].ad_unit_id

                        view.findViewById<RelativeLayout>(R.id.adViewTop).addView(av)

                        val adRequest = AdRequest.Builder().build();
                        av.loadAd(adRequest); // load the adview.

                    } else if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.product_categories_page_ads!![0].ad_position.equals("bottom", ignoreCase = false)) {

                        var av = AdView(getContext());
                        av.setAdSize(AdSize.BANNER);
                        av.adUnitId = SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.product_categories_page_ads!![0].ad_unit_id

                        view.findViewById<RelativeLayout>(R.id.adViewBottom).addView(av)

                        val adRequest = AdRequest.Builder().build();
                        av.loadAd(adRequest); // load the adview.

                    }

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The "extra" bundle is optional. Without it, categoryId stays empty and the full tree is
        // shown.
        val bundleExtra = this.requireActivity().intent.getBundleExtra("extra")
        if (bundleExtra != null) {
            this.categoryId = bundleExtra.getString(Constants.CATEGORY_ID)
        }
        dashboardBundle = this.requireActivity().intent.getBundleExtra(Constants.DASHBOARD)

        if (dashboardBundle != null) {
            sectionNameLabel = dashboardBundle!!.getString(Constants.SECTION_NAME_LABEL)
            bundleValue = dashboardBundle!!.getString("iv_back")
        }

        // A non-empty section label from the dashboard wins. Otherwise the title comes from the
        // dashboard rows stored in Room.
        if (!sectionNameLabel.isNullOrEmpty()) {
            title = sectionNameLabel
        } else {
            // Room queries are not allowed on the main thread by default, so the read runs on a
            // worker. join() then blocks until the list is filled, and the loop below can use it.
            val t1 = Thread(object : Runnable {
                override fun run() {
                    try {
                        // Any failure is ignored, which leaves the list empty and the title as "".
                        dashboardItemsArrayList = AppDataBase.getAppDatabase(requireContext()).dashboardItemsDao().getDashboardArrayList() as java.util.ArrayList<DashboardItems>
                    } catch (e: Exception) {

                    }

                }
            })
            t1.start();
            try {
                t1.join();
            } catch (e: InterruptedException) {
                e.printStackTrace();
            }
            // The last row with view_type exactly "cate_2xn" sets the title. A row whose style is
            // null throws, and nothing here catches it.
            for (items in dashboardItemsArrayList) {
                if (items.style!!.view_type.equals("cate_2xn", ignoreCase = false)) {
                    title = items!!.label

                }
            }
        }
        // initView must run before getSubCategories and setUiColor, because it assigns nc, api,
        // progress_Bar, multiLevelMenu and the toolbar views they dereference.
        initView(requireView())
        setMarker(requireView())
        getSubCategories()
        setUiColor()

        // Going back from a breadcrumb always returns to the root categories. It resets level,
        // levelposition and innerlevel, rebuilds the root list, then hides the breadcrumbs and
        // clears them.
        requireView().findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).setOnPreviousItemClickListener {
            requireView().findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).removeLastItem()
            level = 0
            levelposition = 0
            listAdapter!!.setDataItems(CustomDataProvider.getSubcategoriesForListing(context, subCategoriesArrayList))

            requireView().findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).visibility = View.GONE
            innerlevel = 0
            requireView().findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).removeAllItems()

        }
    }

    /**
     * Applies the store's header colours. The secondary colour goes to icons and text, the primary
     * colour to backgrounds. Each value passes through Helper.colorcodeverify before
     * Color.parseColor. With no store or theme, the empty defaults have no base style and nothing
     * changes.
     */
    private fun setUiColor() {
        val store = (SharedPreference.getInstance().selectedStore ?: StoreData())
        val theme = (store.theme ?: Theme())
        baseStyle = theme.base_style
        if (baseStyle != null) {
            requireView().findViewById<ImageView>(R.id.search).drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
            requireView().findViewById<ImageView>(R.id.cart).drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
            requireView().findViewById<AppTextViewMedium>(R.id.toolbar_title).text = title
            requireView().findViewById<AppTextViewMedium>(R.id.toolbar_title).setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
            requireView().findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_primary_color)))
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_primary_color)))
            text_toolbar!!.text = title
            hamburger!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_primary_color)))
            iv_hamburger!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
            iv_back!!.setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)), PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * Fills the list from the Room cache when it can, and otherwise requests the categories.
     * Example: with an empty categoryId and a cached list of 5 roots, the adapter is built at once
     * with no network call. With categoryId "12", the cache is skipped, the list is still empty,
     * and a request is made.
     */
    private fun getSubCategories() {
        var categorylistdata: CategoryListData? = CategoryListData()
        try {
            // Reads the cache on a worker thread and joins it, because Room does not allow
            // main-thread queries by default.
            val t1 = Thread(object : Runnable {
                override fun run() {
                    // The worker assigns the captured local variable, which the join makes visible
                    // below.
                    categorylistdata = (AppDataBase.getAppDatabase(context as Activity).categorylist().getCategorydata())
                }
            })
            t1.start();
            try {
                t1.join();

            } catch (e: InterruptedException) {
                e.printStackTrace();
            }
        } catch (e: Exception) {

        }
        // If the database returns null, subCategoriesArrayList keeps its earlier value. At first
        // use that value is the empty list created in the field, which sends the screen to the
        // network. The cache holds the top-level tree only, so a category's subtree always comes
        // from the network.
        if (categoryId.isNullOrEmpty()) categorylistdata?.let { subCategoriesArrayList = it.data }

        if (subCategoriesArrayList.isNullOrEmpty()) {
            val request = JsonObject()
            // The body sent to NetworkCall is empty. The actual URL and query come from getAPIB.
            nc!!.NetworkAPICall(api!!.API_GET_PRODUCT_CATEGORIES, false, Const.POST, request)
        } else {
            // The data is already in hand here, so the spinner is hidden and the adapter built
            // directly, matching setSubCategories.
            progress_Bar!!.visibility = View.GONE
            listAdapter = ListAdapter()
            multiLevelMenu!!.adapter = listAdapter!!
            multiLevelMenu!!.setOnItemClickListener(mOnItemClickListener!!)
            listAdapter!!.setDataItems(CustomDataProvider!!.getSubcategoriesForListing(context, subCategoriesArrayList))
        }
    }

    /**
     * Refreshes the cart badge each time the screen returns, since the cart may have changed
     * elsewhere. It also closes any open search bar.
     */
    override fun onResume() {
        super.onResume()
        setMarker(requireView())
        val view = requireView().findViewById<ImageView>(R.id.closeSearch)
        view.performClick()


    }

    /**
     * Shows the cart item count on the badge, for example "3" for three products, and hides the
     * badge at 0. If the cart list is null, the badge is left as it is.
     */
    private fun setMarker(v: View) {
        cartMarker = v.findViewById(R.id.cartMarker) as TextView
        cartLay = v.findViewById(R.id.cartLay) as FrameLayout
        if (SharedPreference.getInstance().cartProductsArrayList != null) {
            val size = SharedPreference.getInstance().cartProductsArrayList.size
            if (size > 0) {
                cartMarker!!.visibility = View.VISIBLE
                cartMarker!!.text = "" + size
            } else {
                cartMarker!!.visibility = View.GONE
            }
        }
    }

    /**
     * Binds the views, sets toolbar visibility rules and click handlers, and creates api and nc.
     * The later calls in onViewCreated depend on these.
     */
    private fun initView(v: View) {
        cartMarker = v.findViewById<View>(R.id.cartMarker) as TextView
        cartLay = v.findViewById<View>(R.id.cartLay) as FrameLayout
        card_toolbar = v.findViewById<View>(R.id.card_toolbar) as CardView
        progress_Bar = v.findViewById<View>(InstabugR.id.progressBar) as ProgressBar
        iv_back = v.findViewById<View>(R.id.iv_back) as ImageView
        ll_back = v.findViewById<View>(R.id.ll_back) as LinearLayout
        iv_cart = v.findViewById<View>(R.id.iv_cart) as ImageView
        multiLevelMenu = v.findViewById<View>(R.id.multiLevelMenu) as MultiLevelListView
        text_toolbar = v.findViewById<View>(R.id.text_toolbar) as TextView
        hamburger = v.findViewById<View>(R.id.hamburger) as LinearLayout
        iv_hamburger = v.findViewById<View>(R.id.iv_hamburger) as ImageView
        // This fixed text is replaced with title by setUiColor whenever a base style exists.
        text_toolbar!!.text = "Change Password"
        iv_cart!!.visibility = View.GONE
        this.iv_back!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                (context as Activity).finish()
            }
        })

        // Opened with a back button: ll_back is shown. The cart icon appears only when
        // disable_login_signup_module is 0 or missing.
        if (bundleValue.equals("yes", ignoreCase = false)) {
            ll_back!!.visibility = View.VISIBLE
            if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).general_settings ?: GeneralSettings()).disable_login_signup_module ?: 0) == 0) {

                cartLay!!.visibility = View.VISIBLE
            } else {
                cartLay!!.visibility = View.GONE

            }
        } else {

            // The hamburger appears only when a menu type is set. Any null on this settings chain
            // throws, as this check is outside a try.
            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.menu!!.menu_type != ""
                    && SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.menu!!.menu_type != null) {
                hamburger!!.visibility = View.VISIBLE
            } else {
                hamburger!!.visibility = View.GONE

            }

            // For each bottom-menu item whose type contains "cart", a status of 1 hides the
            // toolbar cart. Any other status falls back to the login/signup rule. When there is no
            // such item, cartLay keeps its current visibility. A null settings chain falls into
            // the catch, which applies the login/signup rule alone.
            try {
                for (bottom_menu_items in SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!) {
                    if (bottom_menu_items.item_type.contains("cart")) {
                        if (bottom_menu_items.status == 1) {
                            cartLay!!.visibility = View.GONE
                        } else {
                            if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).general_settings ?: GeneralSettings()).disable_login_signup_module
                                    ?: 0) == 0) {
                                cartLay!!.visibility = View.VISIBLE

                            } else {
                                cartLay!!.visibility = View.GONE

                            }
                        }
                    }

                }
            } catch (e: Exception) {
                if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).general_settings ?: GeneralSettings()).disable_login_signup_module
                        ?: 0) == 0) {

                    cartLay!!.visibility = View.VISIBLE
                } else {
                    cartLay!!.visibility = View.GONE

                }
            }
            ll_back!!.visibility = View.GONE
        }

        // Finishes the host activity as soon as a finger touches down. The event is still passed
        // to the view's own onTouchEvent, whose result decides whether it is consumed.
        ll_back!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, ev: MotionEvent?): Boolean {

                when (ev?.action) {

                    MotionEvent.ACTION_DOWN -> {
                        (context as Activity).finish()

                    }
                }

                return v?.onTouchEvent(ev) ?: true
            }
        })
        hamburger!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(context, SideMenuActivity::class.java)
                startActivity(intent)
            }
        })

        // These must exist before getSubCategories, which calls nc and reads the API endpoint.
        api = API.getInstance()
        nc = NetworkCall(this, context as Activity)
        requireView().findViewById<AppTextViewMedium>(R.id.toolbar_title).setText(title)
        multiLevelMenu!!.setAlwaysExpanded(false)
        multiLevelMenu!!.setNestType(NestType.MULTIPLE)

        // Opens the cart screen with "iv_back" set to "yes" in an "extra" bundle. This is the same
        // convention this screen reads for its own back button.
        requireView().findViewById<ImageView>(R.id.cart).setOnClickListener {
            val intent = Intent(context, CartReplacementActivity::class.java)
            val bundle = Bundle()
            bundle.putString("iv_back", "yes")
            intent.putExtra("extra", bundle)
            startActivity(intent)
        }

        // Swaps the toolbar for the search field and raises the keyboard. closeSearch reverses
        // both.
        requireView().findViewById<ImageView>(R.id.search).setOnClickListener {
            requireView().findViewById<RelativeLayout>(R.id.mainToolLay).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.searchEditTextLay).visibility = View.VISIBLE
            requireView().findViewById<EditText>(R.id.searchEditText).requestFocus()
            Helper.showKeyboard(context as Activity)
        }

        requireView().findViewById<ImageView>(R.id.closeSearch).setOnClickListener {
            Helper.closeKeyboard(context as Activity)
            requireView().findViewById<LinearLayout>(R.id.searchEditTextLay).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.mainToolLay).visibility = View.VISIBLE
        }

        // Only the IME search action runs performSearch and consumes the event. Other actions
        // return false so the default handling continues.
        requireView().findViewById<EditText>(R.id.searchEditText).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView, action: Int, event: KeyEvent?): Boolean {
                if (action == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch()
                    return true
                }
                return false
            }
        })

    }

    /**
     * Blank or whitespace-only input is ignored. Otherwise the trimmed keyword is passed to the
     * product list as "searchKeyword".
     */
    private fun performSearch() {
        if (requireView().findViewById<EditText>(R.id.searchEditText).text.toString().trim() != "") {
            var productListActivity = Intent(context, ProductsActivity::class.java)
            productListActivity.putExtra("searchKeyword", requireView().findViewById<EditText>(R.id.searchEditText).text.toString().trim())
            Helper.closeKeyboard(context as Activity)
            startActivity(productListActivity)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        listAdapter = null
    }


    /**
     * Builds the request only for the product-categories endpoint and returns null for any other
     * type. The call is a GET with categoryId as the "category" query and a 15000 ms timeout. The
     * JSON object here is only logged and kept in request for error reports.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype == api!!.API_GET_PRODUCT_CATEGORIES) {
            var jsonObject = JsonObject()
            jsonObject.addProperty("type", "subcategories")
            jsonObject.addProperty("category_id", categoryId)
            request = jsonObject.toString()
            requestUrl = apitype
            Log.e("REQUEST", "" + jsonObject.toString())
            return Ion.with(this)
                    .load(Const.GET, api!!.API_GET_PRODUCT_CATEGORIES).addQuery("category", categoryId).setTimeout(15000)

        }
        return null
    }

    @Throws(JSONException::class)
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        val gson: Gson? = Helper.getGson(com.ralberia.app51718.ModelClasses.GenericDrawer.Data::class.java)
        if (apitype == api!!.API_GET_PRODUCT_CATEGORIES) {
            // The earlier tree is replaced, not merged, so positions stored in paretnposition and
            // childpositon refer to the new list.
            subCategoriesArrayList = java.util.ArrayList<Data>()
            var i = 0
            val l = jsonArray.length()
            while (i < l) {
                try {
                    subCategory = gson!!.fromJson(jsonArray[i].toString(), Data::class.java)
                    subCategoriesArrayList!!.add(subCategory!!)
                } catch (e: JsonParseException) {
                    e.printStackTrace()
                    e.printStackTrace()
                    Crashlytics.setString("requestUrl", requestUrl)
                    Crashlytics.setString("request", request)
                    Crashlytics.setString("reason", "" + e.message + "---->" + e.cause)
                    Crashlytics.logException(e)
                    startErrorActivity()
                    return
                }
                i++
            }
            // The parsed top-level tree is saved as the category cache, which lets the next getSubCategories
            // skip the network. The insert runs on a joined worker thread, so it finishes before
            // the list is displayed.
            var categorylist = CategoryListData();
            categorylist.data = (subCategoriesArrayList!!);
            val t1 = Thread(object : Runnable {
                override fun run() {
                    if (categoryId.isNullOrEmpty()) AppDataBase.getAppDatabase(context as Activity).categorylist().insert(categorylist);
                }


            })
            t1.start();
            try {
                t1.join();

            } catch (e: InterruptedException) {
                e.printStackTrace();
            }
            progress_Bar!!.visibility = View.GONE
            setSubCategories()
        }
    }

    /**
     * Hides the spinner and shows the error text in a toast. The list stays as it was, which is
     * empty on a first load.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        progress_Bar!!.visibility = View.GONE
        Toast.makeText(context, jsonstring, Toast.LENGTH_SHORT).show();


    }

    /**
     * The host activity is finished after the error screen starts, so back does not return to this
     * half-loaded screen.
     */
    private fun startErrorActivity() {
        val intent = Intent(context, ErrorActivity::class.java)
        startActivity(intent)
        (context as Activity).finish()
    }

    /**
     * Creates a fresh adapter on each call and attaches the click listener again before loading
     * the root list.
     */
    private fun setSubCategories() {
        listAdapter = ListAdapter()
        multiLevelMenu!!.adapter = listAdapter!!
        multiLevelMenu!!.setOnItemClickListener(mOnItemClickListener!!)
        listAdapter!!.setDataItems(CustomDataProvider!!.getSubcategoriesForListing(context, subCategoriesArrayList))
    }

    /**
     * Opens the product list for the tapped node only when its data_subCat has no subcategories.
     * The title and the integer category id are passed in an "extra" bundle. A null data_subCat,
     * or null sub_categories or id, throws.
     */
    private fun showItemDescription(`object`: Any, itemInfo: ItemInfo) {
        val category_List_Activity = Intent(context, com.ralberia.app51718.Home.activity.ProductsActivity::class.java)
        val bundle1 = Bundle()
        val item = `object` as BaseItem
        val l = item.name
        val catId = item.cat.toString()
        val parentId = item.subCat
        val child = item.data_subCat
        if (child!!.sub_categories!!.size == 0) {
            val web_View_Activity = Intent(context, com.ralberia.app51718.Home.activity.WebViewActivity::class.java)
            val bundle = Bundle()
            bundle.putString(Constants.TITLE, item.data_subCat!!.title)
            bundle.putInt(Constants.CATEGORY_ID, item.data_subCat!!.id!!)
            category_List_Activity.putExtra("extra", bundle)
            startActivity(category_List_Activity)
        }

    }


    /**
     * The toolbar home button closes the host activity and hides the keyboard. Other items go to
     * the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {


        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                Helper.closeKeyboard(context as Activity)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * A plain method and not a lifecycle override. It closes the whole host activity.
     */
    fun onBackPressed() {
        (context as Activity).finish()
    }


    /**
     * Adapter for MultiLevelListView. Child lookup and expandability are delegated to
     * CustomDataProvider, and every object is cast to BaseItem, so the data must be built by
     * getSubcategoriesForListing.
     */
    private inner class ListAdapter : MultiLevelListAdapter() {
        override fun getSubObjects(`object`: Any): MutableList<*> {
            return CustomDataProvider.getSubItems(`object` as BaseItem)
        }

        override fun isExpandable(`object`: Any): Boolean {
            return CustomDataProvider.isExpandable(`object` as BaseItem)
        }


        /**
         * Reuses the row through a ViewHolder stored in the view tag. Colour, icon, visibility and
         * indent are set by depth. Level 0 gets (0+1)*10 dp, which is 20 px at density 2. Level 1
         * gets 2*15 dp, which is 60 px at density 2. Levels 2 to 5 get (level+1)*15 raw pixels,
         * for example 45 px at level 2. Rows deeper than level 5 match no branch and keep the
         * recycled view's last margin and visibility.
         */
        override fun getViewForObject(`object`: Any, convertView: View?, itemInfo: ItemInfo): View? {
            // creating ViewHolder
            val holder: ViewHolder
            var convertView = convertView
            if (convertView == null) {

                holder = ViewHolder()
                convertView = LayoutInflater.from(context).inflate(R.layout.category_list_item, null)
                holder.nameView = convertView!!.findViewById(R.id.dataItemName)
                holder.arrowView = convertView.findViewById(R.id.dataItemArrow)
                holder.ImageView = convertView.findViewById(R.id.dataItemImage)
                holder.mainLay = convertView.findViewById(R.id.mainLay)
                holder.underlineLay = convertView.findViewById(R.id.underLinelay)
                holder.underlineLay!!.visibility = View.GONE
                holder.mainLay!!.visibility = View.VISIBLE

                holder.dynamicMargin = convertView.findViewById(R.id.dynamicMargin)
                holder.parentLayout = convertView.findViewById(R.id.parentLayout)

                convertView.tag = holder

            } else {
                holder = convertView.tag as ViewHolder
            }

            val item = `object` as BaseItem
            holder.nameView!!.setText(item.name)

            // Default text and background for every row. The level branches and the expandable
            // check below may override them.
            holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.innerSecondaryTxtColor))
            convertView.setBackgroundResource(R.color.innerPrimaryTxtColor)

            if (itemInfo.level == 0) {
                holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.appThemeColor))
                convertView.setBackgroundResource(R.color.innerPrimaryTxtColor)
                // Named level-0 entries have fixed rules. "MY ACCOUNT" and "MY ORDERS" are hidden
                // for guests and get an icon otherwise. "ABOUT US", "SHARE APP", "BLOG" and
                // "LOGIN/REGISTER" are always hidden.
                if (itemInfo.level == 0 && item.name == "MY ACCOUNT") {
                    if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST, false)) {
                        holder.mainLay!!.visibility = View.GONE
                        holder.underlineLay!!.visibility = View.GONE
                        holder.ImageView!!.background = null
                    } else {
                        holder.mainLay!!.visibility = View.VISIBLE
                        holder.underlineLay!!.visibility = View.GONE
                        holder.ImageView!!.background = ContextCompat.getDrawable(context as Activity, R.drawable.account)
                    }

                } else if (itemInfo.level == 0 && item.name == "MY ORDERS") {
                    if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST, false)) {
                        holder.mainLay!!.visibility = View.GONE
                        holder.underlineLay!!.visibility = View.GONE
                        holder.ImageView!!.background = null
                    } else {
                        holder.mainLay!!.visibility = View.VISIBLE
                        holder.underlineLay!!.visibility = View.GONE
                        holder.ImageView!!.background = ContextCompat.getDrawable(context as Activity, R.drawable.order)

                    }

                } else if (itemInfo.level == 0 && item.name == "ABOUT US") {
                    holder.mainLay!!.visibility = View.GONE
                    holder.underlineLay!!.visibility = View.GONE
                    holder.ImageView!!.background = null

                } else if (itemInfo.level == 0 && item.name == "SHARE APP") {
                    holder.mainLay!!.visibility = View.GONE
                    holder.underlineLay!!.visibility = View.GONE
                    holder.ImageView!!.background = null

                } else if (itemInfo.level == 0 && item.name == "BLOG") {
                    holder.mainLay!!.visibility = View.GONE
                    holder.underlineLay!!.visibility = View.GONE
                    holder.ImageView!!.background = null
                } else if (itemInfo.level == 0 && item.name == "LOGIN/REGISTER") {
                    if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST, false)) {
                        holder.mainLay!!.visibility = View.GONE
                        holder.underlineLay!!.visibility = View.GONE
                        holder.ImageView!!.background = null
                    } else {
                        holder.mainLay!!.visibility = View.GONE
                        holder.underlineLay!!.visibility = View.GONE
                        holder.ImageView!!.background = null
                    }
                } else if (itemInfo.level == 0) {
                    val marginInDp = ((itemInfo.level + 1) * 10 * resources.displayMetrics.density).toInt()
                    var params = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                    params.setMargins(marginInDp, 0, 0, 0)
                    params.marginStart = 0
                    holder.dynamicMargin!!.layoutParams = params
                    holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.innerSecondaryTxtColor))
                    holder.ImageView!!.background = null
                    holder.mainLay!!.visibility = View.VISIBLE
                    holder.underlineLay!!.visibility = View.GONE
                }
            } else if (itemInfo.level == 1) {
                val marginInDp = ((itemInfo.level + 1) * 15 * resources.displayMetrics.density).toInt()
                var params = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                params.setMargins(marginInDp, 0, 0, 0)
                params.marginStart = ((itemInfo.level + 1) * 15)
                holder.dynamicMargin!!.layoutParams = params
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.appThemeColor))
                convertView.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.ImageView!!.background = ContextCompat.getDrawable(context as Activity, R.drawable.hyphen)

            } else if (itemInfo.level == 2) {
                val marginInDp = ((itemInfo.level + 1) * 15).toInt()
                var params = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                params.setMargins(marginInDp, 0, 0, 0)
                params.marginStart = ((itemInfo.level + 1) * 15)
                holder.dynamicMargin!!.layoutParams = params
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.appThemeColor))
                convertView.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.ImageView!!.background = ContextCompat.getDrawable(context as Activity, R.drawable.hyphen)

            } else if (itemInfo.level == 3) {
                val marginInDp = ((itemInfo.level + 1) * 15).toInt()
                var params = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                params.setMargins(marginInDp, 0, 0, 0)
                params.marginStart = ((itemInfo.level + 1) * 15)
                holder.dynamicMargin!!.layoutParams = params
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.appThemeColor))
                convertView.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.ImageView!!.background = ContextCompat.getDrawable(context as Activity, R.drawable.hyphen)

            } else if (itemInfo.level == 4) {
                val marginInDp = ((itemInfo.level + 1) * 15).toInt()
                var params = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                params.setMargins(marginInDp, 0, 0, 0)
                params.marginStart = ((itemInfo.level + 1) * 15)
                holder.dynamicMargin!!.layoutParams = params
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.appThemeColor))
                convertView.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.ImageView!!.background = ContextCompat.getDrawable(context as Activity, R.drawable.hyphen)

            } else if (itemInfo.level == 5) {

                val marginInDp = ((itemInfo.level + 1) * 15).toInt()
                var params = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                params.setMargins(marginInDp, 0, 0, 0)
                params.marginStart = ((itemInfo.level + 1) * 15)
                holder.dynamicMargin!!.layoutParams = params
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.appThemeColor))
                convertView.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.ImageView!!.background = ContextCompat.getDrawable(context as Activity, R.drawable.hyphen)

            }

            // Expandable rows show an arrow, pointing down when expanded and a chevron when
            // collapsed. The row last tapped as a group gets the callClr background. This text
            // colour replaces the one set per level above.
            if (itemInfo.isExpandable) {

                if (clickedObject != null && clickedObject == `object`) {
                    convertView.setBackgroundResource(R.color.callClr)
                }
                // item might be parent
                holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.innerSecondaryTxtColor))
                holder.arrowView!!.visibility = View.VISIBLE
                holder.arrowView!!.setImageResource(if (itemInfo.isExpanded) R.drawable.downnn else R.drawable.ic_chevron_right_black_24dp)
            } else {
                // item is not parent, so need to hide arrow
                if (itemInfo.level == 0) {
                    holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.innerSecondaryTxtColor))

                } else {
                    holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.appThemeColor))

                }
                holder.arrowView!!.visibility = View.GONE
            }

            return convertView
        }

        /**
         * Holds the row's child views so a recycled row skips the findViewById lookups.
         */
        private inner class ViewHolder {
            var nameView: TextView? = null
            var arrowView: ImageView? = null
            var infoView: TextView? = null
            var ImageView: ImageView? = null
            var levelBeamView: LevelBeamView? = null
            var mainLay: RelativeLayout? = null
            var underlineLay: LinearLayout? = null
            var parentLayout: LinearLayout? = null
            var dynamicMargin: TextView? = null


        }
    }

    companion object {

        /**
         * Takes no arguments. The fragment reads its input from the host activity's intent bundles
         * in onViewCreated.
         */
        fun newInstance(): Fragment {
            return ProductCategoryFragment()
        }
    }
}
