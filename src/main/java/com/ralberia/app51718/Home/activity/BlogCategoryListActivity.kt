/*
 * Shows a store's blog categories as a tree that the user can drill into, and opens the blog
 * screen for whichever category is tapped. On creation it reads cached categories from the app
 * database. It calls the network only when that cache is empty, through NetworkCall, which takes
 * its request from getAPIB and hands the reply to SuccessCallBack; that method caches the parsed
 * list and binds it. The click listener and the breadcrumb listener share the navigation fields
 * innerlevel, paretnposition, childpositon, level and levelposition. The breadcrumb listener is
 * the only place that resets them.
 */
package com.ralberia.app51718.Home.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.ralberia.app51718.CustomViews.AppTextViewMedium
import com.ralberia.app51718.ModelClasses.GenericDrawer.Data
import com.ralberia.app51718.ModelClasses.GenericFilter.BlogCategoryListData
import com.ralberia.app51718.ModelClasses.StoreModel.AppSettings
import com.ralberia.app51718.ModelClasses.StoreModel.BaseStyle
import com.ralberia.app51718.ModelClasses.StoreModel.GeneralSettings
import com.ralberia.app51718.ModelClasses.StoreModel.StoreData
import com.ralberia.app51718.ModelClasses.StoreModel.Theme
import com.ralberia.app51718.NewScreens.Fragments.CartReplacementActivity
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

import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class BlogCategoryListActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {

    /**
     * Adapter for the multi-level list. It is created only once categories are known, in
     * getSubCategories or setSubCategories, and the click and breadcrumb handlers dereference it
     * with !!, so they rely on that having happened.
     */
    private var listAdapter: ListAdapter? = null
    /**
     * Group item most recently tapped; getViewForObject compares each row's item to it and gives
     * the matching expandable row the highlight background.
     */
    internal var clickedObject: Any? = null
    /**
     * Assigned in initView, which onCreate runs before getSubCategories needs it; initView runs
     * again on every onResume through applyLanguage, replacing the instance.
     */
    internal lateinit var nc: NetworkCall
    private var api: API? = null
    /**
     * Top-level category tree, filled from the database cache or from the network reply; the
     * group-click handler indexes into it with the remembered positions to reach deeper levels.
     */
    private var subCategoriesArrayList: ArrayList<Data>? = ArrayList()
    private var subCategory: Data? = null
    internal var b: Bundle? = null
    private var baseStyle: BaseStyle? = null
    var title: String? = ""
    var categoryId: String? = ""
    var sectionNameLabel: String? = ""
    var text_toolbar: TextView? = null
    var card_toolbar: CardView? = null
    /**
     * Attached, together with requestUrl, as keys on the crash report when a category in the reply
     * fails to parse.
     */
    private var request: String = ""
    private var requestUrl: String = ""
    /**
     * Index of the top-level category chosen on the first group click, reused to reach its
     * children on the second and third clicks.
     */
    var paretnposition: Int = 0
    /**
     * Index of the second-level category chosen on the second group click, used to reach the third
     * level.
     */
    var childpositon: Int = 0
    /**
     * Number of group clicks since the breadcrumb trail was last cleared; it selects which depth
     * of subCategoriesArrayList the tapped index refers to.
     */
    var innerlevel: Int = 0
    /**
     * Language part of the stored language code, e.g. "en" from "en-US"; second_ receives "US".
     */
    var first_: String? = null
    var second_: String? = null
    var lan: String? = null
    var iv_back: ImageView? = null
    var cart_image: ImageView? = null
    var cartLay: FrameLayout? = null
    var cartMarker: TextView? = null
    /**
     * 0 while the list shows the full tree, 1 once a group click has swapped in a subcategory
     * list.
     */
    private var level: Int = 0
    /**
     * Index of the top-level category whose children replaced the list on the first drill-down.
     */
    private var levelposition: Int = 0


    /**
     * Routes list taps: leaf taps only open the blog screen, while group taps also narrow the list
     * and update the breadcrumbs.
     */
    private val mOnItemClickListener = object : OnItemClickListener {
        override fun onItemClicked(parent: MultiLevelListView, view: View, item: Any, itemInfo: ItemInfo) {
            showItemDescription(item, itemInfo)
            Helper.closeKeyboard(this@BlogCategoryListActivity)
        }

        // Worked case: top list [A with two children, B]. Tapping A sets innerlevel 1 and
        // paretnposition 0, and i becomes 2; with level 0 the list is replaced by A's children and
        // level becomes 1. A second group tap sets innerlevel 2, records childpositon and shows
        // that child's children. A third tap reads one level deeper. After the third tap i stays
        // 0, so the list no longer changes, but the blog screen and breadcrumbs still update.
        // Every sub_categories on the path must be non-null, or the !! throws.
        override fun onGroupItemClicked(
            parent: MultiLevelListView,
            view: View,
            item: Any,
            itemInfo: ItemInfo
        ) {


            var i = 0;
            clickedObject = item
            innerlevel++
            if (innerlevel == 1)       ///first level
            {
                paretnposition = itemInfo.idxInLevel
                i = subCategoriesArrayList!!.get(itemInfo.idxInLevel).sub_categories!!.size
            } else if (innerlevel == 2)  ///second level
            {
                childpositon = itemInfo.idxInLevel
                i =
                    subCategoriesArrayList!!.get(paretnposition).sub_categories!!.get(itemInfo.idxInLevel).sub_categories!!.size
            } else if (innerlevel == 3)///third level
            {
                i =
                    subCategoriesArrayList!!.get(paretnposition).sub_categories!!.get(childpositon).sub_categories!!.get(
                        itemInfo.idxInLevel
                    ).sub_categories!!.size
            }

            // Only the first drill-down moves level from 0 to 1; later drill-downs keep level at 1
            // and go through the next branch.
            if (i > 0 && level == 0) {
                val sub_categories = subCategoriesArrayList!!.get(itemInfo.idxInLevel).sub_categories
                listAdapter!!.setDataItems(
                    CustomDataProvider.getBlogSubcategoriesForListing(
                        applicationContext,
                        sub_categories
                    )
                )
                level += 1
                levelposition = itemInfo.idxInLevel
            }
            else if (i > 0 && level == 1) {
                // On the third group click the path runs through childpositon as well; on the
                // second it stops at the tapped child of the remembered top-level category.
                val sub_categories = if (innerlevel == 3)
                    subCategoriesArrayList!!.get(paretnposition).sub_categories!!.get(childpositon).sub_categories!!.get(itemInfo.idxInLevel).sub_categories
                else
                    subCategoriesArrayList!!.get(paretnposition).sub_categories!!.get(itemInfo.idxInLevel).sub_categories
                listAdapter!!.setDataItems(
                    CustomDataProvider.getBlogSubcategoriesForListing(
                        applicationContext,
                        sub_categories
                    )
                )
            }

            // Runs for every group tap, so drilling into a category also opens its blog list.
            showItemDescription(item, itemInfo)
            addbreadcrumbs(item, itemInfo)
            Helper.closeKeyboard(this@BlogCategoryListActivity)

        }

        // Passes the tapped item's name, data_subCat title and data_subCat id to BlogActivity in a
        // bundle under "blogs", with STICKY false. The item must be a BaseItem with non-null
        // data_subCat, otherwise the cast or the !! throws.
        private fun showItemDescription(obj: Any?, itemInfo: ItemInfo) {
            val intent = Intent(this@BlogCategoryListActivity, BlogActivity::class.java)
            val bundle = Bundle()
            bundle.putString(
                Constants.SECTION_NAME, (obj as BaseItem).name)
            bundle.putString(
                Constants.SECTION_NAME_LABEL, obj.data_subCat!!.title)
            bundle.putString(
                Constants.CATEGORIES_ID, obj.data_subCat!!.id.toString())
            bundle.putBoolean(Constants.STICKY, false)
            intent.putExtra("blogs", bundle)
            startActivity(intent)
        }
    }


    /**
     * Keeps the trail at the root crumb plus the latest expanded category. First expand of "A"
     * gives ["Categories", "A"]. Expanding "A1" next finds two items, so it drops "A" and adds
     * "A1", giving ["Categories", "A1"]. Collapsing a group, or an item without data_subCat, only
     * makes the bar visible.
     */
    fun addbreadcrumbs(obj: Any, itemInfo: ItemInfo) {
        findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).visibility = View.VISIBLE
        if (itemInfo.isExpanded) {
            if ((obj as BaseItem).data_subCat != null) {
                if (findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).size >= 0 && findViewById<KrumbsView>(
                        R.id.vDefaultBreadcrumbs
                    ).size <= 20
                ) {
                    val data = obj.name!!

                    // With no crumbs, or only one, both the root label and the category are added;
                    // otherwise the last crumb is replaced.
                    if (findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).items == null || findViewById<KrumbsView>(
                            R.id.vDefaultBreadcrumbs
                        ).items.isEmpty() || findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).items.size <= 1
                    ) {
                        findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).addItem(Krumb("Categories"))
                        findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).addItem(Krumb(data))
                    } else {
                        findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).removeLastItem()
                        findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).addItem(Krumb(data))
                    }
                }
            }
        }
    }


    /**
     * Marked as needing Lollipop because setUiColor tints drawables with setTint.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.category_list_activity)

        // The empty lambda ignores the initialization result; banners are requested right after
        // regardless.
        MobileAds.initialize(this) { }

        // Google monetization banner
        try {
            // A banner is added only when blog_categories_page_toggle equals 1, and only the first
            // entry of blog_categories_page_ads is used. Its position "top" places it in adViewTop
            // and "bottom" in adViewBottom; any other value adds none. A null anywhere in the
            // chain or an empty ad list throws, is caught below, and the page opens without a
            // banner.
            if(SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization != null && SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.blog_categories_page_toggle != null && SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.blog_categories_page_toggle == 1 ){
                if(SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.blog_categories_page_ads!![0].ad_position.equals("top")){
                    var mAdView = AdView(this)
                    mAdView.setAdSize(AdSize.BANNER)
                    mAdView.adUnitId = SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.blog_categories_page_ads!![0].ad_unit_id
                    findViewById<RelativeLayout>(R.id.adViewTop).addView(mAdView)
                    var adRequest = AdRequest.Builder().build()
                    mAdView.loadAd(adRequest)
                }else if(SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.blog_categories_page_ads!![0].ad_position.equals("bottom")){
                    var mAdView = AdView(this)
                    mAdView.setAdSize(AdSize.BANNER)
                    mAdView.adUnitId = SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.blog_categories_page_ads!![0].ad_unit_id
                    findViewById<RelativeLayout>(R.id.adViewBottom).addView(mAdView)
                    var adRequest = AdRequest.Builder().build()
                    mAdView.loadAd(adRequest)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        setSupportActionBar(findViewById(R.id.toolbar))

        supportActionBar!!.title = null
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)


        // Reads the extras stored under "categories"; without them categoryId and sectionNameLabel
        // keep their empty defaults.
        val bundle = intent.getBundleExtra("categories")
        if (bundle != null) {
            categoryId = bundle.getString(Constants.CATEGORY_ID)
            sectionNameLabel = bundle.getString(Constants.SECTION_NAME_LABEL)
        }
        // Must be set before initView, which copies title into both toolbar text views.
        title = sectionNameLabel

        // Has to run before getSubCategories and setUiColor, because it assigns nc, api and the
        // toolbar views those methods dereference.
        initView()

        setMarker()
        getSubCategories()

        overridePendingTransition(R.anim.enter, R.anim.exit)

        setUiColor()

        // Besides restoring the top level, it clears the whole trail and resets innerlevel to 0,
        // so the next group tap is read as a first-level tap again. paretnposition and
        // childpositon are not reset; later taps overwrite them.
        findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).setOnPreviousItemClickListener {
            // going back from a breadcrumb removes it and restores the top-level list
            findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).removeLastItem()
            level = 0
            levelposition = 0
            listAdapter!!.setDataItems(
                CustomDataProvider.getBlogSubcategoriesForListing(
                    applicationContext,
                    subCategoriesArrayList
                )
            )

            findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).visibility = View.GONE
            innerlevel = 0
            findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).removeAllItems()
        }
    }


    /**
     * Does nothing when the selected store has no base_style. header_secondary_color tints the
     * back arrow, search, cart and toolbar text, and header_primary_color paints the toolbar, the
     * toolbar card and the status bar. Both go through Helper.colorcodeverify before
     * Color.parseColor.
     */
    private fun setUiColor() {
        this.baseStyle = SharedPreference.getInstance()!!.selectedStore?.theme?.base_style

        if (baseStyle != null) {
            val upArrow = ContextCompat.getDrawable(applicationContext, R.mipmap.back)
            upArrow!!.setTint(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_secondary_color
                    )
                )
            )
            supportActionBar!!.setHomeAsUpIndicator(upArrow)

            val searchBtn = findViewById<ImageView>(R.id.search)
            searchBtn.drawable.setTint(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_secondary_color
                    )
                )
            )

            val cartBtn = findViewById<ImageView>(R.id.cart)
            cartBtn.drawable.setTint(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_secondary_color
                    )
                )
            )

            findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_primary_color
                    )
                )
            )

            this.card_toolbar!!.setBackgroundColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_primary_color
                    )
                )
            )
            findViewById<AppTextViewMedium>(R.id.toolbar_title).setTextColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_secondary_color
                    )
                )
            )
            text_toolbar!!.setTextColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_secondary_color
                    )
                )
            )

            this.iv_back!!.drawable.setTint(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle!!.header_secondary_color
                    )
                )
            )
            this.cart_image!!.drawable.setTint(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle!!.header_secondary_color
                    )
                )
            )
            this.text_toolbar!!.setTextColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_secondary_color
                    )
                )
            )

            // Drawing the status bar background requires clearing the translucent flag, or the
            // colour set here does not show.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window = window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor =
                    Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
            }
        }
    }


    /**
     * Chooses between the cache and the network. A null database result leaves
     * subCategoriesArrayList as it was; a null or empty list triggers the request, whose reply
     * arrives in SuccessCallBack or ErrorCallBack. A non-empty cache is bound at once and no
     * request is made. Any exception while reading is swallowed, which also leads to the network
     * path when the list is still empty.
     */
    private fun getSubCategories() {
        var categoryListData = BlogCategoryListData()

        try {
            val thread = Thread(Runnable {
                categoryListData =
                    AppDataBase.getAppDatabase(this@BlogCategoryListActivity).blogcategorylist()
                        .getCategorydata()
                // reads the cached categories from the database
            })

            // join() blocks the calling thread until the read finishes, so categoryListData
            // already holds the database result when it is checked below.
            thread.apply {
                start()
                try {
                    join()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
        }

        // fall back to the network when nothing is cached
        if(categoryListData != null){
            subCategoriesArrayList = categoryListData.data
        }

        if (subCategoriesArrayList.isNullOrEmpty()) {
            // NetworkCall receives POST and an empty body, but getAPIB builds a GET for this api
            // type and ignores both.
            nc.NetworkAPICall(api!!.API_GET_BLOG_CATEGORIES, false, Const.POST, JsonObject())
        } else {

            // The cached path binds the adapter the same way setSubCategories does after a network
            // reply.
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE

            listAdapter = ListAdapter()
            findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory).setAdapter(listAdapter)
            findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory).setOnItemClickListener(mOnItemClickListener)

            listAdapter!!.setDataItems(
                CustomDataProvider.getBlogSubcategoriesForListing(
                    applicationContext,
                    subCategoriesArrayList
                )
            )
        }
    }

    /**
     * Locale example: a stored "en-US" gives first_ "en" and second_ "US". A bare "en" splits into
     * one part, so reading index 1 throws; the catch then sets first_ to the whole code "en".
     */
    override fun onResume() {
        super.onResume()

        try {
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            val first_second = lan!!.split("-")
            first_ = first_second[0]
            second_ = first_second[1]
        } catch (e: Exception) {
            first_ = lan
        }


        // applyLanguage also reruns initView, so toolbar titles and click handlers are set again
        // under the new locale.
        applyLanguage(this, first_!!)

        // Refreshes the cart badge so the count is current after returning from the cart screen.
        setMarker()

        // Any missing level of the settings chain falls back to a default object, making the flag
        // 0. A value of 0 shows the cart; any other value hides it with INVISIBLE, which keeps its
        // space in the toolbar.
        if ((((((SharedPreference.getInstance()!!.selectedStore
                ?: StoreData()
                ).theme
                ?: Theme()
                ).app_settings
                ?: AppSettings()
                ).general_settings
                ?: GeneralSettings()
                ).disable_login_signup_module
            ?: 0) == 0
        ) {
            cartLay!!.visibility = View.VISIBLE
        } else {
            cartLay!!.visibility = View.INVISIBLE
        }
    }


    /**
     * Changes the process default locale and the activity's resource configuration, so strings
     * loaded afterwards use the new language; views already on screen keep their text.
     */
    private fun applyLanguage(activity: Activity, code: String) {
        val locale = Locale(code)
        val resources = resources
        val configuration = resources.configuration
        val displayMetrics = resources.displayMetrics
        Locale.setDefault(locale)
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, displayMetrics)
        initView()
    }


    /**
     * Shows the number of products in the shared cart list on the badge, e.g. "3", and hides the
     * badge for 0. A null cart list leaves the badge as it was.
     */
    @SuppressLint("RestrictedApi")
    private fun setMarker() {
        cartLay = findViewById(R.id.cartLay)
        cartMarker = findViewById(R.id.cartMarker)
        if (SharedPreference.getInstance()!!.cartProductsArrayList != null) {
            val size = SharedPreference.getInstance()!!.cartProductsArrayList!!.size
            if (size > 0) {
                cartMarker!!.visibility = View.VISIBLE
                cartMarker!!.text = "" + size
            } else
                cartMarker!!.visibility = View.GONE
        }
    }


    /**
     * Looks up the toolbar views and wires the back and cart buttons. It can run more than once,
     * since onResume calls it through applyLanguage, so everything here must be safe to repeat.
     */
    private fun initView() {
        iv_back = findViewById(R.id.iv_back)
        iv_back!!.setOnClickListener { onBackPressed() }

        cart_image = findViewById(R.id.cart)

        text_toolbar = findViewById(R.id.text_toolbar)


        card_toolbar = findViewById(R.id.card_toolbar)
        cartLay = findViewById(R.id.cartLay)
        cartMarker = findViewById(R.id.cartMarker)
        api = API.getInstance()
        nc = NetworkCall(this, this)

        findViewById<AppTextViewMedium>(R.id.toolbar_title).text = title
        text_toolbar!!.text = title

        findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory).setAlwaysExpanded(false)
        findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory).setNestType(NestType.MULTIPLE)
        // Hides the search box row; performSearch reads the field inside it.
        findViewById<LinearLayout>(R.id.searchEditTextLay).visibility = View.GONE


        val cartBtn = findViewById<ImageView>(R.id.cart)
        // Opens the cart screen with iv_back set to "yes" in a bundle under "extra".
        cartBtn.setOnClickListener {
            val intent = Intent(this@BlogCategoryListActivity, CartReplacementActivity::class.java)
            val bundle = Bundle()
            bundle.putString("iv_back", "yes")
            intent.putExtra("extra", bundle)
            startActivity(intent)
        }
    }

    /**
     * Trims every character up to a space, which includes control characters. It starts
     * ProductsActivity with "searchKeyword" only when something remains, so blank input does
     * nothing.
     */
    private fun performSearch() {
        if(findViewById<EditText>(R.id.searchEditText).text.toString().trim({ it <= ' ' }) != ""){
            val intent = Intent(this, ProductsActivity::class.java)
            intent.putExtra("searchKeyword",findViewById<EditText>(R.id.searchEditText).text.toString().trim({ it <= ' ' }))
            Helper.closeKeyboard(this)
            startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the adapter reference with the activity.
        listAdapter = null
    }


    /**
     * Request builder that NetworkCall asks for. Blog categories are always fetched with GET and a
     * 15000 ms timeout, whatever method and body were passed; any other api type returns null.
     */
    override fun getAPIB(
        apitype: String,
        method: String,
        apiRequest: JsonObject
    ): Builders.Any.B? {
        if (apitype == api!!.API_GET_BLOG_CATEGORIES) {
            return Ion.with(this).load(Const.GET, api!!.API_GET_BLOG_CATEGORIES).setTimeout(15000)
        }
        return null
    }

    /**
     * Builds the category list from jsonArray; jsonstring is not read. If one element fails to
     * parse, the whole reply is discarded: the crash report gets the request keys and the reason,
     * ErrorActivity replaces this screen, and nothing is cached. An empty array caches and shows
     * an empty list, so the next launch finds no cached categories and fetches again.
     */
    @Throws(JSONException::class)
    override fun SuccessCallBack(
        jsonstring: JSONObject,
        apitype: String,
        method: String,
        jsonArray: JSONArray,
        apiRequest: JsonObject
    ) {
        val gson = Helper.getGson(Data::class.java)
        if (apitype == api!!.API_GET_BLOG_CATEGORIES) {

            // A fresh list, so a repeated reply replaces the categories instead of appending to
            // them.
            subCategoriesArrayList = ArrayList()

                try {
                    for (i in 0 until jsonArray.length()) {
                        subCategory = gson.fromJson(
                            jsonArray.get(i).toString(),
                            Data::class.java
                        )

                        subCategoriesArrayList!!.add(subCategory!!)
                    }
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

            var categoryData = BlogCategoryListData()
            categoryData.data = subCategoriesArrayList!!

            // cache the categories in the database
            val thread = Thread(Runnable {
                AppDataBase.getAppDatabase(this@BlogCategoryListActivity).blogcategorylist()
                    .insert(categoryData)
            })
            // join() makes the callback wait until the insert completes, so the cache is written
            // before the list is shown.
            thread.apply {
                start()
                try {
                    join()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }


            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            setSubCategories()
        }

    }

    /**
     * finish() removes this screen, so pressing back from the error screen does not return to an
     * empty category list.
     */
    private fun startErrorActivity() {
        val error = Intent(this@BlogCategoryListActivity, ErrorActivity::class.java)
        startActivity(error)
        finish()
    }

    /**
     * Creates a new adapter each time and attaches the shared click listener, then fills it with
     * the top-level tree; it passes the activity as context where the cached path uses the
     * application context.
     */
    private fun setSubCategories() {
        listAdapter = ListAdapter()
        findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory).setAdapter(listAdapter)
        findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory).setOnItemClickListener(
            mOnItemClickListener
        )

        listAdapter!!.setDataItems(
            CustomDataProvider.getBlogSubcategoriesForListing(
                this,
                subCategoriesArrayList
            )
        )
    }


    /**
     * Hides the spinner and toasts the raw error text; the list stays empty and no retry is made.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        Toast.makeText(this@BlogCategoryListActivity, jsonstring, Toast.LENGTH_SHORT).show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow behaves like the back button and also closes the keyboard.
            android.R.id.home -> {
                onBackPressed()
                Helper.closeKeyboard(this)
                true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * finish() is called first so that the slide-out animation can be applied before the default
     * back handling runs.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        super.onBackPressed()
    }

    /**
     * Lets CustomDataProvider decide each item's children and whether it can expand; items must be
     * BaseItem or the casts throw.
     */
    private inner class ListAdapter : MultiLevelListAdapter() {

        override fun getSubObjects(obj: Any): List<Any> {
            return CustomDataProvider.getSubItems(obj as BaseItem)
        }

        override fun isExpandable(obj: Any): Boolean {
            return CustomDataProvider.isExpandable(obj as BaseItem)
        }

        override fun getViewForObject(
            obj: Any,
            convertView: View?,
            itemInfo: ItemInfo
        ): View {
            // Reuses convertView with the ViewHolder kept in its tag; freshly inflated rows start
            // with the underline hidden and the main layout shown.
            val viewHolder: ViewHolder
            val view = if (convertView == null) {
                val inflater = LayoutInflater.from(this@BlogCategoryListActivity)
                val view = inflater.inflate(R.layout.category_list_item, null)

                viewHolder = ViewHolder()
                viewHolder.nameView = view.findViewById<View>(R.id.dataItemName) as TextView
                viewHolder.arrowView = view.findViewById<View>(R.id.dataItemArrow) as ImageView
                viewHolder.ImageView = view.findViewById<View>(R.id.dataItemImage) as ImageView
                viewHolder.mainLay = view.findViewById(R.id.mainLay)
                viewHolder.underlineLay = view.findViewById(R.id.underLinelay)
                viewHolder.underlineLay!!.visibility = View.GONE
                viewHolder.mainLay!!.visibility = View.VISIBLE
                viewHolder.dynamicMargin = view.findViewById(R.id.dynamicMargin)
                viewHolder.parentLayout = view.findViewById(R.id.parentLayout)

                view.tag = viewHolder
                view
            } else {
                viewHolder = convertView.tag as ViewHolder
                convertView
            }

            viewHolder.nameView!!.text = (obj as BaseItem).name
            viewHolder.nameView!!.setTextColor(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.innerSecondaryTxtColor
                )
            )

            // Level-specific branches below override this default background and text colour. The
            // isExpandable block runs last and sets the final text colour.
            view.setBackgroundResource(R.color.innerPrimaryTxtColor)

            // top-level category
            if (itemInfo.level == 0) {
                viewHolder.nameView!!.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.appThemeColor
                    )
                )
                view.setBackgroundResource(R.color.innerPrimaryTxtColor)
                if (itemInfo.level == 0) {

                    // Level 0 indent: (0+1)*10 = 10, scaled by screen density, e.g. 10 × 2.0 = 20
                    // px left margin. marginStart is set to 0.
                    val data = (itemInfo.level + 1) * 10
                    val cat = (data * resources.displayMetrics.density).toInt()
                    val params = viewHolder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                    params.setMargins(cat, 0, 0, 0)
                    params.marginStart = 0
                    viewHolder.dynamicMargin!!.layoutParams = params

                    viewHolder.nameView!!.setTextColor(
                        ContextCompat.getColor(
                            applicationContext,
                            R.color.innerSecondaryTxtColor
                        )
                    )
                    viewHolder.ImageView!!.background = null
                    viewHolder.mainLay!!.visibility = View.VISIBLE
                    viewHolder.underlineLay!!.visibility = View.GONE
                }
            } else if (itemInfo.level == 1) {
                // Level 1 indent: (1+1)*15 = 30, scaled by density to a left margin of 60 px at
                // density 2.0. marginStart gets the unscaled 30.
                val data = (itemInfo.level + 1) * 15
                val cat = (data * resources.displayMetrics.density).toInt()
                val params = viewHolder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                params.setMargins(cat, 0, 0, 0)
                params.marginStart = data
                viewHolder.dynamicMargin!!.layoutParams = params
                viewHolder.mainLay!!.visibility = View.VISIBLE
                viewHolder.underlineLay!!.visibility = View.GONE

                viewHolder.nameView!!.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.appThemeColor
                    )
                )
                view.setBackgroundResource(R.color.innerPrimaryTxtColor)
                viewHolder.ImageView!!.background =
                    ContextCompat.getDrawable(applicationContext, R.drawable.hyphen)
            } else if (itemInfo.level == 2) {
                // From level 2 up, the value is used in raw pixels without density scaling, e.g.
                // level 2 gives (2+1)*15 = 45 px for both left margin and marginStart. Levels
                // above 5 get no margin change from these branches.
                val data = (itemInfo.level + 1) * 15
                val cat = (data)
                val params = viewHolder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                params.setMargins(cat, 0, 0, 0)
                params.marginStart = data
                viewHolder.dynamicMargin!!.layoutParams = params
                viewHolder.mainLay!!.visibility = View.VISIBLE
                viewHolder.underlineLay!!.visibility = View.GONE

                viewHolder.nameView!!.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.appThemeColor
                    )
                )
                view.setBackgroundResource(R.color.innerPrimaryTxtColor)
                viewHolder.ImageView!!.background =
                    ContextCompat.getDrawable(applicationContext, R.drawable.hyphen)
            } else if (itemInfo.level == 3) {
                val data = (itemInfo.level + 1) * 15
                val cat = (data)
                val params = viewHolder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                params.setMargins(cat, 0, 0, 0)
                params.marginStart = data
                viewHolder.dynamicMargin!!.layoutParams = params
                viewHolder.mainLay!!.visibility = View.VISIBLE
                viewHolder.underlineLay!!.visibility = View.GONE

                viewHolder.nameView!!.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.appThemeColor
                    )
                )
                view.setBackgroundResource(R.color.innerPrimaryTxtColor)
                viewHolder.ImageView!!.background =
                    ContextCompat.getDrawable(applicationContext, R.drawable.hyphen)
            } else if (itemInfo.level == 4) {
                val data = (itemInfo.level + 1) * 15
                val cat = (data)
                val params = viewHolder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                params.setMargins(cat, 0, 0, 0)
                params.marginStart = data
                viewHolder.dynamicMargin!!.layoutParams = params
                viewHolder.mainLay!!.visibility = View.VISIBLE
                viewHolder.underlineLay!!.visibility = View.GONE

                viewHolder.nameView!!.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.appThemeColor
                    )
                )
                view.setBackgroundResource(R.color.innerPrimaryTxtColor)
                viewHolder.ImageView!!.background =
                    ContextCompat.getDrawable(applicationContext, R.drawable.hyphen)
            } else if (itemInfo.level == 5) {
                val data = (itemInfo.level + 1) * 15
                val cat = (data)
                val params = viewHolder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                params.setMargins(cat, 0, 0, 0)
                params.marginStart = data
                viewHolder.dynamicMargin!!.layoutParams = params
                viewHolder.mainLay!!.visibility = View.VISIBLE
                viewHolder.underlineLay!!.visibility = View.GONE

                viewHolder.nameView!!.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.appThemeColor
                    )
                )
                view.setBackgroundResource(R.color.innerPrimaryTxtColor)
                viewHolder.ImageView!!.background =
                    ContextCompat.getDrawable(applicationContext, R.drawable.hyphen)
            }

            // Expandable rows always end with innerSecondaryTxtColor and a visible arrow: downnn
            // when expanded, right when collapsed. They get the callClr background when they hold
            // the last group item tapped.
            if (itemInfo.isExpandable) {
                if (this@BlogCategoryListActivity.clickedObject != null && this@BlogCategoryListActivity.clickedObject == obj) {
                    view.setBackgroundResource(R.color.callClr)
                }

                viewHolder.nameView!!.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.innerSecondaryTxtColor
                    )
                )
                viewHolder.arrowView!!.visibility = View.VISIBLE

                viewHolder.arrowView!!.setImageResource(if (itemInfo.isExpanded) R.drawable.downnn else R.drawable.right)
            } else {
                // Leaf rows at level 0 use innerSecondaryTxtColor and deeper leaves appThemeColor;
                // leaves never show the arrow.
                if (itemInfo.level == 0) {
                    viewHolder.nameView!!.setTextColor(
                        ContextCompat.getColor(
                            applicationContext,
                            R.color.innerSecondaryTxtColor
                        )
                    )
                } else {
                    viewHolder.nameView!!.setTextColor(
                        ContextCompat.getColor(
                            applicationContext,
                            R.color.appThemeColor
                        )
                    )
                }

                viewHolder.arrowView!!.visibility = View.GONE
            }


            return view
        }


        /**
         * Holds a row's child views, looked up once at inflation so that reused rows skip
         * findViewById.
         */
        private inner class ViewHolder {
            internal var nameView: TextView? = null
            internal var infoView: TextView? = null
            internal var ImageView: ImageView? = null
            internal var arrowView: ImageView? = null
            internal var levelBeamView: LevelBeamView? = null

            internal var underlineLay: LinearLayout? = null
            internal var mainLay: RelativeLayout? = null

            internal var dynamicMargin: TextView? = null
            internal var parentLayout: LinearLayout? = null
        }
    }
}
