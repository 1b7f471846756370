package com.ralberia.app51718.Home.activity

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.ralberia.app51718.ForcedUpdateChecker
import com.ralberia.app51718.ModelClasses.DashboardModel.DashboardItems
import com.ralberia.app51718.ModelClasses.GenericDrawer.DrawerItems
import com.ralberia.app51718.ModelClasses.StoreModel.AppSettings
import com.ralberia.app51718.ModelClasses.StoreModel.GeneralSettings
import com.ralberia.app51718.ModelClasses.StoreModel.StoreData
import com.ralberia.app51718.ModelClasses.StoreModel.Theme
import com.ralberia.app51718.NewScreens.Fragments.MyAccountReplacementActivity
import com.ralberia.app51718.NewScreens.Fragments.SettingsReplacementActivity
import com.ralberia.app51718.R
import com.ralberia.app51718.RoomDatabase.AppDataBase
import com.ralberia.app51718.Utils.Const
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.Network.API
import com.ralberia.app51718.Utils.Network.NetworkCall
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants
import com.ralberia.app51718.presenter.ScreenRemove
import java.util.Locale
import java.util.concurrent.Executors

class HomeActivity : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack, ForcedUpdateChecker.OnUpdateNeededListener,
    BottomNavigationView.OnNavigationItemSelectedListener, ScreenRemove {
    lateinit var mProgressDialog: ProgressDialog

    private var service_type: String? = null
    lateinit var nc: NetworkCall
    private var api: API? = null


    private var lan: String? = null
    var drawerItems:DrawerItems? = null
    private var dbDashboardList: List<DashboardItems> = emptyList()
    private var fetchingMenu = false


    private var tet: TextView? = null
    internal lateinit var drawer: DrawerLayout


    private var ll_profile: RelativeLayout? = null

    private var userProfile: ImageView? = null


    private var cartLay: FrameLayout? = null

    lateinit var searchView: SearchView
    lateinit var closeSearch: ImageView


    private var first:String? = null
    private var second:String? = null

    companion object

    // Loads the cached dashboard items from the local database
    private fun getDashBoardFromDB() {
        // Room queries run on this worker thread, but join() makes the caller wait for it anyway.
        // Any failure is swallowed and the list keeps its previous value, initially empty.
        val thread1 = Thread(Runnable {
            try {
                if (AppDataBase.getAppDatabase(ctx).dashboardItemsDao().getDashboardArrayList() != null)
                    dbDashboardList = AppDataBase.getAppDatabase(ctx).dashboardItemsDao().getDashboardArrayList()
            } catch (e: Exception) {
            }
        })
        thread1.start()
        try {
            thread1.join()
        } catch (e: InterruptedException) {
        }
    }


    private fun getStore() {
        val response: JsonObject = JsonObject()
        // The request is a GET with an empty body; the result is delivered through the
        // MyNetworkCallBack methods.
        nc.NetworkAPICall(
            api!!.API_STORE, false,
            Const.GET, response
        )


    }

    override fun onPause() {
        // Both dialogs are dismissed before pausing so none stays attached to a window that is no
        // longer in front.
        if (nc.mprogress!!.isShowing){
            nc.mprogress!!.dismiss()
        }
        if (mProgressDialog.isShowing) {
            mProgressDialog.dismiss()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        try {
            lan = SharedPreference.instance.getString(Constants.languageCode)
            // A code such as "en-US" gives first "en" and second "US". Without a hyphen, part[1]
            // throws and first falls back to the whole code.
            val part = lan!!.split("-")
            first = part[0]
            second= part[1]
        }catch (e:Exception){
            first = lan
        }

        // Arabic and Farsi mirror the drawer; every other language resets it to left-to-right.
        if(first!! == "ar" || first!! == "fa"){
            drawer.setLayoutDirection(View.LAYOUT_DIRECTION_RTL)
        }else{
            drawer.setLayoutDirection(View.LAYOUT_DIRECTION_LTR)
        }

       // The locale is applied on every resume, so a language changed on another screen takes
       // effect on return.
       applyLanguage(this, first!!)
        if (SharedPreference.instance.selectedStore != null)
            // Service types 4 and 5 hide the cart, the search view and its container. Missing
            // values default to 0, which keeps them shown.
            if ((SharedPreference.instance.selectedStore ?: StoreData()).service_type ?: 0 > 3 && (SharedPreference.instance.selectedStore ?: StoreData()).service_type ?: 0 < 6) {
                cartLay!!.visibility = View.GONE
                searchView.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.searchLay).visibility = View.GONE

            }
        try {
            // With no selected store this throws and is caught, leaving the profile icon as it
            // was.
            if (SharedPreference.instance.selectedStore!!.service_type == 4 || SharedPreference.instance.selectedStore!!.service_type == 5) {
                userProfile!!.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The login module counts as enabled when its disable flag is 0 or absent anywhere along
        // the settings chain.
        if ((SharedPreference.instance.selectedStore ?: StoreData()).theme != null &&
            (((((SharedPreference.instance.selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).general_settings ?: GeneralSettings()).disable_login_signup_module ?: 0) == 0){
            try {
                val name = SharedPreference.instance.getString(Constants.name)
                val lname = SharedPreference.instance.getString(Constants.lname)
                // Guests and users with an empty first name see the generic account label.
                if (!SharedPreference.instance.getBoolean(Constants.IS_GUEST)){
                    if (name!!.isEmpty()){
                        tet!!.text = getString(R.string.myAccount)
                    }else{
                        tet!!.text = "${getString(R.string.hi)} $name $lname"
                    }
                }else{
                    tet!!.text = getString(R.string.myAccount)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                // Any active bottom menu item whose type contains "profile" hides the drawer
                // profile row and its divider. A missing menu chain throws and is ignored, leaving
                // the row visible.
                for (i in SharedPreference.instance.selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!) {
                    if (i.status == 1 && i.item_type.contains("profile")) {
                        ll_profile!!.visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_line).visibility = View.GONE
                    }
                }
            } catch (e: Exception) {

            }
            ll_profile!!.setOnClickListener {
                val intent = Intent(this, MyAccountReplacementActivity::class.java)
                val bnd = Bundle()
                // The target screen reads this flag from the "extra" bundle.
                bnd.putString("iv_back", "yes")
                intent.putExtra("extra", bnd)
                startActivity(intent)
                drawer.closeDrawer(GravityCompat.START)
                Helper.closeKeyboard(this)
            }
        }else{
            try {
                for (i in SharedPreference.instance.selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!) {
                    if (i.status == 1 && i.item_type.contains("settings")) {
                        ll_profile!!.visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_line).visibility = View.GONE
                    }
                }
            } catch (e: Exception) {

            }
            try {
                for (i in SharedPreference.instance.selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!) {
                    // For service type 5, any active item hides the row, whatever its type.
                    if (i.status == 1 && (i.item_type.contains("profile") || SharedPreference.instance.selectedStore!!.service_type == 5)) {
                        ll_profile!!.visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_line).visibility = View.GONE
                    }
                }
            } catch (e: Exception) {

            }
            tet!!.text = getString(R.string.settings)
            ll_profile!!.setOnClickListener {
                val intent = Intent(this, SettingsReplacementActivity::class.java)
                val bnd = Bundle()
                bnd.putString("iv_back", "yes")
                intent.putExtra("extra", bnd)
                startActivity(intent)
                drawer.closeDrawer(GravityCompat.START)
                Helper.closeKeyboard(this)
            }
            // With login disabled, the cart is always hidden.
            cartLay!!.visibility = View.GONE
        }

        setMarker()
        // Runs the close-search handler so every resume starts with search closed.
        closeSearch.performClick()

//========= call menu --------------------------
        val exec = Executors.newSingleThreadExecutor()
        exec.submit(Runnable {
            try {
                drawerItems = AppDataBase.getAppDatabase(ctx).drawerItemsDao().getDrawerItems()
            } catch (e: Exception) {
            }
        })
        exec.shutdown()
        // Wait at most 800 ms for the menu to load
        try {
            // The main thread blocks for at most 800 ms. On timeout the load is interrupted and
            // drawerItems may stay null, which falls through to a network fetch.
            if (!exec.awaitTermination(800, java.util.concurrent.TimeUnit.MILLISECONDS)) {
                exec.shutdownNow()
            }
        } catch (e: InterruptedException) {
            exec.shutdownNow()
        }
        // Configure the drawer from the loaded menu, otherwise fetch the menu items
      if (drawerItems != null) {
          confMenu()
      } else if (SharedPreference.instance.selectedStore != null && !fetchingMenu) {
            getGenericNavItems()
      }
    }

    private fun applyLanguage(activity: Activity, language: String) {
        val locale = Locale(language)
        val res = resources
        val dm = res.displayMetrics
        Locale.setDefault(locale)
        val conf = res.configuration
        conf.setLocale(locale)
        // Views are initialised only after the configuration is updated, so strings they load
        // resolve in the new locale.
        res.updateConfiguration(conf, dm)
        initViews()
    }

    private fun setProfileIcon() {
        userProfile!!.visibility = View.VISIBLE
    }


}
