package com.ralberia.app51718.Home.activity

import android.text.Html
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.ralberia.app51718.ForcedUpdateChecker
import com.ralberia.app51718.R
import com.ralberia.app51718.ModelClasses.Countries
import com.ralberia.app51718.ModelClasses.DashboardModel.DashboardItems
import com.ralberia.app51718.ModelClasses.GenericDrawer.Data
import com.ralberia.app51718.ModelClasses.GenericDrawer.DrawerItems
import com.ralberia.app51718.ModelClasses.PagesData
import com.ralberia.app51718.ModelClasses.RedeemPointsSettings
import com.ralberia.app51718.ModelClasses.StoreModel.StoreData
import com.ralberia.app51718.ModelClasses.StoreModel.SubscriptionAddOns
import com.ralberia.app51718.ModelClasses.Title
import com.ralberia.app51718.ModelClasses.WooCommerceSettings
import com.ralberia.app51718.RoomDatabase.AppDataBase
import com.ralberia.app51718.Utils.Network.API
import com.ralberia.app51718.Utils.Network.NetworkCall
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.presenter.ScreenRemove
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class HomeActivity : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack,
    ForcedUpdateChecker.OnUpdateNeededListener,
    BottomNavigationView.OnNavigationItemSelectedListener, ScreenRemove {

    // Routes each API reply to the menu, dashboard, store, countries, WooCommerce, pages, user or redeem handling
    @Throws(JSONException::class)
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        if(apitype == api!!.API_MENU){
            val jsonParser = com.ralberia.app51718.Utils.Helper.getGson(DrawerItems::class.java)
            // Cleared before parsing, so a failed parse still ends the fetching state.
            fetchingMenu = false
            try {
                packagesArray = jsonParser.fromJson(jsonArray.toString(), Array<Data>::class.java)
                drawerItems = DrawerItems()
                drawerItems!!.data = packagesArray
            } catch (e: JsonParseException) {
                e.printStackTrace()
                // These keys are set before logException so they are attached to this report.
                Crashlytics.setString("requestUrl", requestUrl)
                Crashlytics.setString("request", request)
                Crashlytics.setString("reason", e.message + "---->" + e.cause)
                Crashlytics.logException(e)
                // A parse failure returns before anything is stored, so the drawer and fragment
                // are not rebuilt and the last stored drawer items stay.
                return
            }
            // The insert runs on a worker thread and is joined at once, so the UI thread waits
            // until the drawer rows are stored before confMenu and addFrag run.
            val t1 = Thread(Runnable {
                AppDataBase.getAppDatabase(this@HomeActivity).drawerItemsDao().insert(drawerItems!!)
                AppDataBase.getAppDatabase(this@HomeActivity).drawerItemsDao().drawer
                runOnUiThread { }
            })
            t1.start()
            try {
                t1.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            confMenu()
            addFrag()

        }
        else if(apitype == api!!.API_GET_PRODUCT_CATEGORIES){
            // Product categories take the same path as the menu reply: same parser, same drawer
            // storage and the same menu and fragment rebuild.
            val jsonParser = com.ralberia.app51718.Utils.Helper.getGson(DrawerItems::class.java)
            fetchingMenu = false
            try {
                packagesArray = jsonParser.fromJson(jsonArray.toString(), Array<Data>::class.java)
                drawerItems = DrawerItems()
                drawerItems!!.data = packagesArray
            } catch (e: JsonParseException) {
                e.printStackTrace()
                Crashlytics.setString("requestUrl", requestUrl)
                Crashlytics.setString("request", request)
                Crashlytics.setString("reason", e.message + "---->" + e.cause)
                Crashlytics.logException(e)
                return
            }
            val t1 = Thread(Runnable {
                AppDataBase.getAppDatabase(this@HomeActivity).drawerItemsDao().insert(drawerItems!!)
                AppDataBase.getAppDatabase(this@HomeActivity).drawerItemsDao().drawer
                runOnUiThread { }
            })
            t1.start()
            try {
                t1.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            confMenu()
            addFrag()
        }
        else if(apitype == api!!.API_DASHBOARD){
            val jsonParser = com.ralberia.app51718.Utils.Helper.getGson(DashboardItems::class.java)
            // Old dashboard rows are deleted and the thread joined before any insert, so the table
            // ends up holding only this reply. Errors from the delete are swallowed.
            disableSwipe()
            val t11 = Thread(Runnable {
                try {
                    //clear the old dashboard items
                    if (AppDataBase.getAppDatabase(ctx).dashboardItemsDao().dashboardArrayList != null) {
                        AppDataBase.getAppDatabase(ctx).dashboardItemsDao().delete(AppDataBase.getAppDatabase(ctx).dashboardItemsDao().dashboardArrayList)
                    }
                } catch (e: Exception) {
                }
            })
            t11.start()
            try {
                t11.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            val dashboardItemsList = java.util.ArrayList<DashboardItems>()
            for (i in 0 until jsonArray!!.length()) {
                try {
                    dashboardItems = jsonParser.fromJson(jsonArray.get(i).toString(), DashboardItems::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // One unparseable element stops the loop, so earlier elements stay inserted,
                    // later ones are dropped and the list is not refreshed.
                    return
                }
                try {
                    Log.e("Dashboard", dashboardItems!!.toString())

                    //Insert in the dashboard table
                    val t1 : Thread = Thread(Runnable {
                        AppDataBase.getAppDatabase(this@HomeActivity).dashboardItemsDao().insert(dashboardItems!!)
                    }
                    )
                    t1.start()
                    // Each insert is joined before the next element is parsed, because the worker
                    // reads the shared dashboardItems field and would otherwise see a later item.
                    t1.join()
                } catch (e: Exception) {
                    thread!!.stop()
                    try {
                        try {
                            //Insert in the dashboard table
                            thread = Thread(Runnable { AppDataBase.getAppDatabase(this@HomeActivity).dashboardItemsDao().insert(dashboardItems!!) })
                            Log.e("eee", thread.toString())
                        } catch (e: Exception) {
                            thread!!.stop()
                            e.printStackTrace()
                        }

                        try {
                            thread!!.start()
                            try {
                                thread!!.join()
                            } catch (e: Exception) {
                                thread!!.stop()
                                e.printStackTrace()
                            }
                        } catch (e: Exception) {
                            thread!!.stop()
                            e.printStackTrace()
                        }
                    } catch (e1: Exception) {
                        thread!!.stop()
                        e1.printStackTrace()
                    }
                    dashboardItemsList.add(dashboardItems!!)
                }
            }
            // The first launch builds the list; later replies only refresh it.
            if (initial_launch) {
                setDashboardRecyclerview()
            } else {
                updateRecyclerview()
            }
        }
        else if(apitype == api!!.API_STORE){
            val jsonParser = com.ralberia.app51718.Utils.Helper.getGson(StoreData::class.java)
            try {
                store = jsonParser.fromJson(jsonstring.toString(), StoreData::class.java)
                // The store is saved first, and the currency and ad settings below read it back
                // from the preference.
                SharedPreference.getInstance().selectedStore = store
                try {
                    SharedPreference.getInstance().putString(com.ralberia.app51718.constants.Constants.currencySymbolKey, SharedPreference.getInstance().selectedStore!!.currency_symbol.toString())
                    // Html.fromHtml turns an entity-encoded symbol into its character, for example
                    // "&euro;" into "€". Any failure leaves the previous symbol unchanged.
                    com.ralberia.app51718.constants.Constants.currencySymbol = Html.fromHtml(SharedPreference.getInstance().getString(com.ralberia.app51718.constants.Constants.currencySymbolKey)).toString()
                } catch (e: Exception) {
                }

                try {
                    // This is set to true on every store reply, whatever the store holds.
                    SharedPreference.getInstance().putBoolean(com.ralberia.app51718.constants.Constants.SHIPPING_ENABLE, true)
                } catch (e: Exception) {
                }

                api = API.getInstance()
                try {
                    // A banner is added only when dashboard_page_toggle is 1, and only the first
                    // entry of dashboard_page_ads is used. Positions other than "top" or "bottom"
                    // add nothing. A null anywhere in the chain throws, is caught here, and no ad
                    // is shown.
                    if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization != null && SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.dashboard_page_toggle == 1) {
                        if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.dashboard_page_ads!![0].ad_position.equals("top")) {
                            val adView = AdView(this)
                            adView.adSize = AdSize.BANNER
                            adView.adUnitId = SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.dashboard_page_ads!![0].ad_unit_id
                            findViewById<RelativeLayout>(R.id.adViewTop).addView(adView)
                            adView.loadAd(AdRequest.Builder().build())
                        } else if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.dashboard_page_ads!![0].ad_position.equals("bottom")) {
                            val adView = AdView(this)
                            adView.adSize = AdSize.BANNER
                            adView.adUnitId = SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.dashboard_page_ads!![0].ad_unit_id
                            findViewById<RelativeLayout>(R.id.adViewBottom).addView(adView)
                            adView.loadAd(AdRequest.Builder().build())
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                spMain = SharedPreference.getInstance()
                // Falls back to a default SubscriptionAddOns, so the status check below does not
                // need a null theme or add-on entry.
                subscription_add_ons = if (spMain!!.selectedStore != null && spMain!!.selectedStore!!.theme != null && spMain!!.selectedStore!!.theme!!.subscription_add_ons != null) {
                    spMain!!.selectedStore!!.theme!!.subscription_add_ons!!
                } else {
                    SubscriptionAddOns()
                }
                if (subscription_add_ons!!.language_support_feature?.status == 1) {
                    // The store language is copied only when no language code is saved yet, so a
                    // code chosen earlier is never overwritten.
                    if (spMain!!.getString(com.ralberia.app51718.constants.Constants.languageCode).isEmpty()) {
                        try {
                            // Underscores become hyphens, so "pt_BR" is saved as "pt-BR", giving
                            // first "pt" and second "BR".
                            lan = spMain!!.selectedStore!!.language!!.replace("_", "-")
                            if (lan.equals("zh-TW")) {
                                // "zh-TW" is saved as "ab" and is not split, so second keeps its
                                // previous value.
                                spMain!!.putString(com.ralberia.app51718.constants.Constants.languageCode, "ab")
                                first = "ab"
                            } else {
                                spMain!!.putString(com.ralberia.app51718.constants.Constants.languageCode, lan!!)
                                val split = lan!!.split("-")
                                first = split[0]
                                second = split[1]
                            }
                        } catch (e: Exception) {
                            // A code with no "-" throws at split[1], and first falls back to the
                            // whole code, so "en" gives first "en" and second stays unchanged.
                            first = lan
                        }
                        applyLanguage(this, first!!)
                    } else {
                        try {
                            lan = spMain!!.getString(com.ralberia.app51718.constants.Constants.languageCode)
                            val split = lan!!.split("-")
                            first = split[0]
                            second = split[1]
                        } catch (e: Exception) {
                            first = lan
                        }
                        applyLanguage(this, first!!)
                    }
                } else {
                    try {
                        lan = spMain!!.getString(com.ralberia.app51718.constants.Constants.languageCode)
                        val split = lan!!.split("-")
                        first = split[0]
                        second = split[1]
                    } catch (e: Exception) {
                        first = lan
                    }
                    applyLanguage(this, first!!)
                }
            } catch (e: JsonParseException) {
                e.printStackTrace()
                Crashlytics.setString("requestUrl", requestUrl)
                Crashlytics.setString("request", request)
                Crashlytics.setString("reason", e.message + "---->" + e.cause)
                Crashlytics.logException(e)
            }
        }
        else if(apitype == api!!.API_GET_COUNTRIES){
            val jsonParser = com.ralberia.app51718.Utils.Helper.getGson(Countries::class.java)
            masterCountryCodeListList = arrayListOf()
            // Each reply replaces the whole list. A malformed entry is logged and skipped while
            // the others are kept.
            for (i in 0 until jsonArray.length()) {
                var countries: Countries
                try {
                    countries = jsonParser.fromJson(jsonArray.get(i).toString(), Countries::class.java)
                    masterCountryCodeListList.add(countries)
                } catch (e: JsonParseException) {
                    e.printStackTrace()
                    Crashlytics.setString("requestUrl", requestUrl)
                    Crashlytics.setString("request", request)
                    Crashlytics.setString("reason", e.message + "---->" + e.cause)
                    Crashlytics.logException(e)
                }
            }
            SharedPreference.getInstance().masterCountryCodeList = masterCountryCodeListList
        }
        else if(apitype == api!!.API_WOOCOMMERCE_SETTINGS){
            val jsonParser = com.ralberia.app51718.Utils.Helper.getGson(WooCommerceSettings::class.java)
            wooCommerceSettingsList = ArrayList()
            // As with countries, bad entries are logged and skipped, and the list is replaced as a
            // whole.
            for (i in 0 until jsonArray.length()) {
                try {
                    val wooCommerceSettings: WooCommerceSettings = jsonParser.fromJson(jsonArray[i].toString(), WooCommerceSettings::class.java)
                    wooCommerceSettingsList.add(wooCommerceSettings)
                } catch (e: JsonParseException) {
                    e.printStackTrace()
                    Crashlytics.setString("requestUrl", requestUrl)
                    Crashlytics.setString("request", request)
                    Crashlytics.setString("reason", e.message + "---->" + e.cause)
                    Crashlytics.logException(e)
                }
            }
            SharedPreference.getInstance().wooCommerceSettingsList = wooCommerceSettingsList
        }
        else if(apitype == finalapipages){
            val gson1 = com.ralberia.app51718.Utils.Helper.getGson(PagesData::class.java)
            pagedata = ArrayList()
            for (i in 0 until jsonArray.length()) {
                try {
                    val pages: PagesData = gson1.fromJson(jsonArray[i].toString(), PagesData::class.java)
                    pagedata!!.add(pages)
                } catch (e: JsonParseException) {
                    e.printStackTrace()
                    Crashlytics.setString("requestUrl", requestUrl)
                    Crashlytics.setString("request", request)
                    Crashlytics.setString("reason", e.message + "---->" + e.cause)
                    Crashlytics.logException(e)
                }
            }
            try {
                SharedPreference.getInstance().pagesdataArrayList = pagedata!!
                if (pagedata!!.isNotEmpty()) {
                    // Only the first page title is kept. A missing title or rendered text gives
                    // "".
                    getname = (pagedata!![0].title ?: Title("")).rendered ?: ""
                }
                // The menu is rebuilt so it reflects the page data just stored. Errors here are
                // swallowed.
                confMenu()
            } catch (e: Exception) {
            }
        }  else if(apitype == api!!.API_USER_DETAILS){
            if (checkNull(jsonstring.toString())) {
                if (checkNull(jsonstring.toString())) {
                    // getString throws JSONException when "email" is absent. That exception leaves
                    // this method, as declared by @Throws.
                    val email = jsonstring.getString("email")
                    SharedPreference.getInstance().putString(com.ralberia.app51718.constants.Constants.email, email)
                }
            }

        }
        else if(apitype == api!!.REDEEM_POINTS_SETTINGS){
            val jsonParser = com.ralberia.app51718.Utils.Helper.getGson(RedeemPointsSettings::class.java)
            // This parse has no catch, so a JsonParseException propagates to the caller.
            redeem = jsonParser.fromJson(jsonstring.toString(), RedeemPointsSettings::class.java)
            SharedPreference.getInstance().redeemPointsSettings = redeem
        }
    }

    companion object {
    }

    private var first: String? = null
    private var second: String? = null
    internal var drawerItems: DrawerItems? = null
    private var title: String? = null
    /**
     * Used only for the second dashboard insert attempt inside the catch.
     */
    private var thread: Thread? = null
    private var api: API? = null
    private var lan: String? = null
    /**
     * Picks setDashboardRecyclerview over updateRecyclerview when a dashboard reply arrives.
     */
    private var initial_launch = false
    private var fetchingMenu = false

    internal var dashboardItems: DashboardItems? = null
    private var packagesArray: Array<Data>? = null
    private var store: StoreData? = null
    lateinit var masterCountryCodeListList: ArrayList<Countries>
    lateinit var wooCommerceSettingsList: ArrayList<WooCommerceSettings>
    lateinit var spMain: SharedPreference
    private var redeem: RedeemPointsSettings? = null
    private var request = ""
    private var requestUrl = ""
    lateinit var pagedata: ArrayList<PagesData>
    var subscription_add_ons = SubscriptionAddOns()
        private set
    private lateinit var getname: String
    private var finalapipages: String = ""
}
