package com.ralberia.app51718.Home.activity

import android.app.Activity
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.ralberia.app51718.ForcedUpdateChecker
import com.ralberia.app51718.ModelClasses.GenericDrawer.Data
import com.ralberia.app51718.ModelClasses.GenericDrawer.DrawerItems
import com.ralberia.app51718.ModelClasses.StoreModel.AppSettings
import com.ralberia.app51718.ModelClasses.StoreModel.CustomMenuCategories
import com.ralberia.app51718.ModelClasses.StoreModel.CustomMenuPages
import com.ralberia.app51718.ModelClasses.StoreModel.Menu
import com.ralberia.app51718.ModelClasses.StoreModel.StoreData
import com.ralberia.app51718.ModelClasses.StoreModel.Theme
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Const
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.Network.API
import com.ralberia.app51718.Utils.Network.NetworkCall
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.drawer.data.BaseItem
import com.ralberia.app51718.drawer.data.CustomDataProvider
import com.ralberia.app51718.presenter.ScreenRemove
import com.ralberia.app51718.structure.MultiLevelListView
import com.ralberia.app51718.structure.NestType
import com.ralberia.app51718.structure.OnItemClickListener

/**
 * Home screen hosting the multi-level drawer menu, the search bar and the cart marker. Drawer
 * entries and the menu structure come from the selected store's app settings.
 */
class HomeActivity : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack, ForcedUpdateChecker.OnUpdateNeededListener, BottomNavigationView.OnNavigationItemSelectedListener, ScreenRemove {

    companion object

    private var api: API? = null
    private var appsettings: AppSettings? = null
    var drawerItems: DrawerItems? = null
    lateinit var marker: TextView
    private var packagesArray: Array<Data>? = null
    private var service_type: String? = null
    private var finalapipages: String = ""
    private var multiLevelListView: MultiLevelListView? = null
    /**
     * Dispatch goes by the type of the item's data object. A String is a navigation key,
     * ItemNegative signs out and ItemPositive opens login. Any other type is ignored.
     */
    private val mOnItemClickListener = OnItemClickListener { parent, view, item, id ->
        val dataObject = item.dataObject
        if (dataObject is String) {
            // Items with children only expand or collapse in place and never navigate.
            if (item.hasItems()) {
                multiLevelListView!!.expandOrCollapseItem(item)
            } else {
                val data_val: Data
                when (dataObject) {
                    Const.CART_SCREEN -> {
                        startCartActivity()
                        drawerItems!!.openDrawer(true)
                    }
                    Const.INIT_ITEM -> {
                        startActivity(Intent(this@HomeActivity, NewAddressActivity::class.java)
                                .putExtra("fromSetting", true))
                    }
                    Const.CATEGORIES_ITEM -> {
                        category_or_search()
                        drawerItems!!.openDrawer(true)
                    }
                    Const.HOME_ITEM -> {
                        getDashboardItems()
                        drawerItems!!.openDrawer(true)
                        // The home view is re-added only when no fragment is on the back stack, so
                        // an existing one is not stacked twice.
                        if (supportFragmentManager.backStackEntryCount == 0) addFrag()
                    }
                    Const.ABOUT_ITEM -> {
                        if (supportFragmentManager.backStackEntryCount != null) removeFragment()
                        if (Helper.isNetworkAvailable(this@HomeActivity)) {
                            api = API()
                            val getTermUrl =
                                api!!.API_BASE_URL_WL.plus(api!!.API_ABOUT_PAGE).plus(appsettings!!.splashScreen!!.content!!.language!!.enText)
                            nc.NetworkAPICall(getTermUrl, false, Const.GET, JsonObject())
                        } else Helper.showAlert(this@HomeActivity as Activity, getString(R.string.NO_INTERNET_CONNECTION))
                        drawerItems!!.openDrawer(true)
                    }
                    Const.SHARE_ITEM -> {
                        drawerItems!!.openDrawer(true)
                        Helper.shareApp(this@HomeActivity)
                    }
                    // The wishlist opens only with at least one favourite saved. A null or empty
                    // list shows an alert instead.
                    Const.FAV_ITEM -> if (SharedPreference.getInstance().getFavProductsArrayList() != null && SharedPreference
                            .getInstance()
                            .getFavProductsArrayList().size > 0
                    ) {
                        openActivity(Const.WISHLIST_SCREEN)

                    } else
                        Helper.showAlert(this@HomeActivity, Helper.getText(this, R.string.please_add_fav))
                    Const.MY_ORDERS_ITEM -> {
                        drawerItems!!.openDrawer(true)
                        openActivity(Const.ORDERS_SCREEN)

                    }
                    Const.HELP_ITEM -> {
                        drawerItems!!.openDrawer(true)
                        // If any one of phone, contact text or email is non-empty, the help screen
                        // opens with the loaded data. Each field must be non-null for the check to
                        // run.
                        if (helpDatum.countryPhone!!.isNotEmpty() || helpDatum.contactUs!!.isNotEmpty() || !helpDatum.email!!.isEmpty()) {
                            startActivity(Intent(this@HomeActivity, HelpActivity::class.java))
                        } else {
                            // With no help content at all, placeholder text is written into
                            // helpDatum before opening, so the help screen is never shown empty.
                            helpDatum.imageUrl = ""
                            helpDatum.contactUs = "<Add your own content here...> /n Example: contact no: xx/nopening hours: 10 pm to 12 am/n email: contact@mail.example/n address: xyz palace, london, uk"
                            helpDatum.countryPhone = "<Add your own content here...> "
                            helpDatum.email = "demo@mail.example"
                            startActivity(Intent(this@HomeActivity, HelpActivity::class.java))
                        }
                    }

                    Const.HISTORY_ITEM -> {
                        if (Helper.isNetworkAvailable(this@HomeActivity)) {
                            if (supportFragmentManager.backStackEntryCount != null) removeFragment()
                            val api = API()
                            nc.NetworkAPICall(api.API_GET_ORDER_HISTORY, true, Const.GET, JsonObject())
                            drawerItems!!.openDrawer(true)
                        } else {
                            drawerItems!!.openDrawer(true)
                            Helper.showAlert(this@HomeActivity, Helper.getText(this@HomeActivity, R.string.NO_INTERNET_CONNECTION))
                        }
                    }
                    Const.PRIVACY_POLICY_ITEM -> {
                        if (supportFragmentManager.backStackEntryCount != null) removeFragment()
                        if (Helper.isNetworkAvailable(this@HomeActivity)) {
                            val api = API()
                            val getPrivacyUrl =
                                api.API_BASE_URL_WL.plus(api.API_PRIVACY_PAGE).plus(appsettings!!.splashScreen!!.content!!.language!!.enText)
                            nc.NetworkAPICall(getPrivacyUrl, false, Const.GET, JsonObject())
                        } else Helper.showAlert(this@HomeActivity as Activity, getString(R.string.NO_INTERNET_CONNECTION))
                        drawerItems!!.openDrawer(true)
                    }
                    else -> {
                        // Marker checks run in this order and the first substring match wins. So a
                        // key that contains more than one marker is routed by the earliest check.
                        if (dataObject.contains(Const.Companion.REPLACE_CATEGORY_SCREEN)) {
                            if (supportFragmentManager.backStackEntryCount != null) removeFragment()
                            if (Helper.isNetworkAvailable(this@HomeActivity)) {
                                val bun = Bundle()
                                bun.putString(Const.TRANSLATED_NAME, item.getLabel())
                                bun.putString(Const.PRODUCT_ID, dataObject)
                                addFragment(CategoryFragment(this), bun)
                                drawerItems!!.openDrawer(true)
                            } else {
                                Helper.showAlert(this@HomeActivity as Activity, getString(R.string.NO_INTERNET_CONNECTION))
                                drawerItems!!.openDrawer(true)
                            }
                        } else if (dataObject.contains(Const.Companion.REPLACE_PAGE_SCREEN)) {
                            if (!Helper.isNetworkAvailable(this@HomeActivity)) {
                                Helper.showAlert(this@HomeActivity as Activity, getString(R.string.NO_INTERNET_CONNECTION))
                                drawerItems!!.openDrawer(true)
                            } else {
                                // After the marker is removed, the rest of the key must be a plain
                                // integer index into packagesArray. Otherwise toInt throws, or the
                                // lookup goes out of bounds.
                                data_val = packagesArray!![dataObject.replace(Const.Companion.REPLACE_PAGE_SCREEN, "").toInt()]
                                addFragment(PageFragment(this), DashboardFragment.getData(data_val))
                                onChangeFrag(false)
                                drawerItems!!.openDrawer(true)
                            }
                        } else if (dataObject.contains(Const.Companion.REPLACE_SCREEN)) {
                            if (!Helper.isNetworkAvailable(this@HomeActivity)) {
                                Helper.showAlert(this@HomeActivity as Activity, getString(R.string.NO_INTERNET_CONNECTION))
                                drawerItems!!.openDrawer(true)
                            } else {
                                addFragment(MoreFragment(this), bundleOf(Const.PAGE_CONTENT to page_content))
                                onChangeFrag(false)
                                drawerItems!!.openDrawer(true)
                            }
                        } else if (dataObject.contains(Const.Companion.CUSTOM_SCREEN)) {
                            if (Helper.isNetworkAvailable(this@HomeActivity)) {
                                // Same rule as page keys: the text after CUSTOM_SCREEN is an
                                // integer index into dashboardResponse.customs. The label must be
                                // non-null.
                                openPage(dashboardResponse.customs!![dataObject.replace(Const.Companion.CUSTOM_SCREEN, "").toInt()].key!!,
                                        item.getLabel()!!)
                            } else Helper.showAlert(this@HomeActivity as Activity, getString(R.string.NO_INTERNET_CONNECTION))
                        }
                    }
                }

            }
        } else if (dataObject is ItemNegative) {
            //signout (negative)
            sign_Out()
            drawerItems!!.openDrawer(true)
        } else if (dataObject is ItemPositive) {
            //login (positive)
            startActivity(Intent(this@HomeActivity, LoginActivity::class.java))
            drawerItems!!.openDrawer(true)
        }
    }

    lateinit var nc: NetworkCall
    lateinit var homeLay: RelativeLayout
    lateinit var searchview: ImageView
    lateinit var searchView: SearchView

    /**
     * No menu items are handled here. Every selection goes to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.getItemId()) {
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }
    /**
     * The search view starts iconified. Opening it hides the search-product view, and closing it
     * shows that view and its layout again.
     */
    public fun InitSearchView() {
        searchView = findViewById(R.id.searchSV)
        searchView.setIconified(true)
        searchView.setVisibility(View.VISIBLE)
        searchView.setOnCloseListener(object : SearchView.OnCloseListener {
            override fun onClose(): Boolean {
                getSearchProduct().visibility = View.VISIBLE
                getSearchProductsLay().visibility = View.VISIBLE
                searchView.isFocusable = false
                searchView.setIconified(true)
                // Returning false leaves SearchView to run its default close behaviour after the
                // views are restored.
                return false
            }
        })

        searchView.setOnSearchClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                searchView.isFocusable = true
                getSearchProduct()!!.visibility = View.GONE
            }
        })

        val searchPlate: View = searchView.findViewById(R.id.search_plate)
        searchview = searchView.findViewById(R.id.search_button)
        // The plate background is made transparent so the field blends into the toolbar.
        searchPlate.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent))

        searchView.setQueryHint("")
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // The query is stored before the keyboard closes. Returning false lets SearchView
            // handle the submit itself using the searchable info set below.
            override fun onQueryTextSubmit(query: String): Boolean {
                SharedPreference.getInstance().putString(Const.SEARCHED_QUERY, query)
                Helper.closeKeyboard(this@HomeActivity)
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                return false
            }
        })
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        // Searchable info comes from this activity's own component, so submitted queries target
        // this activity's search configuration.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))

    }

    /**
     * The badge shows the cart item count and is hidden at zero. A null cart list leaves the badge
     * unchanged.
     */
    private fun setMarker() {
        if (SharedPreference.getInstance().getCartProductsArrayList() != null) {
            val carzCount = SharedPreference.getInstance().getCartProductsArrayList().size
            if (carzCount > 0) {
                marker.visibility = View.VISIBLE
                marker.setText("" + carzCount)
            } else {
                marker.visibility = View.GONE
            }
        }
    }

    private fun checkMenuUpdate() {
        getGenericNavItems()
    }

    private fun setGenericNavItems() {
        SharedPreference.getInstance().getDrawerItems()
    }

    private fun getDashboardItems() {
        // Needs api to be set before it is called. Otherwise the !! throws.
        nc.NetworkAPICall(api!!.API_DASHBOARD, false, Const.GET, JsonObject())
    }

    private fun getGenericNavItems() {
        // Every missing level falls back to a default object, so appsettings is never null after
        // this line and the chain below can't hit null.
        appsettings = ((SharedPreference.getInstance().getSelectedStore() ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()
        appsettings?.let {
            // Elvis binds tighter than ==, so a missing menu_type compares as "" and takes the
            // API_MENU branch.
            if ((it.menu ?: Menu()).menu_type ?: "" == "custom") {
                // A store without a service_type counts as 0 and so passes the "<= 3" limit.
                if (((it.menu ?: Menu()).custom_menu_categories ?: CustomMenuCategories()).enable == true && (SharedPreference.getInstance().getSelectedStore() ?: StoreData()).service_type ?: 0 <= 3)
                    nc.NetworkAPICall(api!!.API_GET_PRODUCT_CATEGORIES, false, Const.GET, JsonObject())
                if (((it.menu ?: Menu()).custom_menu_pages ?: CustomMenuPages()).enable == true) {
                    var includes = ""
                    if (((it.menu ?: Menu()).custom_menu_pages ?: CustomMenuPages()).include!!.isNullOrEmpty() == false) {
                        val commaSeparatedIDS = (((it.menu ?: Menu()).custom_menu_pages ?: CustomMenuPages()).include ?: ArrayList()) as ArrayList<*>
                        // IDs are joined with "&" except after the last. For example, include [5,
                        // 9] gives "include[]=5&include[]=9".
                        commaSeparatedIDS.forEachIndexed { index, element ->
                            includes += "include[]=$element"
                            if (index < ((((it.menu ?: Menu()).custom_menu_pages ?: CustomMenuPages()).include ?: ArrayList()) as ArrayList<*>).size - 1) includes += "&"
                        }
                    } else {
                        // An empty include list still sends the bare "include[]" key.
                        includes = "include[]"
                    }
                    // For example, the result is API_GET_PAGES + "?include[]=5&include[]=9".
                    finalapipages = "${api!!.API_GET_PAGES}?$includes"
                    nc.NetworkAPICall(finalapipages, false, Const.GET, JsonObject())
                }
                // Neither custom pages nor custom categories: build the menu from the local pages right away
                if (((it.menu ?: Menu()).custom_menu_pages ?: CustomMenuPages()).enable != true && ((it.menu ?: Menu()).custom_menu_categories ?: CustomMenuCategories()).enable != true) {
                    // DrawerItems is rebuilt from packagesArray before confMenu, so the menu reads
                    // the current local pages.
                    drawerItems = DrawerItems()
                    drawerItems!!.setData(packagesArray)
                    confMenu()
                }
            } else nc.NetworkAPICall(api!!.API_MENU, false, Const.GET, JsonObject())
        }
    }

    /**
     * Goes through homeLay's click handling rather than adding the fragment directly.
     */
    private fun addFrag() {
        homeLay.performClick()
    }

    /**
     * Leaf items and child lists may open at several levels at once, and groups can collapse. The
     * click listener is attached before the items are supplied.
     */
    private fun confMenu() {
        multiLevelListView = findViewById<View>(R.id.multiLevelMenu) as MultiLevelListView
        multiLevelListView!!.setAlwaysExpanded(false)
        multiLevelListView!!.setNestType(NestType.MULTIPLE)
        val adapter = ListAdapter()
        multiLevelListView!!.setAdapter(adapter)
        multiLevelListView!!.setOnItemClickListener(mOnItemClickListener)
        val items: List<BaseItem> = CustomDataProvider.getInitialItems(this)
        adapter.setDataItems(items)
    }


}
