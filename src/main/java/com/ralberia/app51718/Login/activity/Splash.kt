/*
 * Runs the splash screen: it prepares stored settings, resolves client credentials and the
 * selected store, applies a language, and then routes to the home, age-validation or login screen.
 * onCreate records the screen height, device id and version name, then calls getStore, which
 * either reuses the store saved in SharedPreference or requests it through NetworkCall. The
 * request is built by getAPIB, and its result arrives in SuccessCallBack or ErrorCallBack. Both
 * store paths apply a language and end in setupHome, which posts the routing in
 * checkLoginPreferences with a one-second delay. The routing reads session flags and
 * IS_WP_SKIP_LOGIN, so these must be written before that delay ends.
 */
package com.ralberia.app51718.Login.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.Html
import android.util.Base64
import android.util.Log
import android.webkit.WebView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.MobileAds
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.ralberia.app51718.Home.activity.AgeValidateActivity
import com.ralberia.app51718.Home.activity.HomeActivity
import com.ralberia.app51718.Login.TestAppModule.Acitvities.LoginActivityTestApp
import com.ralberia.app51718.ModelClasses.StoreModel.StoreData
import com.ralberia.app51718.ModelClasses.StoreModel.SubscriptionAddOns
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Const
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.Network.API
import com.ralberia.app51718.Utils.Network.NetworkCall
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.Utils.Utils
import com.ralberia.app51718.Utils.wacApp
import com.ralberia.app51718.constants.Constants

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements MyNetworkCallBack so that NetworkCall can ask this activity for the request builder
 * and hand the store response or error back to it.
 */
class Splash : AppCompatActivity(), NetworkCall.MyNetworkCallBack {
    /**
     * Assigned only inside SuccessCallBack; reading it on the cached-store path would throw
     * UninitializedPropertyAccessException.
     */
    internal lateinit var spMain: SharedPreference
    /**
     * Holds the selected store; it is filled from SharedPreference in getStore or parsed from the
     * response in SuccessCallBack, and stays null until one of them succeeds.
     */
    private var store: StoreData? = null
    /**
     * Holds the full language code, for example "en-US"; first receives the part before the hyphen
     * ("en") and second the part after it ("US").
     */
    var lan: String? = null
    var first: String? = null
    var second: String? = null
    private var gifImageView: WebView?=null
    /**
     * Starts at 0 and is overwritten from the store's is_login_first_screen, again with 0 when any
     * level of that path is missing. In the non-demo routing, any value other than 0 routes by
     * session state, and 0 takes the home-first route.
     */
    private var IS_WP_SKIP_LOGIN : Int? = 0
    internal lateinit var nc: NetworkCall
    var subscription_add_ons = SubscriptionAddOns()
    internal lateinit var ctx: Context
    internal lateinit var storedatafromjson: StoreData


    private var api: API? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        try {
            // A failure to start the ads SDK is swallowed so the splash still continues.
            MobileAds.initialize(this)
        } catch (ignore: Exception) {

        }
        // Stores the screen height under screenSize; the read on the next line discards its value.
        SharedPreference.getInstance().putInt(Constants.screenSize, Utils.getScreenHeight(this))
        SharedPreference.getInstance().getInt(Constants.screenSize, 0)

        ctx = this

        // The current locale is only logged here; the language that is applied comes later from
        // the store or the saved code.
        val currentLan=getCurrentLocal(ctx)

        Log.e("language : ",""+currentLan.country.toString())

        ctx = this
        Log.e("UDID", Settings.Secure.getString(ctx.contentResolver,
                Settings.Secure.ANDROID_ID).toString())
        // The ANDROID_ID value is saved under the key "UDID" so that other screens can read it
        // from SharedPreference.
        SharedPreference.getInstance().putString("UDID", Settings.Secure.getString(ctx.contentResolver,
                Settings.Secure.ANDROID_ID).toString())

        val instanceId = FirebaseInstanceId.getInstance()
        // The token request finishes asynchronously; the listener only logs the token or the
        // failure and stores nothing.
        instanceId.getInstanceId().addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.e("InstanceIdGeneration", "getInstanceId failed", task.getException())
                return@addOnCompleteListener
            }
            val token = task.getResult()?.getToken()
            Log.e("This is the token ", token!!)
        }
        // Saves the version name before any other step runs.
        getVersionInfo()
       hashFromSHA1()
        // api and nc must be set before getStore, which dereferences api!! and may call
        // nc.NetworkAPICall.
        api = API.getInstance()
        nc = NetworkCall(this, ctx)

        // With a saved store this posts the delayed routing at once; otherwise it starts the store
        // request and routing waits for a callback.
        getStore()

        generateKeyHash(ctx)

        // IS_GUEST becomes true only for a portal session without a login session; every other mix
        // writes false. For example, portal true and login false gives true, and portal false and
        // login false gives false. This runs after getStore, yet the routing posted there cannot
        // run before onCreate returns on the main thread, so it sees this value.
        if (SharedPreference.getInstance().getBoolean(Constants.IS_PORTAL_SESSION)
                && SharedPreference.getInstance().getBoolean(Constants.LOGIN_SESSION)) {
            SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, false)
        } else if (SharedPreference.getInstance().getBoolean(Constants.IS_PORTAL_SESSION)
                && !SharedPreference.getInstance().getBoolean(Constants.LOGIN_SESSION)) {
            SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, true)
        } else if (SharedPreference.getInstance().getBoolean(Constants.LOGIN_SESSION)) {
            SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, false)
        } else {
            SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, false)
        }
        val packageManager = this.packageManager
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = packageManager.getPackageInfo(this.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        // Logs the version code, or 0 when the package lookup failed and packageInfo stayed null.
        Log.e("VersionShared", (packageInfo?.versionCode ?: 0).toString())

    }

    /**
     * Sets both the JVM default locale and this activity's resource configuration to the language
     * code, so strings resolved afterwards use it. For example, "en" becomes Locale("en") with no
     * region.
     */
    private fun applyLanguage(activity: Activity, language: String) {
        val locale = Locale(language)

        val resources = resources
        val displayMetrics = resources.displayMetrics
        Locale.setDefault(locale)
        val configuration = resources.configuration
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, displayMetrics)
    }

    /**
     * On API 24 and above this returns the first entry of the configuration's locale list; older
     * releases only expose the single configuration.locale field.
     */
    private fun getCurrentLocal(context: Context): Locale {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val resources = context.resources
            val configuration = resources.configuration
            return configuration.locales.get(0)
        } else {
            val resources = context.resources
            return resources.configuration.locale
        }
    }



    /**
     * Stores the installed version name under VERSIONNAME, or an empty string when the package
     * lookup fails.
     */
    private fun getVersionInfo() {
        var versionName: String
        try {

            versionName = this.packageManager.getPackageInfo(this.packageName, 0).versionName

        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            versionName = ""
        }

        SharedPreference.getInstance().putString(Constants.VERSIONNAME, versionName)

    }

    /**
     * Splits the colon-separated hex pairs and decodes each one as "0x" plus the pair through
     * Integer.decode. toByte then wraps values above 0x7F, so "FF" gives 255 and then the byte -1.
     * The resulting bytes are Base64-encoded without line breaks and only logged.
     */
    fun hashFromSHA1() {
        val sha1: String = "0D:28:1B:07:F3:99:AD:7D:DB:36:62:77:C0:B1:57:06:BB:14:DB:EC"

        val arr = sha1.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        val byteArr = ByteArray(arr.size)
        for (i in arr.indices) {
            byteArr[i] = Integer.decode("0x" + arr[i]).toByte()
        }
        Log.e("shacode  : ", Base64.encodeToString(byteArr, Base64.NO_WRAP))

    }

    internal fun checkLoginPreferences() {
      // IS is only logged; every branch below reads form_bool again from the store.
      val  IS =   SharedPreference.getInstance().selectedStore?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_bool

        Log.e("ISvalue",""+IS)
        // The routing runs 1000 ms later on the handler's looper. A consent gate repeats across
        // the branches: when the store's form_bool is 1 and IsChecked is false,
        // AgeValidateActivity opens first, and otherwise the branch's normal target opens.
        Handler().postDelayed({
            // In demo mode the route follows IS_PORTAL_SESSION, LOGIN_SESSION and IS_SKIP_PORTAL.
            // With no portal session and IS_SKIP_PORTAL set, the consent gate leads to home.
            // Without IS_SKIP_PORTAL, LoginActivityTestApp opens. With a portal session, a login
            // session goes straight to home, and otherwise the consent gate applies.
            if (wacApp.IS_DEMO) {
                if (!SharedPreference.getInstance().getBoolean(Constants.IS_PORTAL_SESSION)) {
                        if (SharedPreference.getInstance().getBoolean(Constants.LOGIN_SESSION)) {
                    if (SharedPreference.getInstance().getBoolean(Constants.IS_SKIP_PORTAL)) {
                        val store: StoreData? = SharedPreference.getInstance().selectedStore
                        if (store?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_bool == 1) {
                            if (!SharedPreference.getInstance().getBoolean(Constants.IsChecked)) {
                                startActivity(Intent(this@Splash, AgeValidateActivity::class.java))
                                finish() // call this to finish the current activity
                            } else {
                                startActivity(Intent(this@Splash, HomeActivity::class.java))
                                finish() // call this to finish the current activity
                            }
                        } else {
                            startActivity(Intent(this@Splash, HomeActivity::class.java))
                            finish() // call this to finish the current activity
                        }
                    } else if (SharedPreference.getInstance().getBoolean(Constants.LOGIN_SESSION)) {
                        startActivity(Intent(this@Splash, LoginActivityTestApp::class.java))
                        finish() // call this to finish the current activity
                    } else {
                        val store: StoreData? = SharedPreference.getInstance().selectedStore
                        if (store?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_bool == 1) {
                            if (!SharedPreference.getInstance().getBoolean(Constants.IsChecked)) {
                            startActivity(Intent(this@Splash, AgeValidateActivity::class.java))
                                finish() // call this to finish the current activity
                            } else {
                                startActivity(Intent(this@Splash, HomeActivity::class.java))
                                finish() // call this to finish the current activity
                            }
                        } else {
                            startActivity(Intent(this@Splash, HomeActivity::class.java))
                            finish() // call this to finish the current activity
                        }
                    }
                } else {
                    if (SharedPreference.getInstance().getBoolean(Constants.IS_SKIP_PORTAL)) {
                        val store: StoreData? = SharedPreference.getInstance().selectedStore
                        if (store?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_bool == 1) {
                            if (!SharedPreference.getInstance().getBoolean(Constants.IsChecked)) {
                                startActivity(Intent(this@Splash, AgeValidateActivity::class.java))
                                finish() // call this to finish the current activity
                            } else {
                                startActivity(Intent(this@Splash, HomeActivity::class.java))
                                finish() // call this to finish the current activity
                            }
                        } else {
                            startActivity(Intent(this@Splash, HomeActivity::class.java))
                            finish() // call this to finish the current activity
                        }
                    } else {
                        startActivity(Intent(this@Splash, LoginActivityTestApp::class.java))
                        finish() // call this to finish the current activity
                    }

                }
            } else {
                // With a login session, home opens without finish here; the finish after the
                // branches closes the splash.
                if (SharedPreference.getInstance().getBoolean(Constants.LOGIN_SESSION, false)) {
                    startActivity(Intent(ctx, HomeActivity::class.java))
                } else if (SharedPreference.getInstance().getBoolean(Constants.IS_PORTAL_SESSION)) {
                    val store: StoreData? = SharedPreference.getInstance().selectedStore
                    if (store?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_bool == 1) {
                        if (!SharedPreference.getInstance().getBoolean(Constants.IsChecked)) {
                            startActivity(Intent(this@Splash, AgeValidateActivity::class.java))
                            finish() // call this to finish the current activity
                        } else {
                            startActivity(Intent(this@Splash, HomeActivity::class.java))
                            finish() // call this to finish the current activity
                        }
                    } else {
                        startActivity(Intent(this@Splash, HomeActivity::class.java))
                        finish() // call this to finish the current activity
                    }
                } else if (wacApp.IS_DEMO) {
                    startActivity(Intent(this@Splash, LoginActivityTestApp::class.java))
                    finish() // call this to finish the current activity
                } else {
                    // The "header" = "yes" extra is wrapped in a bundle under "extra" each time
                    // LoginActivity is opened from this class.
                    val intent = Intent(this@Splash, LoginActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("header", "yes")
                    intent.putExtra("extra", bundle)
                    startActivity(intent)
                    finish() // call this to finish the current activity
                }
            }

            }else{
                // Outside demo mode, a non-zero IS_WP_SKIP_LOGIN routes by session. A login
                // session gets the consent gate and then home. A guest gets the gate and then home
                // with IS_GUEST kept true. Anyone else gets the gate and then LoginActivity.
                if (IS_WP_SKIP_LOGIN == null || IS_WP_SKIP_LOGIN != 0) {
                    if (SharedPreference.getInstance().getBoolean(Constants.LOGIN_SESSION, false)) {
                        val store: StoreData? = SharedPreference.getInstance().selectedStore
                        if (store?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_bool == 1) {
                            if (!SharedPreference.getInstance().getBoolean(Constants.IsChecked)) {
                            startActivity(Intent(this@Splash, AgeValidateActivity::class.java))
                                finish() // call this to finish the current activity
                            } else {
                                startActivity(Intent(this@Splash, HomeActivity::class.java))
                            }
                        } else {
                            startActivity(Intent(this@Splash, HomeActivity::class.java))
                        }
                    } else {
                        if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                            val store: StoreData? = SharedPreference.getInstance().selectedStore
                            if (store?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_bool == 1) {
                                if (!SharedPreference.getInstance().getBoolean(Constants.IsChecked)) {
                            startActivity(Intent(this@Splash, AgeValidateActivity::class.java))
                                    finish() // call this to finish the current activity
                                } else {
                                    SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, true)
                                    startActivity(Intent(this@Splash, HomeActivity::class.java))
                                }
                            } else {
                                SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, true)
                                startActivity(Intent(this@Splash, HomeActivity::class.java))
                            }
                        } else {
                            val store: StoreData? = SharedPreference.getInstance().selectedStore
                            if (store?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_bool == 1) {
                                if (!SharedPreference.getInstance().getBoolean(Constants.IsChecked)) {
                            startActivity(Intent(this@Splash, AgeValidateActivity::class.java))
                                    finish() // call this to finish the current activity
                                } else {
                                    val intent = Intent(this@Splash, LoginActivity::class.java)
                                    val bundle = Bundle()
                                    bundle.putString("header", "yes")
                                    intent.putExtra("extra", bundle)
                                    startActivity(intent)
                                    finish() // call this to finish the current activity
                                }
                            } else {
                                // Go to Login
                                val intent = Intent(this@Splash, LoginActivity::class.java)
                                val bundle = Bundle()
                                bundle.putString("header", "yes")
                                intent.putExtra("extra", bundle)
                                startActivity(intent)
                                finish() // call this to finish the current activity
                            }
                        }
                    }
                } else {
                    //Go to Home
                    if (!SharedPreference.getInstance().getBoolean(Constants.IS_NOT_FIRSTITME)) {
                        startActivity(Intent(this@Splash, HomeActivity::class.java))
                        SharedPreference.getInstance().putBoolean(Constants.LOGIN_SESSION, false)
                        SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, true)
                        SharedPreference.getInstance().putBoolean(Constants.IS_PORTAL, false)
                        SharedPreference.getInstance().putBoolean(Constants.IS_NOT_FIRSTITME, true)
                    } else {
                        val store: StoreData? = SharedPreference.getInstance().selectedStore
                        if (store?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_bool == 1) {
                            if (!SharedPreference.getInstance().getBoolean(Constants.IsChecked)) {
                            startActivity(Intent(this@Splash, AgeValidateActivity::class.java))
                                finish() // call this to finish the current activity
                            } else {
                                SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, true)
                                startActivity(Intent(this@Splash, HomeActivity::class.java))
                                SharedPreference.getInstance().putBoolean(Constants.IS_PORTAL, false)
                            }
                        } else {
                            SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, false)
                            startActivity(Intent(this@Splash, HomeActivity::class.java))
                            SharedPreference.getInstance().putBoolean(Constants.IS_PORTAL, false)
                        }
                    }
                }
            }

            // Runs after every branch, so branches that start a screen without calling finish
            // still close the splash.
            finish() // call this to finish the current activity
        }, 1000)
    }

    private fun getStore() {
        // Outside demo mode, client credentials come from the launching intent's AmsClientID and
        // AmsClientSecret extras. When the id is missing or empty, the defaults from API are
        // stored. When it is present, the pair is stored under both the normal and the INTENT_
        // keys.
        if (!wacApp.IS_DEMO) {
            var asc: String? = ""
            var asceret: String? = ""

            Log.e("Condition", "MainIf")

            try {
                asc = intent.getStringExtra("AmsClientID")
                asceret = intent.getStringExtra("AmsClientSecret")
            } catch (e: Exception) {
                asc = ""
            }

            Log.e("ASC", "" + asc)

            if (asc == null || asc == "") {
                Log.e("Condition", "If")

                SharedPreference.getInstance().putString(Constants.AMS_CLIENT_ID, api!!.AMS_CLIENT_ID)
                SharedPreference.getInstance().putString(Constants.AMS_CLIENT_SECRET, api!!.AMS_CLIENT_SECRET)
            } else {
                SharedPreference.getInstance().putString(Constants.AMS_CLIENT_ID, asc)
                SharedPreference.getInstance().putString(Constants.AMS_CLIENT_SECRET, asceret!!)

                SharedPreference.getInstance().putString(Constants.INTENT_AMS_CLIENT_ID, asc)
                SharedPreference.getInstance().putString(Constants.INTENT_AMS_CLIENT_SECRET, asceret)
            }

        } else if (wacApp.IS_DEMO) {
            // In demo mode the defaults are written only without a portal session, so a portal
            // session keeps the credentials already stored.
            if (!SharedPreference.getInstance().getBoolean(Constants.IS_PORTAL_SESSION)) {
                Log.e("Condition", "MainElse")

                SharedPreference.getInstance().putString(Constants.AMS_CLIENT_ID, api!!.AMS_CLIENT_ID)
                SharedPreference.getInstance().putString(Constants.AMS_CLIENT_SECRET, api!!.AMS_CLIENT_SECRET)
            }
        }
        // A store saved in SharedPreference skips the network request entirely.
        if (SharedPreference.getInstance().getSelectedStore() != null) {
            store = SharedPreference.getInstance().getSelectedStore()
            try {
                // If the store or its symbol cannot be read, the exception is logged and the
                // previously stored symbol is used below.
                SharedPreference.getInstance().putString(Constants.currencySymbolKey, SharedPreference.getInstance().getSelectedStore()!!.getCurrency_symbol().toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The stored symbol may hold HTML entities. For example, "&#36;" becomes "$" after
            // fromHtml.
            Constants.currencySymbol = Html.fromHtml(SharedPreference.getInstance().getString(Constants.currencySymbolKey)).toString()
            // Shipping is marked enabled on every store load, whether the store is cached or
            // fetched.
            SharedPreference.getInstance().putBoolean(Constants.SHIPPING_ENABLE, true)
            IS_WP_SKIP_LOGIN = (store?:StoreData()).theme?.app_settings?.general_settings?.is_login_first_screen?:0
            try {
              // Store language such as "en_US" becomes "en-US": "en" is applied and "US" is kept
              // as the region. A code without a hyphen, such as "fr", fails at lang[1], and the
              // catch applies the whole code instead.
              // A saved language code is kept; the store language is used only when language
              // support is on and no code is saved yet.
              val savedLan = SharedPreference.getInstance().getString(Constants.languageCode)
              lan = if (store?.theme?.subscription_add_ons?.language_support_feature?.status == 1 && savedLan.isNullOrEmpty()) SharedPreference.getInstance().selectedStore!!.language!!.replace("_","-") else savedLan
                // "zh-TW" is stored and applied as "ab" without splitting, so second keeps its
                // previous value.
                if(lan=="zh-TW") {
                    SharedPreference.getInstance().putString(Constants.languageCode, "ab")
                    first = "ab"

                }else{
                    SharedPreference.getInstance().putString(Constants.languageCode, lan!!)
                    val lang = lan!!.split("-")
                    first = lang[0]
                    second = lang[1]
                }
            } catch (e: Exception) {
                first = lan
            }
            // When lan is null, lan!! throws inside the try and the catch sets first to null, so
            // no language is applied and the device locale stays.
            first?.let { applyLanguage(this, it) }
            setupHome()
        } else {
            // Requests the store with GET and an empty JSON body; the outcome arrives in
            // SuccessCallBack or ErrorCallBack.
            nc.NetworkAPICall(api!!.API_STORE, false, Const.GET, JsonObject())
        }
    }

    /**
     * Returns an Ion GET builder with a 15000 ms timeout only for the store endpoint; any other
     * apitype gets null.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        var b: Builders.Any.B? = null
        if (apitype == api!!.API_STORE) {
            b = Ion.with(this).load(Const.GET, api!!.API_STORE)
                    .setTimeout(15000)
        }
        return b
    }

    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        if (apitype == api!!.API_STORE) {
            val gson = Helper.getGson(StoreData::class.java)
            try {
                try {
                    // A parse or assignment failure is caught and logged here, so the method
                    // continues with store at its earlier value.
                    store = gson.fromJson<StoreData>(jsonstring.toString(), StoreData::class.java)
                    SharedPreference.getInstance().selectedStore = store
                    // If the response has no multisite_connected_stores, the !! throws after
                    // selectedStore is already saved, and multiStore keeps its old value.
                    SharedPreference.getInstance().multiStore = store!!.multisite_connected_stores!!
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    // Reads the symbol back from the store just saved; on failure the earlier
                    // stored symbol stays.
                    SharedPreference.getInstance().putString(Constants.currencySymbolKey, SharedPreference.getInstance().getSelectedStore()!!.getCurrency_symbol().toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                Constants.currencySymbol = Html.fromHtml(SharedPreference.getInstance().getString(Constants.currencySymbolKey)).toString()
                SharedPreference.getInstance().putBoolean(Constants.SHIPPING_ENABLE, true)

                IS_WP_SKIP_LOGIN = (store?:StoreData()).theme?.app_settings?.general_settings?.is_login_first_screen?:0
                spMain = SharedPreference.getInstance()
                // Falls back to an empty SubscriptionAddOns so the status check below reads null
                // rather than throwing.
                subscription_add_ons = spMain.getSelectedStore()?.theme?.subscription_add_ons?: SubscriptionAddOns()

                // With language support on, an empty saved code is replaced by the store language
                // and saved, and a non-empty code is reused. With support off, the saved code is
                // always reused.
                if(subscription_add_ons.language_support_feature?.status==1) {

                      if (SharedPreference.getInstance()
                                    .getString(Constants.languageCode)!!.isEmpty()
                        ) {
                                try {
                                    lan = SharedPreference.getInstance().selectedStore!!.language!!.replace("_","-")
                                    // "zh-TW" is saved and applied as "ab" and skips the split.
                                    if(lan=="zh-TW") {
                                        SharedPreference.getInstance().putString(Constants.languageCode, "ab")
                                        first = "ab"

                                    }else{
                                        SharedPreference.getInstance().putString(Constants.languageCode, lan!!)
                                        val lang = lan!!.split("-")
                                        first = lang[0]
                                        second = lang[1]
                                    }

                            } catch (e: Exception) {
                                first = lan
                            }

                                applyLanguage(this, first!!)

                    } else {
                        try {
                            // A saved "ab" splits into one part, so lang[1] throws and the catch
                            // applies "ab" whole.
                            lan = SharedPreference.getInstance().getString(Constants.languageCode)
                            val lang = lan!!.split("-")
                            first = lang[0]
                            second = lang[1]
                        } catch (e: Exception) {
                            first = lan
                        }

                        applyLanguage(this, first!!)
                    }
                }else{
                    try {
                        lan = SharedPreference.getInstance().getString(Constants.languageCode)
                        val lang = lan!!.split("-")
                        first = lang[0]
                        second = lang[1]
                    } catch (e: Exception) {
                        first = lan
                    }
                    applyLanguage(this, first!!)
                }
                // Routing starts only after the store, currency, skip-login value and language are
                // all set.
                setupHome()

            } catch (e: JsonParseException) {
                // On a parse error, the raw response and the reason are recorded for crash
                // reporting, and the routing still runs with the current session state.
                FirebaseCrashlytics.getInstance().setCustomKey("data", jsonstring.toString())
                e.printStackTrace()
                Crashlytics.setString("reason", e.message + "---->" + e.cause)
                Crashlytics.logException(e)
                checkLoginPreferences()

            }
        }
    }

    private fun backgroundThread() {
        val t = arrayOfNulls<Thread>(1) as Array<Thread?>
        t[0] = Thread(Runnable {
        })
        t[0]!!.start()
        try {
            t[0]!!.join()
        } catch (w: Exception) {
            w.printStackTrace()
        }

    }

    /**
     * Both the cached-store path and the fetched-store path reach the routing through this call.
     */
    private fun setupHome() {
        checkLoginPreferences()
    }

    /**
     * Shows a dialog that cannot be dismissed by back or by tapping outside; its OK button
     * finishes the activity, so the app stops at the splash.
     */
    fun invalidclient() {
        val alertDialogBuilder = AlertDialog.Builder(this)

        // set dialog message
        alertDialogBuilder.setMessage(getString(R.string.invalid_ams_client)).setCancelable(false)
                .setPositiveButton(getString(R.string.ok)) { dialog, _ ->

                    finish()
                }

        // create alert dialog
        val alertDialog = alertDialogBuilder.create()

        alertDialog.setTitle(getString(R.string.invalid))

        // show it
        alertDialog.show()
    }

    /**
     * Outside demo mode with no saved store, an "Invalid AMS" error shows the dialog and a toast,
     * and any other error opens LoginActivity. In demo mode, or with a saved store, the normal
     * routing runs.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        if (!wacApp.IS_DEMO && SharedPreference.getInstance().selectedStore == null) {
            if (jsonstring.contains("Invalid AMS")) {
                invalidclient()
                Toast.makeText(applicationContext, jsonstring, Toast.LENGTH_SHORT).show()
            } else {
                val intent = Intent(this, LoginActivity::class.java)
                val bundle = Bundle()
                bundle.putString("header", "yes")
                intent.putExtra("extra", bundle)
                startActivity(intent)
                finish()
            }
        } else {
            checkLoginPreferences()
        }

    }

    override fun onResume() {
        super.onResume()

    }

    companion object {

        /**
         * For each signing signature, the bytes are hashed with the JCA "SHA" algorithm (SHA-1)
         * and only logged. Base64.DEFAULT adds a trailing newline to each logged hash. Lookup and
         * digest failures are printed, not rethrown.
         */
        fun generateKeyHash(ctx: Context) {
            try {
                val info = ctx.packageManager.getPackageInfo(ctx.packageName, PackageManager.GET_SIGNATURES)
                for (signature in info.signatures) {
                    val md = MessageDigest.getInstance("SHA")
                    md.update(signature.toByteArray())
                    Log.e("TAG_KEY_HASH", Base64.encodeToString(md.digest(), Base64.DEFAULT))
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            }

        }
    }


}
