package com.ralberia.app51718.Home.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Vibrator
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.ralberia.app51718.ForcedUpdateChecker
import com.ralberia.app51718.Home.fragment.HomeFragment
import com.ralberia.app51718.Login.TestAppModule.Acitvities.AppsPagesTestApp
import com.ralberia.app51718.Login.TestAppModule.Acitvities.LoginActivityTestApp
import com.ralberia.app51718.ModelClasses.StoreModel.AppSettings
import com.ralberia.app51718.ModelClasses.StoreModel.StoreData
import com.ralberia.app51718.NewScreens.Fragments.BlogSearchReplacementActivity
import com.ralberia.app51718.NewScreens.Fragments.CartReplacementActivity
import com.ralberia.app51718.NewScreens.Fragments.SearchReplacementActivity
import com.ralberia.app51718.NewScreens.SideMenuActivity
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Const
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.Network.API
import com.ralberia.app51718.Utils.Network.NetworkCall
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants
import com.ralberia.app51718.presenter.ScreenRemove

/**
 * Home screen: routes header and search clicks to other screens, and builds the network request
 * for each API type passed to getAPIB.
 */
class HomeActivity : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack, ForcedUpdateChecker.OnUpdateNeededListener, BottomNavigationView.OnNavigationItemSelectedListener,
    ScreenRemove {

    private var api: API? = null
    private var appsettings: AppSettings? = null
    private var fetchingMenu: Boolean = false
    private lateinit var context: Context
    private var service_type: String? = null
    private var request: String = ""
    private var requestUrl: String = ""
    private var finalapipages: String = ""

    /**
     * These views must be assigned before the search or close-keyboard clicks, or the access
     * throws.
     */
    lateinit var searchEditText: EditText
    lateinit var searchParentlay: LinearLayout
    lateinit var searchProductsLay: LinearLayout

    override fun onClick(view: View) {
        when (view.id) {
            R.id.userProfile -> {
                // Service types 4 and 5 open the blog search instead of the product search
                if (SharedPreference.getInstance().selectedStore != null &&
                    (SharedPreference.getInstance().selectedStore ?: StoreData()).service_type ?: 0 > 3 &&
                    (SharedPreference.getInstance().selectedStore ?: StoreData()).service_type ?: 0 < 6) {
                    val intent = Intent(this, BlogSearchReplacementActivity::class.java)
                    // Target screens read the "iv_back" flag from the bundle nested under "extra",
                    // not from top-level extras.
                    val b = Bundle()
                    b.putString("iv_back", "yes")
                    intent.putExtra("extra", b)
                    startActivity(intent)
                    Helper.closeKeyboard(this)
                } else {
                    val intent = Intent(this, SearchReplacementActivity::class.java)
                    val b = Bundle()
                    b.putString("iv_back", "yes")
                    intent.putExtra("extra", b)
                    startActivity(intent)
                    Helper.closeKeyboard(this)
                }

            }
            // Hides the search prompt layouts, then focuses the field so the shown keyboard types
            // into it.
            R.id.searchProductsLay -> {
                HomeFragment.clickInProgress
                searchParentlay.visibility = View.GONE
                searchProductsLay.visibility = View.GONE
                searchEditText.requestFocus()
                Helper.showKeyboard(this)
            }

            R.id.my_app_layout -> {
                // 80 ms vibration as tap feedback before leaving the screen.
                val vibe = this.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                vibe.vibrate(80)

                HomeFragment.clickInProgress
                // Both paths finish this activity after starting the next screen.
                if (SharedPreference.getInstance().getBoolean(Constants.IS_PORTAL_SESSION)) {
                    startActivity(Intent(this, AppsPagesTestApp::class.java))
                    Helper.closeKeyboard(this)
                    finish()
                } else {
                    startActivity(Intent(this, LoginActivityTestApp::class.java))
                    finish()
                }

            }
            R.id.iv_home_cart_icon -> {
                HomeFragment.clickInProgress
                val intent = Intent(this, CartReplacementActivity::class.java)
                val b = Bundle()
                b.putString("iv_back", "yes")
                intent.putExtra("extra", b)
                startActivity(intent)
                Helper.closeKeyboard(this)
            }
            R.id.iv_home_login_icon -> {
                val vibe = this.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                vibe.vibrate(80)
                HomeFragment.clickInProgress

                // Unlike my_app_layout, the portal path here keeps this activity open, so Back
                // returns to it; only the login path finishes it.
                if (SharedPreference.getInstance().getBoolean(Constants.IS_PORTAL_SESSION)) {
                    startActivity(Intent(this, AppsPagesTestApp::class.java))
                    Helper.closeKeyboard(this)
                } else {
                    startActivity(Intent(this, LoginActivityTestApp::class.java))
                    finish()
                }

            }
            R.id.hamburger -> {
                // context is lateinit and must be assigned before this click, or the access
                // throws.
                startActivity(Intent(context, SideMenuActivity::class.java))
            }
            // Clearing the text resets the search field, so it opens empty the next time.
            R.id.iv_closeKeyboard -> {
                searchParentlay.visibility = View.GONE
                searchProductsLay.visibility = View.GONE
                searchEditText.setText("")
                Helper.closeKeyboard(this)
            }
        }
    }

    /**
     * Returns an Ion builder for the given API type, or null when the type matches no branch. api
     * must be set before any call, since every branch label dereferences it with !!.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        when (apitype) {
            api!!.API_MENU -> {
                val jsonObject = JsonObject()
                // A null or empty default_menus sends an empty menu_name; otherwise only the first
                // entry is sent.
                if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.menu?.default_menus.isNullOrEmpty()) {
                    jsonObject.addProperty("menu_name", "")
                } else {
                    jsonObject.addProperty(
                        "menu_name", SharedPreference.getInstance().selectedStore?.theme?.app_settings?.menu?.default_menus?.get(
                            0
                        ).toString()
                    )
                }
                request = jsonObject.toString()
                requestUrl = apitype
                Log.e("REQUEST", jsonObject.toString())
                fetchingMenu = true
                return Ion.with(this)
                    .load(method, api!!.API_MENU)
                    .setTimeout(15000)
                    .setJsonObjectBody(jsonObject) as Builders.Any.B
            }
            api!!.API_GET_PRODUCT_CATEGORIES -> {
                val jsonObject = JsonObject()
                jsonObject.addProperty("type", "menu")
                request = jsonObject.toString()
                requestUrl = apitype
                fetchingMenu = true
                return Ion.with(this)
                    .load(method, api!!.API_GET_PRODUCT_CATEGORIES)
                    .setTimeout(15000)
                    .setJsonObjectBody(jsonObject) as Builders.Any.B
            }
            // The JSON body is only recorded in request; the builder issues a plain GET without
            // attaching it.
            api!!.API_DASHBOARD -> {
                var jsonObject = JsonObject()
                jsonObject.addProperty("type", "dashboard")
                if (SharedPreference.getInstance().selectedStore != null) jsonObject.addProperty("currency", SharedPreference.getInstance().selectedStore!!.currency)
                else jsonObject.addProperty("currency", "")
                request = jsonObject.toString()
                requestUrl = apitype
                return Ion.with(this)
                    .load(Const.GET, api!!.API_DASHBOARD)
                    .setTimeout(15000)
            }
            // Sets neither request nor requestUrl, so both keep the values from the previous call.
            api!!.API_STORE -> {
                return Ion.with(this)
                    .load(Const.GET, api!!.API_STORE)
                    .setTimeout(15000)
            }
            api!!.API_GET_COUNTRIES -> {
                requestUrl = apitype
                return Ion.with(this)
                    .load(Const.GET, api!!.API_GET_COUNTRIES)
                    .setTimeout(15000)
            }
            api!!.API_WOOCOMMERCE_SETTINGS -> {
                requestUrl = apitype
                return Ion.with(this)
                    .load(Const.GET, api!!.API_WOOCOMMERCE_SETTINGS)
                    .setTimeout(15000)
            }
            // This label is a runtime field, not an API constant, so it matches only when apitype
            // equals the current value of finalapipages.
            finalapipages -> {
                fetchingMenu = true
                // appsettings must be non-null here; a missing custom page list falls back to an
                // empty list.
                val list = appsettings!!.menu?.custom_menu_pages?.include ?: ArrayList()
                (list as ArrayList<*>).joinToString(truncated = "...!")
                return Ion.with(this)
                    .load(method, finalapipages)
                    .setTimeout(15000) as Builders.Any.B
            }
            api!!.API_USER_DETAILS -> {
                requestUrl = apitype
                // User details and redeem point settings allow 30000 ms; the other requests allow
                // 15000 ms.
                return Ion.with(this)
                    .load(Const.GET, api!!.API_USER_DETAILS)
                    .setTimeout(30000)
            }
            api!!.REDEEM_POINTS_SETTINGS -> {
                request = apitype
                return Ion.with(this)
                    .load(Const.GET, api!!.REDEEM_POINTS_SETTINGS)
                    .setTimeout(30000)
            }
            else -> return null
        }
    }

}
