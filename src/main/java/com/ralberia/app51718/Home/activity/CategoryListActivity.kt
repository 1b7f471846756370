/*
 * Shows a store's product categories as an expandable multi-level list, lets the user drill into
 * subcategories, and opens a product listing for a category with no children. onCreate adds an
 * optional banner ad and sets up the toolbar, views and theme colours, then getSubCategories reads
 * the cached top-level tree from the local database. If that tree is empty, it requests it through
 * NetworkCall, and SuccessCallBack parses, caches and shows the reply. A tap on a group swaps the
 * adapter's items for that node's children, tracked by innerlevel, paretnposition, childpositon
 * and level, and pushes a breadcrumb. A tap on the breadcrumb's previous item resets all of that
 * state to the top level. A toolbar search field sends the typed keyword to the product listing.
 */
package com.ralberia.app51718.Home.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.ralberia.app51718.R
import com.ralberia.app51718.CustomViews.AppTextViewMedium
import com.ralberia.app51718.ModelClasses.GenericDrawer.Data
import com.ralberia.app51718.ModelClasses.GenericFilter.CategoryListData
import com.ralberia.app51718.ModelClasses.StoreModel.AppSettings
import com.ralberia.app51718.ModelClasses.StoreModel.BaseStyle
import com.ralberia.app51718.ModelClasses.StoreModel.GeneralSettings
import com.ralberia.app51718.ModelClasses.StoreModel.StoreData
import com.ralberia.app51718.ModelClasses.StoreModel.Theme
import com.ralberia.app51718.NewScreens.Fragments.CartReplacementActivity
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

@Suppress("DEPRECATION")
class CategoryListActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {
    /**
     * Created in initView, so initView must run before getSubCategories, which may call
     * NetworkAPICall on it.
     */
    internal lateinit var nc: NetworkCall
    internal var b: Bundle? = null

    var iv_cart: ImageView? = null
    /**
     * Looked up again in setMarker and on each group tap. onResume reads cartLay and relies on
     * setMarker having assigned it first.
     */
    var cartMarker: TextView? = null
    var cartLay: FrameLayout? = null

    var title: String? = ""
        get() = field
        set(value) {
            field = value
        }

    /**
     * Read from the "extra" bundle. When it is null or empty the screen shows the top-level tree,
     * which is the only case that reads or writes the database cache. Otherwise it is sent as the
     * "category" query parameter.
     */
    var categoryId: String? = ""
        get() = field
        set(value) {
            field = value
        }

    /**
     * Index, in the top-level list, of the group tapped when innerlevel became 1. Deeper lookups
     * start from it.
     */
    var paretnposition: Int = 0
        get() = field
        set(value) {
            field = value
        }
    /**
     * Index, within the paretnposition node's sub_categories, of the group tapped when innerlevel
     * became 2.
     */
    var childpositon: Int = 0
        get() = field
        set(value) {
            field = value
        }

    /**
     * Counts group taps since the last reset: 0 at the top, 1 to 3 while drilling. Above 3 no
     * child count is computed, so the list stays as it is. The breadcrumb's previous-item click
     * sets it back to 0.
     */
    var innerlevel: Int = 0
        get() = field
        set(value) {
            field = value
        }


    private var api: API? = null

    var iv_back: ImageView? = null
    var ll_back: LinearLayout? = null
    var card_toolbar: CardView? = null
    /**
     * Source of the section label that becomes the toolbar title.
     */
    internal var dashboardBundle: Bundle? = null
    /**
     * Last tapped group item. getViewForObject gives the row equal to it a highlighted background.
     */
    internal var clickedObject: Any? = null
    /**
     * 0 while the full tree is shown and 1 once a tap has replaced it with a subtree. Group taps
     * move it only from 0 to 1, and the breadcrumb reset returns it to 0.
     */
    private var level = 0
    private var levelposition = 0

    private var baseStyle: BaseStyle? = null

    var text_toolbar: TextView? = null

    /**
     * Holds the whole top-level tree, with deeper levels nested in each Data's sub_categories.
     * Drilling only changes what the adapter shows. This list itself is replaced only by the cache
     * read or a network reply.
     */
    private var subCategoriesArrayList: ArrayList<Data>? = ArrayList()
    /**
     * Both saved in getAPIB so that a parse failure in SuccessCallBack can attach the request to
     * its crash report.
     */
    private var request: String = ""
    private var requestUrl: String = ""
    private var sectionNameLabel: String? = ""
    lateinit var mAdView: AdView

    private val mOnItemClickListener = object : OnItemClickListener {
        // Called for rows the list treats as leaves. showItemDescription opens products only if
        // the item has no subcategories.
        override fun onItemClicked(parent: MultiLevelListView, view: View, item: Any, itemInfo: ItemInfo) {
            showItemDescription(item, itemInfo)
            Helper.closeKeyboard(this@CategoryListActivity)
        }

        // Walks the tree by innerlevel to count the tapped node's children. Example: tapping
        // top-level index 2 with 4 children sets innerlevel 1, paretnposition 2 and a count of 4,
        // and since level is 0 the list shows those 4 children and level becomes 1. Tapping child
        // index 1 with 3 children then sets innerlevel 2 and childpositon 1, and shows
        // top[2].sub[1]'s children. A null sub_categories anywhere along the path throws here,
        // since these lookups sit outside the try.
        override fun onGroupItemClicked(parent: MultiLevelListView, view: View, item: Any, itemInfo: ItemInfo) {
            clickedObject = item
            var rightpostion = 0
            // Incremented before the checks, so the first tap on a group is handled as innerlevel
            // 1.
            innerlevel += 1
            if (innerlevel == 1) {
                paretnposition = itemInfo.idxInLevel
                rightpostion = subCategoriesArrayList!![itemInfo.idxInLevel].sub_categories!!.size
            } else if (innerlevel == 2) {
                childpositon = itemInfo.idxInLevel
                rightpostion = subCategoriesArrayList!![paretnposition].sub_categories!![itemInfo.idxInLevel].sub_categories!!.size
            } else if (innerlevel == 3) {
                rightpostion = subCategoriesArrayList!![paretnposition].sub_categories!![childpositon].sub_categories!![itemInfo.idxInLevel].sub_categories!!.size
            }

            cartMarker = findViewById(R.id.cartMarker)
            cartLay = findViewById(R.id.cartLay)
            // The list is replaced only when the node has children. A childless group leaves the
            // list as is, and showItemDescription below opens its products instead.
            if (rightpostion > 0 && level == 0) {
                // At level 0 this index equals the paretnposition just stored, so it is the tapped
                // top-level node.
                val subcat: ArrayList<Data>? = subCategoriesArrayList!![itemInfo.idxInLevel].sub_categories
                listAdapter!!.setDataItems(CustomDataProvider.getSubcategoriesForListing(applicationContext, subcat))
                level++
                levelposition = itemInfo.idxInLevel
            } else if (rightpostion > 0 && level == 1) {
                // At innerlevel 3 the path is parent, child, then the tapped node. At innerlevel 2
                // it is parent then the tapped node. An index or null failure in these lookups is
                // swallowed and leaves the current list shown.
                try {
                    val subcat: ArrayList<Data>? = if (innerlevel == 3) subCategoriesArrayList!![paretnposition].sub_categories!![childpositon].sub_categories!![itemInfo.idxInLevel].sub_categories else subCategoriesArrayList!![paretnposition].sub_categories!![itemInfo.idxInLevel].sub_categories
                    listAdapter!!.setDataItems(CustomDataProvider.getSubcategoriesForListing(applicationContext, subcat))
                } catch (e: Exception) {
                }
            }
            showItemDescription(item, itemInfo)
            addbreadcrumbs(item, itemInfo)
            Helper.closeKeyboard(this@CategoryListActivity)
            // Clicking the close-search icon hides the search bar and keyboard and brings back the
            // normal toolbar.
            findViewById<ImageView>(R.id.closeSearch).performClick()
        }
    }
    /**
     * Set in getSubCategories or setSubCategories, so it stays null until a category tree has
     * loaded. onDestroy clears it.
     */
    private var listAdapter: ListAdapter? = null

    /**
     * Makes the breadcrumb bar visible on every call, but adds a crumb only for an expanded item
     * whose data_subCat is set. The item must be a BaseItem, or the cast throws.
     */
    fun addbreadcrumbs(item: Any, itemInfo: ItemInfo) {
        findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).visibility = View.VISIBLE
        if (itemInfo.isExpanded) {
            if ((item as BaseItem).data_subCat != null) {
                // The lower bound always holds, so the check only stops new crumbs once the bar
                // holds more than 20.
                if (findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).size >= 0 && findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).size <= 20) {
                    val categoryName = item.name!!
                    val items: Collection<Krumb>? = findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).items
                    // With two or more crumbs already shown, only the tapped name is appended,
                    // with a tinted separator.
                    if (!(items == null || items.isEmpty()) && findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).items.size > 1) {
                        findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).also {
                            it.setTypeface("fonts/Poppins-Light.ttf")
                            it.setSeparatorTintColor(R.color.breadcrumbcolor)
                            it.setSeparatorIcon(R.drawable.ic_forwardsvg)
                            it.addItem(Krumb(categoryName))
                        }
                    } else {
                        // Reached with zero or one crumb. On the first drill the bar gets the root
                        // crumb plus the name, so two crumbs in all.
                        findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).also {
                            it.setTypeface("fonts/Poppins-Light.ttf")
                            it.setSeparatorIcon(R.drawable.ic_forwardsvg)
                            it.setPreviousItemTextColor(R.color.breadcrumbcolor)
                            // The top level's crumb first, as the way back up.
                            if (it.size == 0) it.addItem(Krumb("Categories"))
                            it.addItem(Krumb(categoryName))
                        }
                    }
                }
            }
        }
    }



    /**
     * The order matters: title is set before initView and setUiColor so both show it, initView
     * creates nc and api before getSubCategories may use them, and setUiColor needs the views that
     * initView looked up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.category_list_activity)

        //Ad Load Check
        MobileAds.initialize(this){}
        // Any null in the store, theme or monetization chain, or an empty ads list, throws and is
        // caught here, so no banner is added. Only the first configured ad is used, and its
        // position picks the top or bottom container.
        try {
            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization != null) {
                // Ads appear only when this toggle is exactly 1.
                if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.product_categories_page_toggle == 1) {
                    if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.product_categories_page_ads!![0].ad_position.equals("top")) {
                        val mAdView = AdView(this)
                        mAdView.setAdSize(AdSize.BANNER)
                        mAdView.adUnitId = SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.product_categories_page_ads!![0].ad_unit_id
                        findViewById<RelativeLayout>(R.id.adViewTop).addView((mAdView as View?)!!)
                        val adRequest: AdRequest = AdRequest.Builder().build()
                        mAdView.loadAd(adRequest)
                    } else if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.product_categories_page_ads!![0].ad_position.equals("bottom")) {
                        val mAdView = AdView(this)
                        mAdView.setAdSize(AdSize.BANNER)
                        mAdView.adUnitId = SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.product_categories_page_ads!![0].ad_unit_id
                        findViewById<RelativeLayout>(R.id.adViewBottom).addView(mAdView as View?)
                        val adRequest: AdRequest = AdRequest.Builder().build()
                        mAdView.loadAd(adRequest)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setTitle(null)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)


        // Both bundles are optional. Without a dashboard bundle the title stays null.
        val bundle = intent.getBundleExtra("extra")
        if (bundle != null) {
            this@CategoryListActivity.categoryId = bundle.getString(Constants.CATEGORY_ID)
        }
        dashboardBundle = intent.getBundleExtra(Constants.DASHBOARD)
        if (dashboardBundle != null) {
            sectionNameLabel = dashboardBundle!!.getString(Constants.SECTION_NAME_LABEL)
        }
        title = sectionNameLabel

        initView()
        setMarker()
        getSubCategories()
        overridePendingTransition(R.anim.enter, R.anim.exit)
        setUiColor()

        // Any tap on an earlier crumb goes straight back to the top level, not one step up. It
        // restores the full tree, clears the drill state, then empties and hides the bar.
        findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).setOnPreviousItemClickListener {
            findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).removeLastItem()
            level = 0
            levelposition = 0
            listAdapter!!.setDataItems(CustomDataProvider.getSubcategoriesForListing(applicationContext, subCategoriesArrayList))
            findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).visibility = View.GONE
            innerlevel = 0
            findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).removeAllItems()
        }
    }

    /**
     * Falls back to empty StoreData and Theme objects, so a missing store or theme gives a null
     * base_style and leaves the default colours. Every colour passes through
     * Helper.colorcodeverify before Color.parseColor.
     */
    private fun setUiColor() {

        baseStyle = ((SharedPreference.getInstance().selectedStore
            ?: StoreData()).theme
            ?: Theme()).base_style

        if (baseStyle != null) {

            val upArrow: Drawable?
            upArrow =
                ContextCompat.getDrawable(applicationContext, R.mipmap.back)
            // The up arrow, search and cart icons use the header secondary colour. The toolbar,
            // card and status bar use the primary colour.
            upArrow!!.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            supportActionBar!!.setHomeAsUpIndicator(upArrow)
            val y: Drawable = findViewById<ImageView>(R.id.search).drawable
            y.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            val z: Drawable = findViewById<ImageView>(R.id.cart).drawable
            z.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            findViewById<AppTextViewMedium>(R.id.toolbar_title).text = title
            findViewById<AppTextViewMedium>(R.id.toolbar_title).setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            // Overwrites the placeholder text set in initView, but only when a base style exists.
            text_toolbar!!.text = title
            // Window.statusBarColor exists only from API 21.
            if (Build.VERSION.SDK_INT >= 21) {
                val window: Window = window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
            }
            iv_back!!.setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color ?: null)), PorterDuff.Mode.SRC_IN)

        }
    }

    /**
     * Starts a worker thread for the database read and joins it at once, so the UI thread waits
     * and categorylist is filled before it is checked. Any other exception is swallowed and the
     * list keeps its current value.
     */
    private fun getSubCategories() {
        var categorylist: CategoryListData? = CategoryListData()
        try {
            Thread(Runnable {
                categorylist = AppDataBase.getAppDatabase(this@CategoryListActivity).categorylist().getCategorydata()
            }).also { it.start() }.also { thread ->
                try {
                    thread.join()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
        }

        // If the read fails or returns null, subCategoriesArrayList keeps its earlier value, which
        // starts as an empty list. The cache holds the top-level tree only.
        if (categorylist != null && categoryId.isNullOrEmpty()) {
            subCategoriesArrayList = categorylist!!.data
        }

        // With no cached data, the request goes out and the progress bar stays visible until
        // SuccessCallBack or ErrorCallBack hides it. The empty JsonObject is replaced by the
        // request built in getAPIB.
        if (subCategoriesArrayList == null || subCategoriesArrayList!!.isEmpty()) {

            nc.NetworkAPICall(api!!.API_GET_PRODUCT_CATEGORIES, false, Const.POST, JsonObject())

        } else {

            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            // Same adapter setup as setSubCategories, but fed straight from the cache.
            listAdapter = ListAdapter()
            findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory).setAdapter(listAdapter)
            findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory).setOnItemClickListener(mOnItemClickListener)
            listAdapter!!.setDataItems(
                CustomDataProvider.getSubcategoriesForListing(
                    applicationContext,
                    subCategoriesArrayList
                )
            )
        }
    }

    /**
     * Refreshes the cart badge after returning from other screens. Unset general settings count as
     * 0, which shows the cart. Any nonzero disable_login_signup_module makes it INVISIBLE, which
     * still keeps its layout space.
     */
    override fun onResume() {
        super.onResume()
        setMarker()
        if ((((((SharedPreference.getInstance().selectedStore
                ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).general_settings
                ?: GeneralSettings()).disable_login_signup_module ?: 0) == 0
        ) {
            cartLay!!.visibility = View.VISIBLE
        } else {
            cartLay!!.visibility = View.INVISIBLE
        }
        // Also collapses a search bar left open when the user navigated away.
        findViewById<ImageView>(R.id.closeSearch).performClick()
    }

    /**
     * Shows the number of cart products, for example "3". A count of 0 hides the badge. A null
     * cart list leaves the badge as it was.
     */
    private fun setMarker() {
        cartMarker = findViewById(R.id.cartMarker)
        cartLay = findViewById(R.id.cartLay)
        if (SharedPreference.getInstance().cartProductsArrayList != null) {
            val count = SharedPreference.getInstance().cartProductsArrayList.size
            if (count > 0) {
                cartMarker!!.visibility = View.VISIBLE
                cartMarker!!.text = "" + count
            } else {
                cartMarker!!.visibility = View.GONE
            }
        }
    }

    /**
     * Looks up the views that setUiColor and the back handling need, creates the API and
     * NetworkCall objects, and wires the toolbar's cart and search controls.
     */
    private fun initView() {
        card_toolbar = findViewById(R.id.card_toolbar)
        iv_back = findViewById(R.id.iv_back)
        ll_back = findViewById(R.id.ll_back)
        iv_cart = findViewById(R.id.iv_cart)
        text_toolbar = findViewById(R.id.text_toolbar)
        text_toolbar!!.text = "Change Password"
        iv_cart!!.visibility=View.GONE
        iv_back!!.setOnClickListener {
            finish()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }

        // Finishes the activity on the touch-down itself, then returns the view's own onTouchEvent
        // result, or true when the view is null.
        ll_back!!.setOnTouchListener { v, event ->
            if (event != null) {
                when (event.getAction()) {
                    MotionEvent.ACTION_DOWN -> {
                        finish()
                    }
                    MotionEvent.ACTION_UP -> {

                    }
                }
            }
            v?.onTouchEvent(event) ?: true
        }
        api = API.getInstance()
        nc = NetworkCall(this, this)
        findViewById<AppTextViewMedium>(R.id.toolbar_title).text = title
        // The list collapses groups, and several groups may be open at once, as set by
        // NestType.MULTIPLE.
        findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory).setAlwaysExpanded(false)
        findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory).setNestType(NestType.MULTIPLE)

        // Opens the cart screen, passing "iv_back" = "yes" inside an "extra" bundle.
        findViewById<ImageView>(R.id.cart).setOnClickListener {
            val intent = Intent(this, CartReplacementActivity::class.java)
            val bundle = Bundle()
            bundle.putString("iv_back", "yes")
            intent.putExtra("extra", bundle)
            startActivity(intent)
        }
        // Swaps the toolbar for the search field and focuses it with the keyboard up. closeSearch
        // reverses this.
        findViewById<ImageView>(R.id.search).setOnClickListener {
            findViewById<RelativeLayout>(R.id.mainToolLay).visibility = View.GONE
            findViewById<LinearLayout>(R.id.searchEditTextLay).visibility = View.VISIBLE
            findViewById<EditText>(R.id.searchEditText).requestFocus()
            Helper.showKeyboard(this)
        }

        findViewById<ImageView>(R.id.closeSearch).setOnClickListener {
            Helper.closeKeyboard(this)
            findViewById<LinearLayout>(R.id.searchEditTextLay).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.mainToolLay).visibility = View.VISIBLE
        }

        // Only the keyboard's search action runs the search and consumes the event. Other actions
        // fall through.
        findViewById<EditText>(R.id.searchEditText).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch()
                true
            } else {
                false
            }
        }
    }

    /**
     * Trimming drops every character up to a space, including control characters. A blank query
     * does nothing. Otherwise the keyword goes to ProductsActivity as "searchKeyword".
     */
    private fun performSearch() {
        if (findViewById<EditText>(R.id.searchEditText).text.toString().trim { it <= ' ' } != "") {
            val intent = Intent(this@CategoryListActivity, ProductsActivity::class.java)
            intent.putExtra("searchKeyword", findViewById<EditText>(R.id.searchEditText).text.toString().trim { it <= ' ' })
            Helper.closeKeyboard(this@CategoryListActivity)

            startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the adapter after super.onDestroy means any later use through listAdapter!!
        // throws.
        listAdapter = null
    }

    /**
     * Builds a request only for the categories API and returns null for any other type. The JSON
     * body with type and category_id is only logged and kept for crash reports: the request
     * actually sent is a GET with a "category" query and a 15000 ms timeout.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype == api!!.API_GET_PRODUCT_CATEGORIES) {
            val request = JsonObject()
            request.addProperty("type", "subcategories")
            request.addProperty("category_id", categoryId)

            this.request = request.toString()  //Crashlytics
            this.requestUrl = apitype //Crashlytics

            Log.e("REQUEST", request.toString())
            return Ion.with(this)
                .load(Const.GET, api!!.API_GET_PRODUCT_CATEGORIES)
                .addQuery("category", categoryId)
                .setTimeout(15000)
        }
        return null
    }

    @Throws(JSONException::class)
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {

        val gson: Gson = Helper.getGson(Data::class.java)
        if (apitype == api!!.API_GET_PRODUCT_CATEGORIES) {
            subCategoriesArrayList = ArrayList()
            for (i in 0 until jsonArray.length()) {
                // Stops at the first element that fails to parse. For example, in a 3-element
                // array with a bad second element, only the first is added before the error is
                // reported and ErrorActivity replaces this screen.
                try {
                    subCategory = gson.fromJson(jsonArray.get(i).toString(), Data::class.java)
                    subCategoriesArrayList!!.add(subCategory!!)
                } catch (e: JsonParseException) {
                    e.printStackTrace()
                    //Crashlytics
                    e.printStackTrace()
                    Crashlytics.setString("requestUrl", requestUrl)
                    Crashlytics.setString("request", request)
                    Crashlytics.setString("reason", e.message + "---->" + e.cause)
                    Crashlytics.logException(e)
                    startErrorActivity()
                    return
                }
            }
            // The reply is written to the cache only for the top-level request, matching the
            // condition under which getSubCategories reads it. The write thread is joined, so it
            // finishes before the list is shown.
            var categorylist = CategoryListData()
            categorylist.data = subCategoriesArrayList!!
            Thread(Runnable {
                if (categoryId.isNullOrEmpty()) AppDataBase.getAppDatabase(this@CategoryListActivity).categorylist().insert(categorylist)
            }).also { it.start() }.also { thread ->
                try {
                    thread.join()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            setSubCategories()
        }
    }

    /**
     * finish removes this screen, so going back from the error screen skips it.
     */
    private fun startErrorActivity() {
        startActivity(Intent(this, ErrorActivity::class.java))
        finish()
    }

    /**
     * Builds a fresh adapter each time and feeds it the whole tree, which also resets any
     * drill-down view.
     */
    private fun setSubCategories() {
        listAdapter = ListAdapter()
        findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory).setAdapter(listAdapter)
        findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory).setOnItemClickListener(mOnItemClickListener)
        listAdapter!!.setDataItems(CustomDataProvider.getSubcategoriesForListing(this, subCategoriesArrayList))
    }

    /**
     * Hides the spinner and shows the callback's string to the user as is. The list stays empty.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        Toast.makeText(this, jsonstring, Toast.LENGTH_SHORT).show()
    }

    /**
     * Holds the element most recently parsed in SuccessCallBack.
     */
    private var subCategory: Data? = null


    /**
     * Opens ProductsActivity with the category title and id in "extra", but only when the item's
     * data_subCat has no subcategories. A group with children opens nothing. A null data_subCat,
     * sub_categories or id throws.
     */
    private fun showItemDescription(o: Any?, itemInfo: ItemInfo) {
        val intent = Intent(this@CategoryListActivity, ProductsActivity::class.java)
        val bundle = Bundle()
        val name = (o as BaseItem).name
        val id = o.cat.toString()
        val woo = o.subCat
        if (o.data_subCat!!.sub_categories!!.size == 0) {
            Intent(this@CategoryListActivity, WebViewActivity::class.java)
            Bundle()
            bundle.putString(Constants.TITLE, o.data_subCat!!.title)
            bundle.putInt(Constants.CATEGORY_ID, o.data_subCat!!.id!!)
            intent.putExtra("extra", bundle)
            startActivity(intent)

        }

    }

    /**
     * CustomDataProvider decides each node's children and whether it can expand. This class only
     * builds the row views.
     */
    inner class ListAdapter : MultiLevelListAdapter() {


        override fun getSubObjects(o: Any): List<Any?> {
            return CustomDataProvider.getSubItems(o as BaseItem?)
        }

        override fun isExpandable(o: Any): Boolean {
            return CustomDataProvider.isExpandable(o as BaseItem?)
        }

        /**
         * Reuses a recycled row through its ViewHolder tag. Colours, backgrounds, margins and
         * visibility are set again on every bind, because a recycled view still carries the
         * previous row's state.
         */
        override fun getViewForObject(o: Any, convertView: View?, itemInfo: ItemInfo): View {
            var tempConvertView = convertView
            val viewHolder: ViewHolder
            if (tempConvertView == null) {
                viewHolder = ViewHolder()
                tempConvertView = LayoutInflater.from(this@CategoryListActivity).inflate(R.layout.category_list_item, null)
                viewHolder.nameView = tempConvertView!!.findViewById<View>(R.id.dataItemName) as TextView
                viewHolder.arrowView = tempConvertView.findViewById<View>(R.id.dataItemArrow) as ImageView
                viewHolder.imageView = tempConvertView.findViewById<View>(R.id.dataItemImage) as ImageView
                viewHolder.mainLay = tempConvertView.findViewById(R.id.mainLay)
                viewHolder.underlineLay = tempConvertView.findViewById(R.id.underLinelay)
                viewHolder.underlineLay!!.visibility = View.GONE
                viewHolder.mainLay!!.visibility = View.VISIBLE

                viewHolder.dynamicMargin = tempConvertView.findViewById(R.id.dynamicMargin)
                viewHolder.parentLayout = tempConvertView.findViewById(R.id.parentLayout)

                tempConvertView.tag = viewHolder
            } else {
                viewHolder = tempConvertView.tag as ViewHolder
            }
            viewHolder.nameView!!.text = (o as BaseItem).name
            viewHolder.nameView!!.setTextColor(ContextCompat.getColor(this@CategoryListActivity.applicationContext, R.color.innerSecondaryTxtColor))
            tempConvertView!!.setBackgroundResource(R.color.innerPrimaryTxtColor)

            // Top-level rows with certain fixed names are hidden or given icons. Every other
            // top-level row gets a start margin of (0 + 1) * 10 dp, for example 20 px at density
            // 2.
            if (itemInfo.level == 0) {
                viewHolder.nameView!!.setTextColor(ContextCompat.getColor(this@CategoryListActivity.applicationContext, R.color.appThemeColor))
                tempConvertView.setBackgroundResource(R.color.innerPrimaryTxtColor)


                // MY ACCOUNT and MY ORDERS are hidden for guests and otherwise shown with their
                // icons. ABOUT US, SHARE APP and BLOG are always hidden, and LOGIN/REGISTER is
                // hidden in both branches.
                if (itemInfo.level == 0 && o.name == "MY ACCOUNT") {

                    if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST, false)) {
                        viewHolder.mainLay!!.visibility = View.GONE
                        viewHolder.underlineLay!!.visibility = View.GONE
                        viewHolder.imageView!!.background = null
                    } else {
                        viewHolder.mainLay!!.visibility = View.VISIBLE
                        viewHolder.underlineLay!!.visibility = View.GONE

                        viewHolder.imageView!!.background =
                            ContextCompat.getDrawable(this@CategoryListActivity.applicationContext, R.drawable.account)
                    }
                } else if (itemInfo.level == 0 && o.name == "MY ORDERS") {
                    if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST, false)) {
                        viewHolder.mainLay!!.visibility = View.GONE
                        viewHolder.underlineLay!!.visibility = View.GONE
                        viewHolder.imageView!!.background = null
                    } else {
                        viewHolder.mainLay!!.visibility = View.VISIBLE
                        viewHolder.underlineLay!!.visibility = View.GONE

                        viewHolder.imageView!!.background =
                            ContextCompat.getDrawable(this@CategoryListActivity.applicationContext, R.drawable.order)
                    }
                } else if (itemInfo.level == 0 && o.name == "ABOUT US") {
                    viewHolder.mainLay!!.visibility = View.GONE
                    viewHolder.underlineLay!!.visibility = View.GONE
                    viewHolder.imageView!!.background = null
                } else if (itemInfo.level == 0 && o.name == "SHARE APP") {
                    viewHolder.mainLay!!.visibility = View.GONE
                    viewHolder.underlineLay!!.visibility = View.GONE
                    viewHolder.imageView!!.background = null
                } else if (itemInfo.level == 0 && o.name == "BLOG") {
                    viewHolder.mainLay!!.visibility = View.GONE
                    viewHolder.underlineLay!!.visibility = View.GONE
                    viewHolder.imageView!!.background = null
                } else if (itemInfo.level == 0 && o.name == "LOGIN/REGISTER") {
                    if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST, false)) {
                        viewHolder.mainLay!!.visibility = View.GONE
                        viewHolder.underlineLay!!.visibility = View.GONE
                        viewHolder.imageView!!.background = null
                    } else {
                        viewHolder.mainLay!!.visibility = View.GONE
                        viewHolder.underlineLay!!.visibility = View.GONE
                        viewHolder.imageView!!.background = null
                    }
                } else {

                    if (itemInfo.level == 0) {
                        val leftPadding = (((itemInfo.level + 1) * 10).toFloat() * getResources().displayMetrics.density).toInt()
                        val param = viewHolder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                        param.setMargins(leftPadding, 0, 0, 0)
                        param.setMarginStart(0)
                        viewHolder.dynamicMargin!!.layoutParams = param

                        viewHolder.nameView!!.setTextColor(ContextCompat.getColor(this@CategoryListActivity.applicationContext, R.color.innerSecondaryTxtColor))
                        viewHolder.imageView!!.background = null
                        viewHolder.mainLay!!.visibility = View.VISIBLE
                        viewHolder.underlineLay!!.visibility = View.GONE
                    }
                }
            } else {
                // Level 1 uses (1 + 1) * 15 dp scaled by density, for example 60 px at density 2.
                // Levels 2 to 5 use (level + 1) * 15 without scaling, for example 45 at level 2.
                if (itemInfo.level == 1) {
                    val leftPadding = (((itemInfo.level + 1) * 15).toFloat() * getResources().displayMetrics.density).toInt()
                    val param = viewHolder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                    param.setMargins(leftPadding, 0, 0, 0)
                    param.setMarginStart(((itemInfo.level + 1) * 15))
                    viewHolder.dynamicMargin!!.layoutParams = param
                    viewHolder.mainLay!!.visibility = View.VISIBLE
                    viewHolder.underlineLay!!.visibility = View.GONE
                    viewHolder.nameView!!.setTextColor(ContextCompat.getColor(this@CategoryListActivity.applicationContext, R.color.appThemeColor))
                    tempConvertView.setBackgroundResource(R.color.innerPrimaryTxtColor)
                    viewHolder.imageView!!.background = ContextCompat.getDrawable(this@CategoryListActivity.applicationContext, R.drawable.hyphen)

                } else if (itemInfo.level == 2) {
                    val leftPadding = (((itemInfo.level + 1) * 15).toFloat()).toInt()
                    val param = viewHolder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                    param.setMargins(leftPadding, 0, 0, 0)
                    param.setMarginStart(leftPadding)
                    viewHolder.dynamicMargin!!.layoutParams = param
                    viewHolder.mainLay!!.visibility = View.VISIBLE
                    viewHolder.underlineLay!!.visibility = View.GONE
                    viewHolder.nameView!!.setTextColor(ContextCompat.getColor(this@CategoryListActivity.applicationContext, R.color.appThemeColor))
                    tempConvertView.setBackgroundResource(R.color.innerPrimaryTxtColor)
                    viewHolder.imageView!!.background = ContextCompat.getDrawable(this@CategoryListActivity.applicationContext, R.drawable.hyphen)

                } else if (itemInfo.level == 3) {
                    val leftPadding = (((itemInfo.level + 1) * 15).toFloat()).toInt()
                    val param = viewHolder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                    param.setMargins(leftPadding, 0, 0, 0)
                    param.setMarginStart(leftPadding)
                    viewHolder.dynamicMargin!!.layoutParams = param
                    viewHolder.mainLay!!.visibility = View.VISIBLE
                    viewHolder.underlineLay!!.visibility = View.GONE
                    viewHolder.nameView!!.setTextColor(ContextCompat.getColor(this@CategoryListActivity.applicationContext, R.color.appThemeColor))
                    tempConvertView.setBackgroundResource(R.color.innerPrimaryTxtColor)
                    viewHolder.imageView!!.background = ContextCompat.getDrawable(this@CategoryListActivity.applicationContext, R.drawable.hyphen)

                } else if (itemInfo.level == 4) {
                    val leftPadding = (((itemInfo.level + 1) * 15).toFloat()).toInt()
                    val param = viewHolder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                    param.setMargins(leftPadding, 0, 0, 0)
                    param.setMarginStart(leftPadding)
                    viewHolder.dynamicMargin!!.layoutParams = param
                    viewHolder.mainLay!!.visibility = View.VISIBLE
                    viewHolder.underlineLay!!.visibility = View.GONE
                    viewHolder.nameView!!.setTextColor(ContextCompat.getColor(this@CategoryListActivity.applicationContext, R.color.appThemeColor))
                    tempConvertView.setBackgroundResource(R.color.innerPrimaryTxtColor)
                    viewHolder.imageView!!.background = ContextCompat.getDrawable(this@CategoryListActivity.applicationContext, R.drawable.hyphen)

                } else if (itemInfo.level == 5) {
                    val leftPadding = (((itemInfo.level + 1) * 15).toFloat()).toInt()
                    val param = viewHolder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                    param.setMargins(leftPadding, 0, 0, 0)
                    param.setMarginStart(leftPadding)
                    viewHolder.dynamicMargin!!.layoutParams = param
                    viewHolder.mainLay!!.visibility = View.VISIBLE
                    viewHolder.underlineLay!!.visibility = View.GONE
                    viewHolder.nameView!!.setTextColor(ContextCompat.getColor(this@CategoryListActivity.applicationContext, R.color.appThemeColor))
                    tempConvertView.setBackgroundResource(R.color.innerPrimaryTxtColor)
                    viewHolder.imageView!!.background = ContextCompat.getDrawable(this@CategoryListActivity.applicationContext, R.drawable.hyphen)
                }
            }

            // An expandable row shows a down arrow when open and a right chevron when closed. It
            // takes the highlight colour when it equals the last tapped group.
            if (itemInfo.isExpandable) {
                if (clickedObject != null) {
                    if (clickedObject == o) {
                        tempConvertView!!.setBackgroundResource(R.color.callClr)
                    }
                }
                viewHolder.nameView!!.setTextColor(ContextCompat.getColor(this@CategoryListActivity.applicationContext, R.color.innerSecondaryTxtColor))
                viewHolder.arrowView!!.visibility = View.VISIBLE
                viewHolder.arrowView!!.setImageResource(if (itemInfo.isExpanded) R.drawable.downnn else R.drawable.ic_chevron_right_black_24dp)
            } else {
                if (itemInfo.level == 0) {
                    viewHolder.nameView!!.setTextColor(ContextCompat.getColor(this@CategoryListActivity.applicationContext, R.color.innerSecondaryTxtColor))
                } else {
                    viewHolder.nameView!!.setTextColor(ContextCompat.getColor(this@CategoryListActivity.applicationContext, R.color.appThemeColor))
                }
                viewHolder.arrowView!!.visibility = View.GONE
            }
            return tempConvertView
        }

        /**
         * Cached in the row view's tag so that rebinding skips findViewById.
         */
        private inner class ViewHolder {
            var nameView: TextView? = null
            var infoView: TextView? = null
            var levelBeamView: LevelBeamView? = null
            var arrowView: ImageView? = null
            var imageView: ImageView? = null
            var mainLay: RelativeLayout? = null
            var underlineLay: LinearLayout? = null
            var dynamicMargin: TextView? = null

            var parentLayout: LinearLayout? = null
        }
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // The toolbar's home arrow runs the same exit as the back key, then closes the keyboard.
        return if (menuItem.itemId == android.R.id.home) {
            onBackPressed()
            Helper.closeKeyboard(this)
            true
        } else {

            super.onOptionsItemSelected(menuItem)
        }
    }

    /**
     * Finishes with a slide-out transition. The drill-down state is not unwound first, so back
     * always leaves the screen.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        super.onBackPressed()
    }
}
