package com.ralberia.app51718.Home.activity

import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentManager
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging
import com.google.gson.JsonObject
import com.ralberia.app51718.ForcedUpdateChecker
import com.ralberia.app51718.ModelClasses.StoreModel.BaseStyle
import com.ralberia.app51718.ModelClasses.StoreModel.StoreData
import com.ralberia.app51718.ModelClasses.StoreModel.SubscriptionAddOns
import com.ralberia.app51718.ModelClasses.StoreModel.Theme
import com.ralberia.app51718.ModelClasses.StoreModel.multisite_connected_stores
import com.ralberia.app51718.NewScreens.Fragments.CartReplacementActivity
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Const
import com.ralberia.app51718.Utils.Network.API
import com.ralberia.app51718.Utils.Network.NetworkCall
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants
import com.ralberia.app51718.presenter.ScreenRemove
import java.util.Locale

class HomeActivity : AppCompatActivity(), View.OnClickListener,
    NetworkCall.MyNetworkCallBack, ForcedUpdateChecker.OnUpdateNeededListener,
    BottomNavigationView.OnNavigationItemSelectedListener, ScreenRemove {
    val fm: FragmentManager = supportFragmentManager
    lateinit var drawer: DrawerLayout
    lateinit var mAdView: AdView
    lateinit var multi_site: ArrayList<multisite_connected_stores>
    internal lateinit var nc: NetworkCall
    lateinit var appUpdateManager: AppUpdateManager
    lateinit var listener: InstallStateUpdatedListener
    lateinit var spMain: SharedPreference
    var subscription_add_ons = SubscriptionAddOns()
    var test_myaccpunt: TextView? = null
    var lan: String? = null
    var first: String? = null
    var second: String? = null
    var service_type: String? = null
    private var api: API? = null
    private var baseStyle: BaseStyle? = null
    private var cartLay: FrameLayout? = null
    private var navigationView: BottomNavigationView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window flags are changed before super.onCreate and setContentView.
        window.addFlags(0x80000000.toInt())
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        MobileAds.initialize(this)
        // The topic is the application id plus "-android", e.g. "com.example.app" becomes
        // "com.example.app-android".
        val packageName = applicationContext.packageName + "-android"
        Log.e("PackageName",packageName)
        Firebase.messaging.subscribeToTopic(packageName)
        nc = NetworkCall(this@HomeActivity, this@HomeActivity)
        api = API.getInstance()
        navigationView = findViewById(R.id.navigationView)
        navigationView!!.setOnNavigationItemSelectedListener(this)

        val countries = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
        val iso = countries.getNetworkCountryIso()
        Log.e("Country",iso.toString())

        if (SharedPreference.getInstance().selectedStore != null) {
            try {
                spMain = SharedPreference.getInstance()
                // Each missing level falls back to a default object, so subscription_add_ons is
                // never null after this.
                subscription_add_ons = ((spMain.selectedStore ?: StoreData()).theme ?: Theme()).subscription_add_ons ?: SubscriptionAddOns()
                baseStyle = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style ?: BaseStyle()

            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        } else {
            baseStyle = null

        }

        try {

            // Throws when there is no selected store or no connected-store list; the catch below
            // then skips the redirect.
            multi_site = SharedPreference.getInstance().selectedStore!!.multisite_connected_stores!!
            // Offer store selection when a parent store exists and one store is outside the device's country
            if (multi_site.size > 1) {
                if (subscription_add_ons.multisite_support_feature?.status == 1) {
                    if (multi_site.any { it.is_parent == 1 }) {
                        // getNetworkCountryIso returns lower case, so it is upper-cased to match
                        // the stored codes, e.g. "us" becomes "US". With no network the ISO is
                        // empty, so any store with a country set counts as foreign.
                        if (multi_site.any { it.country_iso != iso.toString().uppercase(Locale.getDefault()) }) {
                            // Once the stored value is "continue", the store-selection screen is
                            // no longer shown.
                            if (SharedPreference.getInstance().getString(Constants.multi_continue) != "continue") {
                                val intent = Intent(this,
                                    Activity_MultiSite::class.java)
                                startActivity(intent)
                                // finish() does not return from onCreate; the rest of the setup
                                // below still runs.
                                finish()
                            }
                        }
                    }
                }
            }			            }
			catch(e:Exception)
			{
			e.printStackTrace()
			}

        ForcedUpdateChecker(this, null).with(this)?.onUpdateNeeded(this)?.check()



        cartLay = findViewById(R.id.cartLay)


        try {
            // Any missing level in this chain throws and is ignored, leaving cartLay visible.
            val list = SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items
            list?.forEach { list1 ->
                if (list1.status == 1 && list1.item_type.contains("cart")) {
                    cartLay!!.visibility = View.GONE
                }
            }
        } catch (e: Exception) {

        }


        cartLay!!.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {

                // Only ACTION_DOWN opens the cart, so a press starts it once, not again on move or
                // up.
                if(event?.action==MotionEvent.ACTION_DOWN)
                {
                    val intent = Intent(context, CartReplacementActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("iv_back", "yes")
                    intent.putExtra("extra", bundle)
                    this@HomeActivity.startActivity(intent)
                }

                    // Passes the event on to the view's own handling; with no view the event is
                    // reported as consumed.
                    return v?.onTouchEvent(event) ?: true

            }
        })


        appUpdateManager = AppUpdateManagerFactory.create(this)
        listener = object : InstallStateUpdatedListener {
            override fun onStateUpdate(state: InstallState) {
                // completeUpdate installs the downloaded flexible update and restarts the app.
                if (state.installStatus() == InstallStatus.DOWNLOADED) {
                    appUpdateManager.completeUpdate()
                } else if (state.installStatus() == InstallStatus.INSTALLED) {
                    appUpdateManager.unregisterListener(listener)
                }
            }
        }
        // Paired with the unregister in onStop and the one after INSTALLED.
        appUpdateManager.registerListener(listener)

        appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                try {
                    // Request code 101 is matched in onActivityResult.
                    appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        AppUpdateType.FLEXIBLE,
                        this@HomeActivity,
                        101
                    )
                } catch (e: IntentSender.SendIntentException) {
                    e.printStackTrace()
                }
            } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
            }
        }

        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar!!.setTitle(null)
        drawer = findViewById(R.id.drawer_layout)
        getStore()
        initViews()
        navigationInit()
        overridePendingTransition(R.anim.enter, R.anim.exit)
        val thread = Thread(Runnable {
            // Guests have no account, so user details are fetched only for signed-in users.
            if (!SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) getUserDetails()
            if (SharedPreference.getInstance().selectedStore == null) getDashboardItems()
            else {
                // A missing service_type counts as 0, so the settings and countries calls run;
                // they are made only for values below 4.
                if (((SharedPreference.getInstance().selectedStore ?: StoreData()).service_type ?: 0) < 4) {
                    nc.NetworkAPICall(api!!.API_WOOCOMMERCE_SETTINGS, false, Const.GET, JsonObject())
                    nc.NetworkAPICall(api!!.API_GET_COUNTRIES, false, Const.GET, JsonObject())
                }
                setupHome()
            }
            confMenu()
        })
        thread.start()
        try {
            // join makes onCreate wait for the worker, so setUiColors and addFrag always run after
            // setupHome and confMenu have finished.
            thread.join()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        setUiColors()
        addFrag()
    }
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 101 is the request code passed to startUpdateFlowForResult.
        if (requestCode == 101) when (resultCode) {
            RESULT_CANCELED /* Result Cancelled */ -> Log.d("TAG", "Result Cancelled")
        }
    }

    override fun onStop() {
        super.onStop()
        appUpdateManager.unregisterListener(listener)
    }

    private fun getCurrentLocal(context: Context): Locale {

        // From API 24 a configuration holds a locale list; its first entry is the primary locale.
        // Older versions expose a single locale.
        return if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.N) {
            val config = context.resources.configuration
            config.locales.get(0)
        } else {
            context.resources.configuration.locale
        }
    }




    private fun applyLanguage(context: Context, language: String) {

        val locale = Locale(language)
        val res = resources
        val displayMetrics = res.displayMetrics
        // Changes the default locale for the whole process, which also affects the upper-casing
        // used for the country check.
        Locale.setDefault(locale)

        val configuration = res.configuration
        configuration.setLocale(locale)


        res.updateConfiguration(configuration, displayMetrics)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    companion object
}
