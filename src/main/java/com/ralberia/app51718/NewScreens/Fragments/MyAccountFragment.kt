/*
 * Shows the store app's account screen. The screen has a header with a greeting and email, cards
 * for login, rewards, profile, orders, settings and password change, and a logout row behind a
 * confirm dialog. onViewCreated reads the "extra" bundle from the host activity's intent, then
 * initViews binds the views and chooses the guest or signed-in layout, and setUiColor tints the
 * header from the selected store's base_style. onResume resolves the language code, sets layout
 * direction, applies the locale (which runs initViews again) and redoes the visibility rules,
 * including the rewards card. Requests go through NetworkCall, which builds them with getAPIB and
 * reports back through SuccessCallBack or ErrorCallBack.
 */
package com.ralberia.app51718.NewScreens.Fragments

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.facebook.login.LoginManager
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.ralberia.app51718.CustomViews.AppTextViewRegular
import com.ralberia.app51718.Home.activity.Activity_changepassword
import com.ralberia.app51718.Home.activity.HomeActivity
import com.ralberia.app51718.Home.activity.MyProfileActivity
import com.ralberia.app51718.Login.activity.LoginActivity
import com.ralberia.app51718.ModelClasses.StoreModel.BaseStyle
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
import com.ralberia.app51718.Utils.wacApp
import com.ralberia.app51718.constants.Constants

import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The fragment is its own click listener for the cards and its own NetworkCall callback, so
 * getAPIB and SuccessCallBack both branch on the API url passed as apitype.
 */
class MyAccountFragment : Fragment(), View.OnClickListener, NetworkCall.MyNetworkCallBack {

    companion object {
        /**
         * Takes no arguments: the back-arrow flag is read from the host activity's intent, not
         * from fragment arguments.
         */
        fun newInstance(): Fragment {
            return MyAccountFragment()
        }
    }

    private var baseStyle: BaseStyle? = null
    /**
     * Assigned in initViews; getUserDetails and the logout dialog's Yes button use it, so they
     * only work after initViews has run.
     */
    internal lateinit var nc: NetworkCall
    private var api: API? = null
    var profileCard: CardView? = null
    var logIn: CardView? = null
    var logOut: RelativeLayout? = null
    var mail: TextView? = null
    var ll_back: LinearLayout? = null
    var iv_back: ImageView? = null
    var iv_hamburger: ImageView? = null
    var iv_cart: ImageView? = null
    /**
     * Filled from the "ams-rewards-points-balance" key of the user details response, when that key
     * is present.
     */
    private var rewardPoints: String = ""

    var text_toolbar: TextView? = null
    var name: TextView? = null
    var textRewardPoints: TextView? = null
    var orderCard: CardView? = null
    var settings: CardView? = null
    var relateMain: RelativeLayout? = null
    var versionofapp: TextView? = null
    var login_seprator: LinearLayout? = null
    var ll_myorderseprator: LinearLayout? = null
    var ll_changepasswordseprator: LinearLayout? = null
    var versionRelate: RelativeLayout? = null
    var card_myrewards: CardView? = null
    var change_password: CardView? = null
    var header_relate: RelativeLayout? = null

    private var deleteDialog: AlertDialog? = null
    private var hamburger: LinearLayout? = null
    private var userFirstName: String = ""
    private var userLastName: String = ""
    private var userEmail: String = ""
    /**
     * Taken from the details response "id"; it stays empty until that response arrives, and
     * onClick passes it as "customer_id".
     */
    private var userId: String = ""
    /**
     * Set to apitype each time getAPIB builds a logout or user details request.
     */
    private var requestUrl: String = ""
    var toolbar_title: AppTextViewRegular? = null
    var lan: String? = null
    /**
     * Only onResume sets this, and only to true when the plugin name matches; nothing shown sets
     * it back to false.
     */
    var wooRewardsPoints: Boolean? = false
    /**
     * Equals "yes" when the host was opened with a back arrow (see onClick); it picks back arrow
     * over hamburger and decides whether logout finishes the host.
     */
    private var bundleValue: String? = ""
    /**
     * Language and region parts of the stored language code, split on "-" in onResume.
     */
    var first: String? = null
    var second: String? = null
    var card_toolbar: CardView? = null

    var login_text: TextView? = null
    var reward_text: TextView? = null
    var edit_profile_text: TextView? = null
    var my_order_text: TextView? = null
    var setting_text: TextView? = null
    var logout_text: TextView? = null
    var change_password_text: TextView? = null
    internal var bundle: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_my_account, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Same key and bundle layout that onClick uses when it opens the orders and settings
        // screens with "iv_back" set to "yes".
        bundle = requireActivity().intent.getBundleExtra("extra")
        if (bundle != null) {
            bundleValue = bundle!!.getString("iv_back")
        }
        initViews(view)
        setUiColor()
    }

    private fun initViews(v: View) {
        api = API.getInstance()
        // NetworkCall gets this fragment as its callback plus the host activity.
        nc = NetworkCall(this, context as Activity)
        name = v.findViewById(R.id.tv_profile_name)
        change_password = v.findViewById(R.id.change_password)

        iv_back = v.findViewById(R.id.iv_back)
        ll_back = v.findViewById(R.id.ll_back)
        iv_cart = v.findViewById(R.id.iv_cart)
        text_toolbar = v.findViewById(R.id.text_toolbar)
        hamburger = v.findViewById(R.id.hamburger)
        iv_hamburger = v.findViewById(R.id.iv_hamburger)

        text_toolbar!!.text = getString(R.string._myAccount)
        iv_cart!!.visibility = View.GONE
        iv_back!!.setOnClickListener { (context as Activity).finish() }
        // With "yes" the back row shows and the hamburger keeps its layout visibility. Otherwise
        // the hamburger shows only for a non-empty menu_type. A null menu_type passes the first
        // test but fails the second, so it gives GONE.
        if (bundleValue == "yes") {
            ll_back!!.visibility = View.VISIBLE
        } else {
            ll_back!!.visibility = View.GONE
            // This chain of !! needs a selected store with theme, app_settings and menu set;
            // unlike the bottom-menu loop below, it has no try around it.
            val menu = SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.menu!!
            if (menu.menu_type != "" && SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.menu!!.menu_type != null) {
                hamburger!!.visibility = View.VISIBLE
            } else {
                hamburger!!.visibility = View.GONE
            }
        }
        // Action 0 is MotionEvent.ACTION_DOWN, so the host finishes as soon as the row is touched.
        // The event is then handed to the view's own onTouchEvent, whose result is returned.
        ll_back!!.setOnTouchListener { v, event ->
            if (event?.action == 0) {
                (context as Activity).finish()
            }
            v?.onTouchEvent(event) ?: true
        }
        // Opens the side menu on top; this screen is not finished.
        hamburger!!.setOnClickListener {
            val intent = Intent(context, SideMenuActivity::class.java)
            startActivity(intent)
        }
        textRewardPoints = v.findViewById(R.id.rewardsPoints)
        card_myrewards = v.findViewById(R.id.card_myrewards)
        card_toolbar = v.findViewById(R.id.card_toolbar)
        mail = v.findViewById(R.id.mail)
        settings = v.findViewById(R.id.settings)
        orderCard = v.findViewById(R.id.my_orders)
        profileCard = v.findViewById(R.id.my_profile)
        logIn = v.findViewById(R.id.logInCard)
        login_seprator = v.findViewById(R.id.login_seprator)
        ll_myorderseprator = v.findViewById(R.id.ll_myorderseprator)
        ll_changepasswordseprator = v.findViewById(R.id.ll_changepasswordseprator)
        header_relate = v.findViewById(R.id.header)
        versionRelate = v.findViewById(R.id.versionlayout)
        relateMain = v.findViewById(R.id.relateMain)
        versionofapp = v.findViewById(R.id.versionofapp)
        logOut = v.findViewById(R.id.Logout)
        toolbar_title = v.findViewById(R.id.toolbar_title)
        toolbar_title!!.text = getString(R.string._myAccount)
        versionofapp!!.text = "v" + Constants.APP_CODE_VERSION

        login_text = v.findViewById(R.id.login_text)
        reward_text = v.findViewById(R.id.reward_text)
        edit_profile_text = v.findViewById(R.id.edit_profile_text)
        my_order_text = v.findViewById(R.id.my_order_text)
        setting_text = v.findViewById(R.id.setting_text)
        logout_text = v.findViewById(R.id.logout_text)
        change_password_text = v.findViewById(R.id.change_password_text)

        login_text!!.setText(R.string.Login)
        reward_text!!.setText(R.string.myRewards)
        edit_profile_text!!.setText(R.string.edit_profle)
        my_order_text!!.setText(R.string.My_Orders)
        setting_text!!.setText(R.string.settings)
        change_password_text!!.setText(R.string.change_password)
        logout_text!!.setText(R.string.logout_title)

        // These four cards and change_password are routed to onClick by view id; logOut gets its
        // own lambda further down.
        orderCard!!.setOnClickListener(this@MyAccountFragment)
        profileCard!!.setOnClickListener(this@MyAccountFragment)
        logIn!!.setOnClickListener(this@MyAccountFragment)
        settings!!.setOnClickListener(this@MyAccountFragment)
        change_password!!.setOnClickListener(this@MyAccountFragment)

        // The guest layout needs both no login session and IS_GUEST true. Every other combination,
        // including both flags false, takes the signed-in branch and requests user details.
        if (!SharedPreference.getInstance().getBoolean(Constants.LOGIN_SESSION) && SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
            name!!.text = getString(R.string.hi) + " " + getString(R.string.guest) + "!"
            mail!!.visibility = View.GONE
            orderCard!!.visibility = View.GONE
            profileCard!!.visibility = View.GONE
            logIn!!.visibility = View.VISIBLE
            logOut!!.visibility = View.GONE
            versionRelate!!.visibility = View.VISIBLE
            login_seprator!!.visibility = View.GONE
            ll_myorderseprator!!.visibility = View.GONE
            ll_changepasswordseprator!!.visibility = View.GONE
            change_password!!.visibility = View.GONE

            // Fewer cards show for a guest, so the version row is pinned to the bottom of its
            // RelativeLayout parent.
            val lp = versionRelate!!.layoutParams as RelativeLayout.LayoutParams
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        } else {
            // Only fires the request; the name and email are filled in later by SuccessCallBack.
            getUserDetails()
            logIn!!.visibility = View.GONE
            login_seprator!!.visibility = View.VISIBLE
            ll_myorderseprator!!.visibility = View.VISIBLE
            ll_changepasswordseprator!!.visibility = View.VISIBLE
            // If the store, theme, settings, bottom menu or item list is null, the !! throws into
            // the empty catch and the orders card keeps its current visibility.
            try {
                // Orders are hidden here when the bottom menu already offers them
                for (i in SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!) {
                    // Only items with status 1 count. item_type is matched as a substring, so any
                    // type containing "orders" hides the card.
                    if (i.status == 1) {
                        if (i.item_type!!.contains("orders")) {
                            orderCard!!.visibility = View.GONE
                        }
                    }
                }
            } catch (e: java.lang.Exception) {

            }
            profileCard!!.visibility = View.VISIBLE
            logOut!!.visibility = View.VISIBLE
            versionRelate!!.visibility = View.VISIBLE
        }
        // A new dialog is built on each tap and kept in deleteDialog so SuccessCallBack can
        // dismiss it after logout. Yes sends the logout GET with an empty JsonObject body.
        logOut!!.setOnClickListener {
            deleteDialog = AlertDialog.Builder(requireContext()).create()
            deleteDialog?.setOnCancelListener {

            }
            deleteDialog?.setMessage(getString(R.string.want_to_logout))
            deleteDialog?.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes)) { di, i ->
                nc.NetworkAPICall(api!!.API_LOGOUT, true, Const.GET, JsonObject())
            }
            deleteDialog?.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.no)) { di, i ->
                deleteDialog?.dismiss()
            }
            // Back presses and outside taps cannot close it, so only Yes or No ends the dialog;
            // the cancel listener above does nothing.
            deleteDialog?.setCanceledOnTouchOutside(false)
            deleteDialog?.setCancelable(false)
            deleteDialog?.show()

        }


    }

    private fun setUiColor() {

        // A missing store or theme falls back to empty StoreData or Theme. base_style can still be
        // null, and then no tinting happens at all.
        baseStyle =
            ((SharedPreference.getInstance().getSelectedStore() ?: StoreData()).theme ?: Theme()).base_style


        if (baseStyle != null) {
            // Secondary header colour is used for text and icons and primary for backgrounds
            // throughout. Each value passes through Helper.colorcodeverify before
            // Color.parseColor, which throws IllegalArgumentException on a string it cannot parse.
            resources.getDrawable(R.mipmap.back).setTint(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_secondary_color
                    )
                )
            )
            toolbar_title!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            header_relate!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            name!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            mail!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            iv_back!!.setColorFilter(
                (Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_secondary_color
                    )
                ))
                , PorterDuff.Mode.SRC_IN
            )
            hamburger!!.setBackgroundColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_primary_color
                    )
                )
            )
            // baseStyle!! cannot throw here: the enclosing if checked it and nothing in between
            // reassigns it.
            iv_hamburger!!.drawable.setTint(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle!!.header_secondary_color
                    )
                )
            )
        }
    }

    /**
     * Sends a GET with an empty body; NetworkCall gets the actual request from getAPIB and the
     * reply arrives in SuccessCallBack.
     */
    private fun getUserDetails() {
        nc.NetworkAPICall(api!!.API_USER_DETAILS, false, Const.GET, JsonObject())
    }

    override fun onResume() {
        super.onResume()
        // Example: "ar-SA" gives first "ar" and second "SA". "en" has no second part, so index 1
        // throws, the catch sets first to "en" and second keeps its previous value. A stored code
        // is required: with none, first stays null and first!! below throws.
        try {
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            first = lan!!.split("-")[0]
            second = lan!!.split("-")[1]
        } catch (e: Exception) {
            first = lan
        }
        // Arabic and Farsi get layout direction 1 (right to left); every other language gets 0
        // (left to right).
        if (first!! == "ar" || first == "fa") {
            relateMain!!.setLayoutDirection(1)
        } else {
            relateMain!!.setLayoutDirection(0)
        }
        // applyLanguage ends by calling initViews, so every label is reloaded in the new locale.
        // For a signed-in user, details are requested there and again below.
        applyLanguage(context as Activity, first!!)
        // Repeats the guest rule from initViews and also hides the rewards card and its
        // reward_line divider, which initViews never touches.
        if (!SharedPreference.getInstance().getBoolean(Constants.LOGIN_SESSION) && SharedPreference.getInstance()
                .getBoolean(Constants.IS_GUEST)
        ) {
            name!!.text = getString(R.string.hi) + " " + getString(R.string.guest) + "!"
            mail!!.visibility = View.GONE
            orderCard!!.visibility = View.GONE
            profileCard!!.visibility = View.GONE
            logIn!!.visibility = View.VISIBLE
            logOut!!.visibility = View.GONE
            versionRelate!!.visibility = View.VISIBLE

            card_myrewards!!.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.reward_line).visibility = View.GONE
            change_password!!.visibility = View.GONE
            val lp = versionRelate!!.layoutParams as RelativeLayout.LayoutParams
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        } else {
            getUserDetails()
            logIn!!.visibility = View.GONE
            try {
                for (i in SharedPreference.getInstance().getSelectedStore()!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!) {
                    if (i.status == 1) {
                        if (i.item_type!!.contains("orders")) {
                            orderCard!!.visibility = View.GONE
                        }
                    }
                }
            } catch (e: java.lang.Exception) {
            }
            profileCard!!.visibility = View.VISIBLE
            // The list is scanned for an exact plugin name. A null list or null name throws into
            // the empty catch, which leaves wooRewardsPoints as it was.
            var activePlugin = SharedPreference.getInstance().getSelectedStore()?.active_plugins
            try {
                for (i in activePlugin!!) {
                    if (i.name!! == "WooCommerce Points and Rewards") {
                        wooRewardsPoints = true
                    }
                }
            } catch (e: java.lang.Exception) {

            }


            // The flag is a nullable Boolean, so the comparison is written as == true.
            if (wooRewardsPoints == true) {
                card_myrewards!!.visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.reward_line).visibility = View.VISIBLE
            } else {
                card_myrewards!!.visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.reward_line).visibility = View.GONE
            }
            logOut!!.visibility = View.VISIBLE
            versionRelate!!.visibility = View.VISIBLE

        }
    }

    /**
     * Locale.setDefault changes the default for the whole process, and updateConfiguration applies
     * the locale to this fragment's resources. initViews then rebinds the views so that getString
     * picks up the new language.
     */
    private fun applyLanguage(context: Activity, language: String) {
        val locale = Locale(language)
        val resources: Resources = resources
        val displayMetrics: DisplayMetrics = resources.displayMetrics
        Locale.setDefault(locale)
        val configuration: Configuration = resources.configuration
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, displayMetrics)
        val v = requireView()
        initViews(v)
    }

    /**
     * Builds the Ion request NetworkCall asks for, with a 30000 ms (30 s) timeout. Logout matches
     * on the url alone, while user details also needs the GET method. Any other combination
     * returns null.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype == api!!.API_LOGOUT) {
            requestUrl = apitype
            return Ion.with(this)
                .load(Const.GET, api!!.API_LOGOUT).setTimeout(30000)
        } else if (apitype == api!!.API_USER_DETAILS && method == Const.GET) {
            requestUrl = apitype
            return Ion.with(this)
                .load(Const.GET, api!!.API_USER_DETAILS).setTimeout(30000)
        } else {
            return null
        }
    }

    /**
     * Any getString on a missing key throws JSONException out of this method, as the annotation
     * declares.
     */
    @Throws(JSONException::class)
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        if (apitype == api!!.API_LOGOUT) {
            // Clears cart, session, coupon and search data and blanks the stored reward, coupon
            // and name values. IS_GUEST is set to true so the next screen can treat the user as a
            // guest.
            SharedPreference.getInstance().deletecartdata()
            SharedPreference.getInstance().removeloginsession()
            SharedPreference.getInstance().removeCoupon()
            SharedPreference.getInstance().removeSearchData()
            SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, true)
            SharedPreference.getInstance().putString(Constants.rewardPointsToCalculate, "")
            SharedPreference.getInstance().putString(Constants.rewardDiscountAmount, "")
            SharedPreference.getInstance().putString(Constants.COUPON_SUM, "")
            SharedPreference.getInstance().putString(Constants.name,"")
            SharedPreference.getInstance().putString(Constants.lname,"")
            SharedPreference.getInstance().putString("user_id","")

            // Room does not allow database queries on the main thread by default, so recently
            // viewed products are removed on a worker thread. If fetching or deleting them throws,
            // the catch falls back to deleteAll.
            val thread = Thread(object : Runnable {
                override fun run() {
                    try {

                        if (AppDataBase.getAppDatabase(context as Activity).recentlyViewedDao()
                                .getRecentlyViewedProducts() != null
                        ) {
                            AppDataBase.getAppDatabase(context as Activity).recentlyViewedDao()
                                .delete(
                                    AppDataBase.getAppDatabase(context as Activity).recentlyViewedDao()
                                        .getRecentlyViewedProducts()
                                )
                        }


                    } catch (e: Exception) {
                        AppDataBase.getAppDatabase(context as Activity).recentlyViewedDao().deleteAll()
                    }
                }
            })

            thread.start()
            try {
                // join blocks the calling thread until the database work ends, so the recently
                // viewed list is already cleared before HomeActivity starts.
                thread.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            // Google sign-in is signed out and its access revoked only when the shared client
            // exists.
            if (wacApp.mGoogleSignInClient != null) {
                wacApp.mGoogleSignInClient!!.signOut()
                wacApp.mGoogleSignInClient!!.revokeAccess()
            }
            // The DELETE on /me/permissions/ revokes the app's Facebook permissions. Facebook and
            // Firebase sign-out happen in its async callback, which can run after HomeActivity has
            // started. Firebase sign-out only happens on this path.
            if (AccessToken.getCurrentAccessToken() != null) {
                GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, GraphRequest.Callback {
                    LoginManager.getInstance().logOut()
                    FirebaseAuth.getInstance().signOut()

                }).executeAsync()
            }



            startActivity(Intent(context, HomeActivity::class.java))
            // Opened with a back arrow (extra "iv_back" = "yes"): this screen closes behind Home.
            if (bundleValue == "yes") {
                (context as Activity).finish()
            }
            deleteDialog?.dismiss()
        } else if (apitype == api!!.API_USER_DETAILS && method == Const.GET) {
            // The first name and last name are stored under Constants.name and Constants.lname,
            // the same keys logout blanks.
            userFirstName = jsonstring.getString("first_name")
            userLastName = jsonstring.getString("last_name")
            userEmail = jsonstring.getString("email")
            userId = jsonstring.getString("id")
            SharedPreference.getInstance().putString(Constants.email, userEmail)
            SharedPreference.getInstance().putString(Constants.name,  jsonstring.getString("first_name"))
            SharedPreference.getInstance().putString(Constants.lname,  jsonstring.getString("last_name"))

            // Example: first "Ana" and last "Lee" give the hi string, then " Ana Lee!". If either
            // name is empty, only the hi string and "!" show.
            if (userFirstName.isNotEmpty() && userLastName.isNotEmpty()) {
                name!!.text =
                    getString(R.string.hi) + " " + userFirstName + " " + userLastName + "!"
            } else {
                name!!.text = getString(R.string.hi) + "!"
            }
            mail!!.visibility = View.VISIBLE
            mail!!.text = userEmail
            try {
                // This key is optional. When it is missing the exception is printed and the points
                // text keeps whatever it showed before. Example: "120" shows "120" followed by the
                // pts string.
                rewardPoints = jsonstring.getString("ams-rewards-points-balance")
                textRewardPoints!!.text = "$rewardPoints ${getString(R.string.pts)}"
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Shows the raw error text for any request, logout and user details alike.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        Toast.makeText(context, jsonstring, Toast.LENGTH_SHORT).show()
    }

    /**
     * v!! needs a non-null view. Orders and settings get the same "extra" bundle with "iv_back"
     * set to "yes" that onViewCreated reads, so those screens open with a back arrow.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.my_orders -> {
                val intent = Intent(context, MyOrderReplacementActivity::class.java)
                val bundle = Bundle()
                bundle.putString("iv_back", "yes")
                intent.putExtra("extra", bundle)
                startActivity(intent)
            }
            R.id.my_profile -> startActivity(Intent(context, MyProfileActivity::class.java))
            R.id.settings -> {
                val intent = Intent(context, SettingsReplacementActivity::class.java)
                val bundle = Bundle()
                bundle.putString("iv_back", "yes")
                intent.putExtra("extra", bundle)
                startActivity(intent)
            }
            // LoginActivity is started first. Then the origin is recorded: "account" under
            // Constants.location when the back row is visible, otherwise "bottom" under the
            // "bottom" key. Finally the keyboard is closed and the host finishes.
            R.id.logInCard -> {

                startActivity(Intent(context, LoginActivity::class.java))
                if (ll_back!!.visibility == View.VISIBLE) SharedPreference.getInstance()
                    .putString(Constants.location, "account")
                else SharedPreference.getInstance().putString("bottom", "bottom")
                Helper.closeKeyboard(context as Activity)
                (context as Activity).finish()
            }
            R.id.change_password -> {
                val intent = Intent(context, Activity_changepassword::class.java)
                // userId is empty until the user details response has arrived.
                intent.putExtra("customer_id", userId)
                startActivity(intent)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The home menu item is consumed with true but triggers no navigation.
        if (id == android.R.id.home) {
            return true
        }
        return super.onOptionsItemSelected(item)
    }


    override fun onDestroy() {
        super.onDestroy()
    }
}
