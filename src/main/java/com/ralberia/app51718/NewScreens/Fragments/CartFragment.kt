/*
 * Runs the cart screen: it lists the stored cart products, works out the subtotal, the coupon and
 * reward discounts and the payable total, and routes the user to the coupon, rewards, login or
 * checkout screens. onViewCreated places an optional banner and calls initViews, which binds the
 * views, reads store plugins and WooCommerce settings into fields and wires the click handlers;
 * setUiColor then applies theme colours. Each onResume reapplies the saved language, which reruns
 * initViews. For a non-empty cart it then sums the prices, disables checkout and posts the cart
 * for verification. The parsed reply re-enables checkout and is compared with each product's
 * status when checkout is tapped.
 */
package com.ralberia.app51718.NewScreens.Fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Html
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.core.text.HtmlCompat
import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.ralberia.app51718.Home.activity.CartActivity
import com.ralberia.app51718.Home.activity.CheckoutActivity
import com.ralberia.app51718.Home.activity.HomeActivity
import com.ralberia.app51718.Home.activity.NewCheckoutActivity
import com.ralberia.app51718.Home.activity.ProductsActivity
import com.ralberia.app51718.Login.activity.LoginActivity
import com.ralberia.app51718.ModelClasses.CartProductVerify
import com.ralberia.app51718.ModelClasses.RedeemPointsSettings
import com.ralberia.app51718.ModelClasses.StoreModel.BaseStyle
import com.ralberia.app51718.ModelClasses.StoreModel.StoreData
import com.ralberia.app51718.ModelClasses.StoreModel.SubscriptionAddOns
import com.ralberia.app51718.ModelClasses.StoreModel.Theme
import com.ralberia.app51718.ModelClasses.WooCommerceSettings
import com.ralberia.app51718.ModelClasses.products.Product
import com.ralberia.app51718.NewScreens.CartQtyClick
import com.ralberia.app51718.NewScreens.CouponActivity
import com.ralberia.app51718.NewScreens.NewCartAdapter
import com.ralberia.app51718.NewScreens.RedeemRewardsActivity
import com.ralberia.app51718.NewScreens.SideMenuActivity
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Const
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.Network.API
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.common.MainFragment
import com.ralberia.app51718.constants.Constants
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Locale

/**
 * Hosts the cart list and its totals. It passes itself to NewCartAdapter both as the CartQtyClick
 * receiver (cartClick) and as the CartSetTotal receiver (cartSetTotal). Its requests are built and
 * answered through the getAPIB, SuccessCallBack and ErrorCallBack overrides.
 */
class CartFragment : MainFragment(), View.OnClickListener, CartQtyClick, CartSetTotal {
    lateinit var mAdView : AdView
    private var rewardsAmount: TextView? = null
    private var discountAmount: TextView? = null
    private var totalAmount: TextView? = null
    internal var powered_text: TextView? = null
    internal lateinit var progress: ProgressBar
    /**
     * Taken from SharedPreference in initViews and handed to the adapter. getAPIB and
     * getObjectForRedeemPoints build their line_items from it, while onResume, the checkout
     * handler and cartClick read the stored list from SharedPreference directly.
     */
    internal lateinit var cartProducts: ArrayList<Product>
    /**
     * Reset to true on each checkout tap and cleared when a cart product's status differs from its
     * verified line item. It gates checkout unless all three sign-in flags are false.
     */
    var verifyproduct = true
    internal lateinit var adapterCartItems: RecyclerView.Adapter<*>
    internal lateinit var cartItemsRecyclerView: RecyclerView
    private var title: TextView? = null
    private  var toolbar: CardView? = null
    internal var bundle: Bundle? = null
    /**
     * Both this and cartSetTotal are pointed at this fragment in initViews and passed to the
     * NewCartAdapter constructor.
     */
    var cartQtyClick: CartQtyClick? = null
    var cartSetTotal: CartSetTotal? = null
    private  var iv_hamburger: ImageView? = null
    private  var card_toolbar: CardView? = null
    private  var back: ImageView? = null

    private  var ll_back: LinearLayout? = null
    private var rewards_linear: LinearLayout? = null
    private  var rewards_text: TextView? = null
    private  var apply_coupon_text: TextView? = null
    private  var total_text: TextView? = null
    private var subTotal_linear: LinearLayout? = null
    private var coupon_discount: LinearLayout? = null
    private  var redeemRewardsText: TextView? = null
    private var redeem_rewards_text: TextView? = null
    private  var subtotal_text: TextView? = null
    private  var coupon_discount_text: TextView? = null
    private  var shopNow: Button? = null
    /**
     * Filled from SharedPreference in initViews. The coupon and currency-position entries are read
     * from it, and a non-string coupon value is overwritten in place.
     */
    internal var wooCommerceSettingsList: ArrayList<WooCommerceSettings> = ArrayList()
    /**
     * Lower-cased woocommerce_currency_pos value. The formatters recognise "left", "right",
     * "right_space" and "left_space"; "left" stays when the setting is absent or not a string.
     */
    internal var currencyposition = "left"
    /**
     * Uses English grouping and decimal marks whatever the app language. initViews fixes two
     * fraction digits, so 1234.5 formats as "1,234.50".
     */
    private val numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH)
    private var subTotal: TextView? = null
    var subscription_add_ons = SubscriptionAddOns()
    private var hamburger: LinearLayout? = null
    private var orderPoints: TextView? = null

    private var couponText: LinearLayout? = null
    private var redeemText: LinearLayout? = null
    private var couponRedeemLinear: LinearLayout? = null
    private var total_quantity: Int? = null
    internal lateinit var spMain: SharedPreference
    private var removeDiscount: TextView? = null
    private var removeRewards: TextView? = null
    private var signIn: TextView? = null
    private  var emptyLinear: LinearLayout? = null

    private var recyclerRelative: RelativeLayout? = null

    /**
     * Running subtotal, rebuilt from price_ times quantity in onResume and again in cartClick
     * after discounts are cleared.
     */
    var cTotal = 0f

    /**
     * Total left after the discounts that the chosen branch of setTotalForCart or cartSetTotal
     * subtracts. It is also the amount rewardPoints turns into points to earn.
     */
    private var finalcartvalue : Float = 0.toFloat()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_new_cart, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this fragment instance across configuration changes, so fields such as the
        // settings flags and totals survive rotation. onActivityCreated sets the same flag again.
        retainInstance = true

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        retainInstance = true

    }
    companion object {
        /**
         * Shared by all instances through the companion. In this class it is written only in
         * SuccessCallBack, after a verification reply is parsed, and read by the checkout handler.
         */
        var cartproductverify: CartProductVerify? = null

        /**
         * Returns a fragment with no arguments. What it shows comes from the host activity's
         * intent and from SharedPreference.
         */
        fun newInstance(): Fragment {
            return CartFragment()
        }
        var shipping_Amount: String = ""
    }
    private var baseStyle : BaseStyle?= null
    /**
     * request and requestUrl are set only by the user-details and redeem branches of getAPIB. They
     * are reported as Crashlytics keys when a verification reply fails to parse.
     */
    private var request = ""
    internal var ctx: Context? = null

    private var requestUrl = ""
    var poweredRel: RelativeLayout? = null
    internal var product: Product? = null
    private var api : API?= null
    private var checkout: TextView? = null
    /**
     * Reward points balance string, read from SharedPreference on each resume when the cart is not
     * empty.
     */
    private var balance: String? = null
    /**
     * Set to true by the checkout handler when the Checkout Field Editor plugin is active, which
     * picks NewCheckoutActivity over CheckoutActivity. Nothing in this class sets it back to
     * false.
     */
    var wooCheckout : Boolean? = false
    /**
     * Null until initViews finds the Points and Rewards plugin among the active plugins. Only true
     * turns on the redeem entry and the earned-points line.
     */
    private var wooRewardsPoints: Boolean? = null
    /**
     * Stored coupon sum and reward discount with commas stripped, read fresh by each total
     * calculation. An empty string means that discount is not applied.
     */
    var couponDiscount : String? = null
    var customerId : String? = null
    var rewardBalance : String? = null
    var rewardDiscount : String? = null
    private var redeemPointsSettings: RedeemPointsSettings?= null
    var rewardRatio : String? = null
    /**
     * Two halves of the earn-points ratio. rewardPoints divides the amount by second/first, and
     * both stay null if the ratio cannot be split.
     */
    var first : String? = null
    var second : String? = null
    var redeemPointsRedemption : String? = null
    var maxPointsDiscount : String? = null
    var minPointsDiscount : String? = null
    var productMaxDiscount : String? = null
    /**
     * Three-state flags taken from the store's account settings. Each is null when its setting is
     * missing or not a string, and true only for "yes". Together they decide the sign-in link and
     * which checkout rule applies.
     */
    var woocommerce_enable_myaccount_registration: Boolean? = null
    var woocommerce_enable_guest_checkout: Boolean? = null
    var woocommerce_enable_checkout_login_reminder: Boolean? = null
    var lan : String? = null
    /**
     * Language part of the saved code, e.g. "pt" from "pt-BR"; second_ holds the region when there
     * is one.
     */
    var first_ : String? = null
    var second_ : String? = null
    /**
     * Only "yes" shows the back arrow and lets shopNow finish the host activity. Both the default
     * and a missing key count as not "yes".
     */
    private var bundleValue: String? = "iv_back"
    private val apiRequestFactorysetRequestInitializer: Unit
        get() {
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Starts the ads SDK with an empty completion listener. The banner below is requested
        // without waiting for that listener.
        MobileAds.initialize(context, OnInitializationCompleteListener { })

        // Show the cart banner ad at the position configured in the store theme
        try
        {
            // Only the first entry of cart_page_ads is used, and only when cart_page_toggle is 1.
            // A position other than "top" or "bottom" adds no banner. A missing level of the theme
            // throws into the catch below, which only prints it, so the screen shows no ad.
            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization != null) {
                if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.cart_page_toggle == 1) {
                    if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.cart_page_ads!![0].ad_position.equals("top")) {
                        val adView = AdView(context)
                        adView.setAdSize(AdSize.BANNER)
                        adView.adUnitId = SharedPreference
                            .getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.cart_page_ads!![0].ad_unit_id
                        view.findViewById<RelativeLayout>(R.id.adViewTop).addView(adView)
                        // Create an ad request.
                        adView.loadAd(AdRequest.Builder().build())
                    } else if (SharedPreference
                            .getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.cart_page_ads!![0].ad_position.equals("bottom")
                    ) {
                        val adView = AdView(context)
                        adView.setAdSize(AdSize.BANNER)
                        adView.adUnitId = SharedPreference
                            .getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.cart_page_ads!![0].ad_unit_id
                        view.findViewById<RelativeLayout>(R.id.adViewBottom).addView(adView)
                        // Create an ad request.
                        adView.loadAd(AdRequest.Builder().build())
                    }
                }
            }
        }
        catch (ex: Exception)
        {
            ex.printStackTrace()

        }



        // Reads the "extra" bundle from the host activity's intent. Its "iv_back" string becomes
        // bundleValue, which initViews compares with "yes" to choose between the back arrow and
        // the menu button.
        bundle = requireActivity().intent.getBundleExtra("extra")
        if (bundle != null) {
            bundleValue = bundle!!.getString("iv_back")
        }
        if (requireActivity().intent != null && requireActivity().intent.extras != null) {
            try {
                // Reads the product passed to the host activity; the checkout handler forwards it
                // to the checkout screen. The condition holds whenever product is not null, and a
                // null product makes product!! throw. Any exception here, a failed cast included,
                // is ignored.
                product =
                    requireActivity().intent.extras!!.getSerializable(ProductsActivity.PRODUCT) as Product?
                if (!product!!.equals("") || product != null) {
                    ll_back!!.visibility = View.VISIBLE
                }
            } catch (ignored: Exception) {
            }
        }
        // initViews has to run before setUiColor, which tints the views that initViews looks up.
        initViews(view)
        setUiColor()
    }

    /**
     * Looks up every view and sets its text from string resources. It creates a new NewCartAdapter
     * over the stored cart list and reads plugins and WooCommerce settings into fields. It runs
     * from onViewCreated and again from applyLanguage on every resume, so each call replaces the
     * adapter and the click listeners rather than adding to them.
     */
    private fun initViews(v: View) {
        this.api = API.getInstance()
        // Two fixed fraction digits make every amount formatted here show cents, e.g. 5 as "5.00".
        numberFormat.minimumFractionDigits = 2
        numberFormat.maximumFractionDigits = 2
        cartQtyClick = this
        cartSetTotal = this
        cartItemsRecyclerView = v.findViewById(R.id.cartItemsRecyclerView)
        poweredRel = v.findViewById(R.id.poweredLin)
        powered_text = v.findViewById(R.id.powered_text)
        cartProducts = SharedPreference.getInstance().cartProductsArrayList
        cartItemsRecyclerView.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapterCartItems = NewCartAdapter(requireContext(), cartProducts, cartQtyClick!!,cartSetTotal!!)
        cartItemsRecyclerView.adapter = adapterCartItems
        couponText = v.findViewById(R.id.applyCoupon)
        redeemText = v.findViewById(R.id.redeem)
        orderPoints = v.findViewById(R.id.orderPoints)
        ll_back = v.findViewById(R.id.ll_back)
        card_toolbar = v.findViewById(R.id.card_toolbar)
        toolbar = v.findViewById(R.id.card_toolbar)
        back = v.findViewById(R.id.back)
        title = v.findViewById(R.id.title)
        // Texts are set in code so that the repeat call from applyLanguage reloads them in the
        // locale it has just set.
        title!!.setText(R.string.cart)

        signIn = v.findViewById(R.id.sign_in)
        signIn!!.setText(R.string._signin)
        subTotal = v.findViewById(R.id.subTotalAmount)
        removeRewards = v.findViewById(R.id.removeRewards)
        removeRewards!!.setText(R.string.remove)
        rewardsAmount = v.findViewById(R.id.rewardsAmount)
        removeDiscount = v.findViewById(R.id.removeDiscount)
        removeDiscount!!.setText(R.string.remove)
        discountAmount = v.findViewById(R.id.discountAmount)
        redeem_rewards_text = v.findViewById(R.id.redeem_rewards_text)
        apply_coupon_text = v.findViewById(R.id.apply_coupon_text)
        subtotal_text = v.findViewById(R.id.subtotal_text)
        rewards_text = v.findViewById(R.id.rewards_text)
        coupon_discount_text = v.findViewById(R.id.coupon_discount_text)
        total_text = v.findViewById(R.id.total_text)

        redeem_rewards_text!!.setText(R.string.redeem_rewards)
        apply_coupon_text!!.setText(R.string.apply_coupon)
        subtotal_text!!.setText(R.string.subtotal)
        rewards_text!!.setText(R.string.rewards)
        coupon_discount_text!!.setText(R.string.coupon_discount)
        total_text!!.setText(R.string.order_total)


        totalAmount = v.findViewById(R.id.totalAmount)
        signIn!!.setOnClickListener(this)
        checkout = v.findViewById(R.id.checkOut)
        checkout!!.setText(R.string.checkout)
        shopNow = v.findViewById(R.id.shopNow)
        progress = v.findViewById(R.id.progressbar)
        couponRedeemLinear = v.findViewById(R.id.coupon_redeem_layout)
        coupon_discount = v.findViewById(R.id.coupon_discount)
        rewards_linear = v.findViewById(R.id.rewards)
        subTotal_linear = v.findViewById(R.id.subtotal)
        recyclerRelative = v.findViewById(R.id.recycler_relate)
        emptyLinear = v.findViewById(R.id.empty_linear)
        hamburger = v.findViewById(R.id.hamburger)
        iv_hamburger = v.findViewById(R.id.iv_hamburger)

        try {
            // Only the plugin name is matched. A null plugin list or name throws into the empty
            // catch, which leaves wooRewardsPoints null, so the else branch below hides the
            // rewards entries.
            for (plugins in SharedPreference.getInstance().selectedStore?.active_plugins!!) {
                if (plugins.name!!.equals("WooCommerce Points and Rewards")) {
                    wooRewardsPoints = true
                }
            }
        } catch (e: Exception) {
        }

        if (wooRewardsPoints == true) {
            try {
                // Guests do not get the redeem entry here, and redeemText keeps its current
                // visibility. Its click handler below sends guests to login.
                if (!(SharedPreference.getInstance().getBoolean(Constants.IS_GUEST))) {
                    redeemText!!.visibility = View.VISIBLE

                }
            } catch (e: Exception) {
            }
            // The earned-points line is shown even for guests once the plugin is found.
            // rewardPoints fills its text later.
            orderPoints!!.visibility = View.VISIBLE
            try {
                // Copies the points settings into the string fields used by rewardPoints. If the
                // settings or the ratio are missing, the catch leaves the remaining fields null
                // and rewardPoints later does nothing.
                redeemPointsSettings =
                    SharedPreference.getInstance().redeemPointsSettings
                redeemPointsRedemption =
                    redeemPointsSettings!!.wcPointsRewardsPartialRedemptionEnabled
                maxPointsDiscount = redeemPointsSettings!!.wcPointsRewardsCartMaxDiscount
                minPointsDiscount = redeemPointsSettings!!.wcPointsRewardsCartMinDiscount
                productMaxDiscount = redeemPointsSettings!!.wcPointsRewardsMaxDiscount
                rewardRatio = redeemPointsSettings!!.wcPointsRewardsEarnPointsRatio
                // the earn ratio is stored as "first:second"
                val ratioParts = rewardRatio!!.split(":")
                // A ratio such as "10:1" gives first "10" and second "1". Without a colon,
                // ratioParts[1] throws and second stays null.
                first = ratioParts[0]
                second = ratioParts[1]
                Log.e("FIRSTSECIND", first.plus(second))

                Log.e("RedeemRatio", rewardRatio!!)
            } catch (e: Exception) {
            }
        } else {
            redeemText!!.visibility = View.GONE
            orderPoints!!.visibility = View.GONE
        }



        couponText!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The coupon screen receives the total as displayed, symbol and grouping included,
                // e.g. "$1,234.50", not a bare number.
                var intent: Intent = Intent(getContext(), CouponActivity::class.java)
                val bundle = Bundle()
                bundle.putString("Amount", totalAmount!!.text.toString())
                intent.putExtra("extra", bundle)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }

        })


        redeemText!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Guests go to login instead of the rewards screen. A "cart" location is stored
                // when the back arrow is visible, otherwise the "bottom" key, and the host
                // activity is then finished.
                if(SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)){
                    var intent:Intent = Intent(getContext(), LoginActivity::class.java)
                    startActivity(intent)
                    if(ll_back!!.visibility==View.VISIBLE){
                        SharedPreference.getInstance().putString(Constants.location, "cart")
                    }else{
                        SharedPreference.getInstance().putString("bottom","bottom")
                    }
                    (getContext() as Activity).finish()
                    Helper.closeKeyboard(getContext() as Activity)
                }else{
                    // Signed-in users open the rewards screen with the displayed total text and
                    // the quantity string in the "extra" bundle. FLAG_ACTIVITY_CLEAR_TOP brings an
                    // existing instance of that activity forward and closes the screens above it.
                    var intent: Intent = Intent(getContext(), RedeemRewardsActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("Amount", totalAmount!!.text.toString())
                    bundle.putString("quantity", total_quantity.toString())
                    intent.putExtra("extra", bundle)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                }
            }
        })


        // With "yes" the cart shows a back arrow and leaves the menu button alone. Otherwise the
        // arrow is hidden and the menu button appears only for a non-empty menu_type. A null
        // menu_type fails the first test and passes the second, so it also hides the button.
        if (bundleValue.equals(("yes"))) {
            ll_back!!.visibility = View.VISIBLE

        } else {
            ll_back!!.visibility = View.GONE
            if (SharedPreference.getInstance().selectedStore!!
                    .theme!!.app_settings!!.menu!!.menu_type.equals("") || SharedPreference.getInstance()
                    .selectedStore!!.theme!!.app_settings!!.menu!!.menu_type == null
            ) {
                hamburger!!.visibility = View.GONE
            } else {
                hamburger!!.visibility = View.VISIBLE

            }
        }



        // The host activity finishes on the first ACTION_DOWN, before any click could fire. The
        // event is then passed to the view's own onTouchEvent, and true is returned only when v is
        // null.
        ll_back!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                when (event?.getAction()) {
                    MotionEvent.ACTION_DOWN -> {
                        (getContext() as Activity).finish()

                    }
                }
                return v?.onTouchEvent(event) ?: true
            }
        })

        // Opens the side menu screen and does not finish the host, so going back returns to the
        // cart.
        hamburger!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                var intent: Intent = Intent(getContext(), SideMenuActivity::class.java)
                startActivity(intent)
            }
        })


        // Opens the home screen and closes any screens above an existing one. The host is finished
        // only when the cart was opened with the back arrow.
        shopNow!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                var intent: Intent = Intent(getContext(), HomeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                if (bundleValue.equals(("yes"))) {
                    (getContext() as Activity).finish()
                }
            }
        })




        // Each asks first; yes clears the points or coupon and recomputes the total, and the
        // entry is offered again.
        removeRewards!!.setOnClickListener {
                RemovePointsClickListener(this).onClick(it)
                // The redeem entry is made visible as soon as the listener's onClick returns,
                // whatever answer the user later gives.
                redeemText!!.visibility = View.VISIBLE
        }

        removeDiscount!!.setOnClickListener {
            RemoveCouponClickListener(this).onClick(it)
            couponText!!.visibility = View.VISIBLE

        }



        // Each setting is matched by id. For woocommerce_enable_coupons a non-string value is
        // replaced with "" in the shared list entry, so only the string "yes" shows the coupon
        // entry.
        wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList

        for (woocommerce_settings in wooCommerceSettingsList) {
            if (woocommerce_settings.id.equals("woocommerce_enable_coupons")) {

                Log.e("default key value ", woocommerce_settings.default.toString())

                if (woocommerce_settings.value is String) {
                    val value = woocommerce_settings.value ?: ""
                    woocommerce_settings.value = value
                } else {
                    woocommerce_settings.value = ""
                }

                if (woocommerce_settings.value == "yes") {
                    couponText!!.visibility = View.VISIBLE

                } else {
                    couponText!!.visibility = View.GONE
                }
            }

            if (woocommerce_settings.id.equals("woocommerce_currency_pos")) {
                if (woocommerce_settings.value is String) {
                    val value = woocommerce_settings.value ?: ""
                    // Stored in lower case, so "Right_Space" becomes "right_space" and matches the
                    // formatters.
                    currencyposition = (value as String).toLowerCase(Locale.ROOT)
                }
            }
        }
        // Scans account_settings three times, once per setting id. A null settings list throws
        // straight into the empty catch, which leaves all three flags null.
        try {
           val currency = SharedPreference.getInstance().selectedStore?.account_settings
            for (set in currency!!) {
                if (set.id.equals("woocommerce_enable_signup_and_login_from_checkout")){
                    if (set.value is String) {
                        val value = set.value as String
                        val setvalue = value
                        if(setvalue=="yes"){
                            woocommerce_enable_myaccount_registration = true
                        }else{
                            woocommerce_enable_myaccount_registration=false
                        }
                    }
                }
            }

            for (set in currency!!) {
                if (set.id.equals("woocommerce_enable_guest_checkout")){
                    if (set.value is String) {
                        val value = set.value as String
                        val setvalue = value
                        if(setvalue=="yes"){
                            woocommerce_enable_guest_checkout = true
                        }else{
                            woocommerce_enable_guest_checkout=false
                        }
                    }
                }
            }

            for (set in currency!!) {
                if (set.id.equals("woocommerce_enable_checkout_login_reminder")){
                    if (set.value is String) {
                        val value = set.value as String
                        val setvalue = value
                        if(setvalue=="yes"){
                            woocommerce_enable_checkout_login_reminder = true
                        }else{
                            woocommerce_enable_checkout_login_reminder=false
                        }
                    }
                }
            }


        }

        catch (e: Exception) {
        }

        // Over the eight combinations below, guests see the sign-in link exactly when the login
        // reminder flag is true. Signed-in users never see it and have their details fetched. If
        // any flag is null, no branch matches: the link keeps its layout visibility and
        // getUserDetails is not called.
        if(woocommerce_enable_checkout_login_reminder == true && woocommerce_enable_guest_checkout == true && woocommerce_enable_myaccount_registration ==true ){
            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                signIn!!.visibility = View.VISIBLE
            } else {
                signIn!!.visibility = View.GONE
                getUserDetails()
            }
        }
        else if(woocommerce_enable_checkout_login_reminder == true && woocommerce_enable_guest_checkout == true && woocommerce_enable_myaccount_registration ==false ){
            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                signIn!!.visibility = View.VISIBLE
            } else {
                signIn!!.visibility = View.GONE
                getUserDetails()
            }
        }
        else if(woocommerce_enable_checkout_login_reminder == false && woocommerce_enable_guest_checkout == true && woocommerce_enable_myaccount_registration ==true ){
            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                signIn!!.visibility = View.GONE
            } else {
                signIn!!.visibility = View.GONE
                getUserDetails()
            }
        }
        else if(woocommerce_enable_checkout_login_reminder == false && woocommerce_enable_guest_checkout == true && woocommerce_enable_myaccount_registration ==false ){
            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                signIn!!.visibility = View.GONE
            } else {
                signIn!!.visibility = View.GONE
                getUserDetails()
            }
        }
        else if(woocommerce_enable_checkout_login_reminder == true && woocommerce_enable_guest_checkout == false && woocommerce_enable_myaccount_registration ==true ){
            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                signIn!!.visibility = View.VISIBLE
            } else {
                signIn!!.visibility = View.GONE
                getUserDetails()
            }
        }
        else if(woocommerce_enable_checkout_login_reminder == true && woocommerce_enable_guest_checkout == false && woocommerce_enable_myaccount_registration ==false ){
            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                signIn!!.visibility = View.VISIBLE
            } else {
                signIn!!.visibility = View.GONE
                getUserDetails()
            }
        }
        else if(woocommerce_enable_checkout_login_reminder == false && woocommerce_enable_guest_checkout == false && woocommerce_enable_myaccount_registration ==true ){
            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                signIn!!.visibility = View.GONE
            } else {
                signIn!!.visibility = View.GONE
                getUserDetails()
            }
        }
        else if(woocommerce_enable_checkout_login_reminder == false && woocommerce_enable_guest_checkout == false && woocommerce_enable_myaccount_registration ==false ){
            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                signIn!!.visibility = View.GONE
            } else {
                signIn!!.visibility = View.GONE
                getUserDetails()
            }
        }

        // onResume disables checkout until the verification reply arrives, so this handler
        // normally runs against cartproductverify from the latest request.
        checkout!!.setOnClickListener(
            object : View.OnClickListener {

                override fun onClick(p0: View?) {

                    // Compares each cart product's status with the verified line items from
                    // the companion. A mismatch clears verifyproduct, and break leaves only the
                    // inner loop. If there is no verification result, the exception is caught per
                    // product and verifyproduct stays true.
                    verifyproduct = true
                    for (product in SharedPreference.getInstance().cartProductsArrayList) {

                        try {
                            val cartproductverify = CartFragment.cartproductverify
                            for (item in cartproductverify!!.line_items) {
                                if (item.product_id == product.id) {
                                    // a cart item whose status changed blocks the checkout
                                    if (!item.status.equals(product.status)) {

                                        verifyproduct = false
                                        break
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }



                    // When all three flags are false, guests only get a must-be-logged-in toast,
                    // and signed-in users reach checkout without the verifyproduct test. In every
                    // other case, null flags included, checkout needs verifyproduct to be true.
                    // Both paths need a non-empty cart.
                    if (woocommerce_enable_checkout_login_reminder == false && woocommerce_enable_guest_checkout == false && woocommerce_enable_myaccount_registration == false) {
                        if (SharedPreference.getInstance()
                                .getBoolean(Constants.IS_GUEST)
                        ) {
                            Toast.makeText(
                                getContext(),
                                getString(R.string.must_be_login),
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        } else if (SharedPreference.getInstance().cartProductsArrayList.size > 0) {
                            // Finding the Checkout Field Editor plugin selects
                            // NewCheckoutActivity. The product passed here is the fragment field
                            // from the launching intent, because the loop variable of the same
                            // name is out of scope; it may be null.
                            for (plugins in SharedPreference.getInstance().selectedStore?.active_plugins!!) {
                                if (plugins.name!!.equals("WooCommerce Checkout Field Editor")) {
                                    wooCheckout = true
                                }
                            }

                            if (wooCheckout == true) {
                                val intent =
                                    Intent(getContext(), NewCheckoutActivity::class.java)
                                intent.putExtra(
                                    ProductsActivity.PRODUCT,
                                    product as Serializable?
                                )
                                startActivity(intent)
                            } else {
                                val intent = Intent(getContext(), CheckoutActivity::class.java)
                                intent.putExtra(
                                    ProductsActivity.PRODUCT,
                                    product as Serializable?
                                )
                                startActivity(intent)
                            }
                        }
                    } else if (verifyproduct) {
                        // This path repeats the routing above once every cart product has matched
                        // its verified status.
                        if (SharedPreference.getInstance().cartProductsArrayList.size > 0) {
                            for (plugins in SharedPreference.getInstance().selectedStore?.active_plugins!!) {
                                if (plugins.name!!.equals("WooCommerce Checkout Field Editor")) {
                                    wooCheckout = true
                                }
                            }

                            if (wooCheckout == true) {
                                val intent =
                                    Intent(getContext(), NewCheckoutActivity::class.java)
                                intent.putExtra(
                                    ProductsActivity.PRODUCT,
                                    product as Serializable?
                                )
                                startActivity(intent)
                            } else {
                                val intent = Intent(getContext(), CheckoutActivity::class.java)
                                intent.putExtra(
                                    ProductsActivity.PRODUCT,
                                    product as Serializable?
                                )
                                startActivity(intent)
                            }
                        }
                    }
                }
            }
        )

    }

    /**
     * Asks for the signed-in customer's details with an empty body. getAPIB builds this GET
     * request, and SuccessCallBack stores the email, id, names and reward balance in
     * SharedPreference.
     */
    private fun getUserDetails() {
        NetworkAPICall(api!!.API_USER_DETAILS, false, Const.GET, JsonObject())
    }

    /**
     * Builds the points-redemption body: one line item per cart product, plus customer_id and the
     * reward amount from rewardBalance. A parentId of 0 sends the product id alone. Any other
     * parentId, null included, sends the parent as product_id and the product as variation_id. For
     * example, id 57 under parent 12 with quantity 2 gives product_id 12, variation_id 57 and
     * quantity 2.
     */
    private fun getObjectForRedeemPoints(): JsonObject {
        val finalObj = JsonObject()
        val lineItemsArray = JsonArray()
        for (prod in cartProducts) {
            val singleProductObj = JsonObject()
            if (prod.parentId != null && prod.parentId == 0) {
                singleProductObj.addProperty("product_id", prod.id)
            } else {
                singleProductObj.addProperty("product_id", prod.parentId)
                singleProductObj.addProperty("variation_id", prod.id)
            }
            singleProductObj.addProperty("quantity", prod.quantity)
            lineItemsArray.add(singleProductObj)
        }
        finalObj.add("line_items", lineItemsArray)
        finalObj.addProperty("customer_id", customerId)
        finalObj.addProperty("wc_points_rewards_discount_amount", rewardBalance)
        return finalObj
    }


    /**
     * Hides the powered-by strip when the white-label status is anything but 0. A missing
     * white_label_feature makes the status null, which also hides it. Header, title, sign-in and
     * button colours then come from the theme's base_style, each passed through
     * Helper.colorcodeverify before Color.parseColor.
     */
    private fun setUiColor() {
        subscription_add_ons =
            ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).subscription_add_ons
                ?: SubscriptionAddOns()
        if (subscription_add_ons.white_label_feature?.status != 0) {
            poweredRel?.visibility = View.GONE
        } else {
            poweredRel?.visibility = View.VISIBLE
            powered_text!!.setText(R.string.powered_by)
        }

        if (SharedPreference.getInstance().selectedStore?.theme != null) {
            baseStyle =
                ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style
                    ?: BaseStyle()
            if (baseStyle != null) {
                //back arrow
                back!!.drawable.setTint(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_secondary_color
                        )
                    )
                )
                //hamburgericon
                iv_hamburger!!.drawable.setTint(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_secondary_color
                        )
                    )
                )
                title!!.setTextColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_secondary_color
                        )
                    )
                )
                signIn!!.setTextColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_secondary_color
                        )
                    )
                )

                // A single rounded drawable with 10px corners is used as the background of both
                // checkout and shopNow.
                val checkoutBackground = GradientDrawable()
                checkoutBackground.shape = GradientDrawable.RECTANGLE
                checkoutBackground.cornerRadius = 10f
                checkoutBackground.setColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.button_color
                        )
                    )
                )
                checkout!!.background = checkoutBackground
                checkout!!.setTextColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.button_text_color
                        )
                    )
                )
                // The toolbar and the menu button share the header's primary colour, while their
                // icons and texts use the secondary colour set above.
                toolbar!!.setBackgroundColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_primary_color
                        )
                    )
                )

                hamburger!!.setBackgroundColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_primary_color
                        )
                    )
                )

                shopNow!!.background = checkoutBackground
                shopNow!!.setTextColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.button_text_color
                        )
                    )
                )

            }
        }
    }

    /**
     * Runs on every return to the screen, so totals and the verification result are refreshed
     * after the coupon, rewards or login screens close.
     */
    override fun onResume() {
        super.onResume()

        try {
            // Splits a saved code such as "pt-BR" into "pt" and "BR". A code without "-" makes
            // arrayStrings[1] throw, and the catch then uses the whole code, e.g. "en".
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            val arrayStrings: List<String> = lan!!.split("-")

            first_ = arrayStrings[0]
            second_ = arrayStrings[1]
        } catch (e: Exception) {
            first_ = lan
        }
        // Applying the language reruns initViews, so the total below is drawn on newly bound views
        // and a new adapter.
        applyLanguage(
            context as Activity,
            first_!!
        )

        // With an empty stored cart, the list, the coupon/redeem area and checkout are hidden, the
        // empty panel is shown and the stored coupon is removed.
        if (SharedPreference.getInstance().cartProductsArrayList.size == 0) {
            recyclerRelative!!.visibility = View.GONE
            couponRedeemLinear!!.visibility = View.GONE
            checkout!!.visibility = View.GONE
            emptyLinear!!.visibility = View.VISIBLE
            SharedPreference.getInstance().removeCoupon()
        } else {
            customerId = SharedPreference.getInstance().getString(Constants.customerId)
            cTotal = 0f
            // The subtotal is price_ times quantity summed over the stored cart. For example,
            // 12.50 × 2 plus 5.00 × 1 gives 30.0.
            for (pro in SharedPreference.getInstance().cartProductsArrayList) {
                cTotal += pro.price_!!.toFloat() * pro.quantity!!
            }
            balance = SharedPreference.getInstance().getString(Constants.rewardPoints)
            setTotalForCart(cTotal.toDouble())
            // Checkout stays disabled and the progress bar visible until SuccessCallBack handles
            // the API_VERIFY_CART_ITEMS reply. ErrorCallBack hides the bar but does not re-enable
            // checkout.
            progress.visibility = View.VISIBLE
            checkout!!.isEnabled = false
            checkout!!.isClickable = false
            // getAPIB builds the body for this call from cartProducts, so the empty JsonObject
            // passed here is not what gets sent.
            NetworkAPICall(api!!.API_VERIFY_CART_ITEMS, false, Const.POST, JsonObject())
        }
    }

    // Switches the locale of the app resources and rebuilds the views
    private fun applyLanguage(activity: Activity, language: String) {
        val locale = Locale(language)
        val res = resources
        val displayMetrics: DisplayMetrics = res.displayMetrics
        // Sets both the JVM default locale and the configuration of this fragment's resources. It
        // then calls initViews on the existing view so every text set there is reloaded in the new
        // language.
        Locale.setDefault(locale)
        val configuration: Configuration = res.configuration
        configuration.setLocale(locale)
        res.updateConfiguration(configuration, displayMetrics)
        initViews(requireView())
    }

    // Sets the cart total and the coupon and reward amounts on screen, and shows or hides
    // the rows that display them.
    fun setTotalForCart(total: Double) {
        couponDiscount = SharedPreference.getInstance().getString(Constants.COUPON_SUM).replace(",", "")
        rewardDiscount =
            SharedPreference.getInstance().getString(Constants.rewardDiscountAmount).replace(",", "")
        // With an empty stored cart and a zero total, this also clears the stored coupon, reward
        // discount and points to calculate. The branches below still run and redraw the total.
        if (SharedPreference.getInstance().getCartProductsArrayList().size == 0) {
            if (total == 0.0) {
                recyclerRelative!!.visibility = View.GONE
                couponRedeemLinear!!.visibility = View.GONE
                checkout!!.visibility = View.GONE
                emptyLinear!!.visibility = View.VISIBLE
                SharedPreference.getInstance().removeCoupon()
                SharedPreference.getInstance().putString(
                    Constants.rewardDiscountAmount,
                    ""
                )
                SharedPreference.getInstance().putString(
                    Constants.rewardPointsToCalculate,
                    ""
                )
            }
        }
        // Four cases: coupon and reward, coupon only, reward only, neither. A coupon counts only
        // when COUPON_SUM is non-empty and the multi-coupon list has entries; a reward counts when
        // its string is non-empty. A mixed state, such as a sum with an empty coupon list, falls
        // to the last branch, which shows the undiscounted total.
        if (couponDiscount!!.length > 0 && !SharedPreference.getInstance()
                .getMultiCouponArrayList().isEmpty() && !rewardDiscount.equals("")
        ) {
            coupon_discount!!.visibility = View.VISIBLE
            rewards_linear!!.visibility = View.VISIBLE
            subTotal_linear!!.visibility = View.VISIBLE
            // In this branch the "right", "right_space", "left_space" and fallback subtotals print
            // total.toFloat() directly rather than through numberFormat. So 30.0 shows as "30.0",
            // not "30.00".
            if (currencyposition == "left") subTotal!!.text =
                Constants.currencySymbol + numberFormat.format(total) else if (currencyposition == "right") subTotal!!.text =
                total.toFloat().toString() + Constants.currencySymbol else if (currencyposition == "right_space") subTotal!!.text =
                total.toFloat().toString() + " " + Constants.currencySymbol else if (currencyposition == "left_space") subTotal!!.text =
                Constants.currencySymbol + " " + total.toFloat() else subTotal!!.text =
                Constants.currencySymbol + " " + total.toFloat()

            // The reward row and the coupon row each sit in their own try, so a discount string
            // that will not parse leaves that row's previous text.
            try {
                if (currencyposition == "left") rewardsAmount!!.text =
                    "-" + Constants.currencySymbol + numberFormat.format(
                        rewardDiscount!!.toDouble()
                    ) else if (currencyposition == "right") rewardsAmount!!.text =
                    "-" + numberFormat.format(rewardDiscount!!.toDouble()) + Constants.currencySymbol else if (currencyposition == "right_space") rewardsAmount!!.text =
                    "-" + numberFormat.format(rewardDiscount!!.toDouble()) + " " + Constants.currencySymbol else if (currencyposition == "left_space") rewardsAmount!!.text =
                    "-" + Constants.currencySymbol + " " + numberFormat.format(
                        rewardDiscount!!.toDouble()
                    ) else rewardsAmount!!.text = "-" + Constants.currencySymbol + numberFormat.format(
                    rewardDiscount!!.toDouble()
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }


            try {
                if (currencyposition == "left") discountAmount!!.text =
                    "-" + Constants.currencySymbol + numberFormat.format(
                        couponDiscount!!.toDouble()
                    ) else if (currencyposition == "right") discountAmount!!.text =
                    "-" + numberFormat.format(couponDiscount!!.toDouble()) + Constants.currencySymbol else if (currencyposition == "right_space") discountAmount!!.text =
                    "-" + numberFormat.format(couponDiscount!!.toDouble()) + " " + Constants.currencySymbol else if (currencyposition == "left_space") discountAmount!!.text =
                    "-" + Constants.currencySymbol + " " + numberFormat.format(
                        couponDiscount!!.toDouble()
                    ) else discountAmount!!.text = "-" + Constants.currencySymbol + numberFormat.format(
                    couponDiscount!!.toDouble()
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Takes the coupon and then the reward off the subtotal. For example, 100 − 10 − 5.5 =
            // 84.5, shown as 84.50 with the symbol placed according to currencyposition. A
            // discount larger than the subtotal gives a negative total, which is displayed as it
            // is.
            var cartvalue = total.toFloat()
            cartvalue -= couponDiscount!!.toFloat()
            finalcartvalue = cartvalue - rewardDiscount!!.toFloat()
            if (currencyposition == "left") totalAmount!!.text =
                Constants.currencySymbol + numberFormat.format(
                    finalcartvalue.toDouble()
                ) else if (currencyposition == "right") totalAmount!!.text =
                numberFormat.format(finalcartvalue.toDouble()) + Constants.currencySymbol else if (currencyposition == "right_space") totalAmount!!.text =
                numberFormat.format(
                    finalcartvalue.toDouble()
                ) + " " + Constants.currencySymbol else if (currencyposition == "left_space") totalAmount!!.text =
                Constants.currencySymbol + " " + numberFormat.format(finalcartvalue.toDouble()) else totalAmount!!.text =
                Constants.currencySymbol + numberFormat.format(finalcartvalue.toDouble())
            // Asks for a new layout pass, since the length of the total's text may change.
            totalAmount!!.requestLayout()
            // Every branch ends by calling rewardPoints, so the earn-points line follows the
            // discounted total.
            this.rewardPoints(finalcartvalue)
        } else if (couponDiscount!!.length > 0 && !SharedPreference.getInstance()
                .getMultiCouponArrayList().isEmpty() && rewardDiscount.equals("")
        ) {
            coupon_discount!!.visibility = View.VISIBLE
            rewards_linear!!.visibility = View.GONE
            subTotal_linear!!.visibility = View.VISIBLE
            if (currencyposition == "left") subTotal!!.text =
                Constants.currencySymbol + numberFormat.format(total) else if (currencyposition == "right") subTotal!!.text =
                numberFormat.format(total) + Constants.currencySymbol else if (currencyposition == "right_space") subTotal!!.text =
                numberFormat.format(total) + " " + Constants.currencySymbol else if (currencyposition == "left_space") subTotal!!.text =
                Constants.currencySymbol + numberFormat.format(total) else subTotal!!.text =
                Constants.currencySymbol + numberFormat.format(total)
            // The "left_space" test here compares against a value with a trailing space, so that
            // position reaches the final else, which builds the same text: symbol, space, amount.
            if (currencyposition == "left") discountAmount!!.text =
                "-" + Constants.currencySymbol + numberFormat.format(
                    couponDiscount!!.toDouble()
                ) else if (currencyposition == "right") discountAmount!!.text =
                "-" + numberFormat.format(couponDiscount!!.toDouble()) + Constants.currencySymbol else if (currencyposition == "right_space") discountAmount!!.text =
                "-" + numberFormat.format(couponDiscount!!.toDouble()) + " " + Constants.currencySymbol else if (currencyposition == "left_space ") discountAmount!!.text =
                "-" + Constants.currencySymbol + " " + numberFormat.format(
                    couponDiscount!!.toDouble()
                ) else discountAmount!!.text = "-" + Constants.currencySymbol + " " + numberFormat.format(
                couponDiscount!!.toDouble()
            )
            // Coupon only: a total of 100 with coupon "10" gives 90.
            finalcartvalue = total.toFloat() - couponDiscount!!.toFloat()
            if (currencyposition == "left") totalAmount!!.text =
                Constants.currencySymbol + numberFormat.format(
                    finalcartvalue.toDouble()
                ) else if (currencyposition == "right") totalAmount!!.text =
                numberFormat.format(finalcartvalue.toDouble()) + Constants.currencySymbol else if (currencyposition == "right_space") totalAmount!!.text =
                numberFormat.format(
                    finalcartvalue.toDouble()
                ) + " " + Constants.currencySymbol else if (currencyposition == "left_space") totalAmount!!.text =
                Constants.currencySymbol + " " + numberFormat.format(finalcartvalue.toDouble()) else totalAmount!!.text =
                Constants.currencySymbol + numberFormat.format(finalcartvalue.toDouble())
            totalAmount!!.requestLayout()
            this.rewardPoints(finalcartvalue)
        } else if (couponDiscount!!.length == 0 && SharedPreference.getInstance()
                .getMultiCouponArrayList().isEmpty() && !rewardDiscount!!.equals("")
        ) {
            rewards_linear!!.visibility = View.VISIBLE
            coupon_discount!!.visibility = View.GONE
            subTotal_linear!!.visibility = View.VISIBLE
            if (currencyposition == "left") subTotal!!.text =
                Constants.currencySymbol + numberFormat.format(total) else if (currencyposition == "right") subTotal!!.text =
                numberFormat.format(total) + Constants.currencySymbol else if (currencyposition == "right_space") subTotal!!.text =
                numberFormat.format(total) + " " + Constants.currencySymbol else if (currencyposition == "left_space") subTotal!!.text =
                Constants.currencySymbol + " " + numberFormat.format(total) else subTotal!!.text =
                Constants.currencySymbol + numberFormat.format(total)
            if (currencyposition == "left") rewardsAmount!!.text =
                "-" + Constants.currencySymbol + numberFormat.format(
                    rewardDiscount!!.toDouble()
                ) else if (currencyposition == "right") rewardsAmount!!.text =
                "-" + numberFormat.format(
                    rewardDiscount!!.toDouble()
                ) + Constants.currencySymbol else if (currencyposition == "right_space") rewardsAmount!!.text =
                "-" + numberFormat.format(rewardDiscount!!.toDouble()) + " " + Constants.currencySymbol else if (currencyposition == "left_space") rewardsAmount!!.text =
                "-" + Constants.currencySymbol + " " + numberFormat.format(
                    rewardDiscount!!.toDouble()
                ) else rewardsAmount!!.text = "-" + Constants.currencySymbol + numberFormat.format(
                rewardDiscount!!.toDouble()
            )
            // Reward only: a total of 100 with reward "5.50" gives 94.50.
            finalcartvalue = total.toFloat() - rewardDiscount!!.toFloat()
            if (currencyposition == "left") totalAmount!!.text =
                Constants.currencySymbol + numberFormat.format(
                    finalcartvalue.toDouble()
                ) else if (currencyposition == "right") totalAmount!!.text =
                numberFormat.format(finalcartvalue.toDouble()) + Constants.currencySymbol else if (currencyposition == "right_space") totalAmount!!.text =
                numberFormat.format(
                    finalcartvalue.toDouble()
                ) + " " + Constants.currencySymbol else if (currencyposition == "left_space") totalAmount!!.text =
                Constants.currencySymbol + " " + numberFormat.format(finalcartvalue.toDouble()) else totalAmount!!.text =
                Constants.currencySymbol + numberFormat.format(finalcartvalue.toDouble())
            totalAmount!!.requestLayout()
            this.rewardPoints(finalcartvalue)
        } else {
            // Neither discount applies: the subtotal, coupon and reward rows are hidden and the
            // total equals the subtotal passed in.
            finalcartvalue = total.toFloat()
            coupon_discount!!.visibility = View.GONE
            rewards_linear!!.visibility = View.GONE
            subTotal_linear!!.visibility = View.GONE
            if (currencyposition == "left") totalAmount!!.text =
                Constants.currencySymbol + numberFormat.format(
                    finalcartvalue.toDouble()
                ) else if (currencyposition == "right") totalAmount!!.text =
                numberFormat.format(finalcartvalue.toDouble()) + Constants.currencySymbol else if (currencyposition == "right_space") totalAmount!!.text =
                numberFormat.format(
                    finalcartvalue.toDouble()
                ) + " " + Constants.currencySymbol else if (currencyposition == "left_space") totalAmount!!.text =
                Constants.currencySymbol + " " + numberFormat.format(finalcartvalue.toDouble()) else totalAmount!!.text =
                Constants.currencySymbol + numberFormat.format(finalcartvalue.toDouble())
            this.rewardPoints(finalcartvalue)
        }
    }

    /**
     * Turns an amount into points to earn and shows the store's earn-points message with the
     * number and the word points in bold. Points are the amount divided by second/first. They are
     * rounded down when the rounding setting is "floor" and up otherwise: with ratio "1:1" and
     * amount 25.5, floor gives 25 and ceil gives 26. A missing setting or a ratio that will not
     * parse throws into the empty catch and leaves the previous message.
     */
    fun rewardPoints(amount: Float) {
        try {
            // The stored message is reduced to plain text first, so markup in the setting is
            // dropped before the {points} and {points_label} placeholders are replaced with markup
            // of this method's own.
            val pointsMessage = HtmlCompat.fromHtml(redeemPointsSettings!!.wcPointsRewardsEarnPointsMessage.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
            val earnedPoints = amount / (java.lang.Double.parseDouble(second!!) / java.lang.Double.parseDouble(first!!))
            val pointsLabel: String = if (redeemPointsSettings!!.wcPointsRewardsEarnPointsRounding
                    .equals("floor")
            ) {
                // Math.floor and Math.ceil return doubles such as 26.0. The replace of ".0" below
                // strips that suffix, so "26" is displayed.
                Math.floor(earnedPoints).toString()
            } else {
                Math.ceil(earnedPoints).toString()
            }
            var updatedPointsMessage = pointsMessage.replace(
                "{points}",
                "<font color=\"#000000\"><b>" + pointsLabel.replace(".0", "") + "</b> </font>"
            )
            val points =
                "<font color=\"#000000\"><b>points</b> </font>"
            updatedPointsMessage = updatedPointsMessage.replace("{points_label}", points)
            // The first assignment shows the raw markup. The second replaces it with the parsed
            // HTML, which is what stays on screen.
            orderPoints!!.text = updatedPointsMessage
            orderPoints!!.text =
                Html.fromHtml(updatedPointsMessage)
        } catch (e: Exception) {
        }
    }


    /**
     * Builds the Ion request for the API constant passed in. The constant must match one of three
     * branches, otherwise null is returned. The verify call uses a 15-second timeout and the other
     * two use 30 seconds.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {

        //to verify products in cart
        if (apitype == api!!.API_VERIFY_CART_ITEMS) {
            var productsArray = JsonArray()
            var singleJsonObject = JsonObject()
            var finalJsonObject = JsonObject()
            // Follows the same line-item rule as getObjectForRedeemPoints, except that a null
            // parentId sends the product itself as product_id.
            for (i in cartProducts) {
                if (i.parentId == null || i.parentId!!.toInt() == 0 || i.parentId==null) {
                    singleJsonObject.addProperty("product_id", i.id)
                } else {
                    singleJsonObject.addProperty("product_id", i.parentId)
                    singleJsonObject.addProperty("variation_id", i.id)
                }
                singleJsonObject.addProperty("quantity", i.quantity)
                productsArray.add(singleJsonObject)
                // Each product needs a new object because JsonArray.add stores the reference.
                // Reusing one object would make every entry show the last product's values.
                singleJsonObject = JsonObject()
            }
            finalJsonObject.add("line_items", productsArray)
            Log.e("final objcet " , finalJsonObject.toString())
            // Ion.with(this) ties the request to this fragment. The verify branch does not set
            // requestUrl or request, so they keep whatever the other branches last stored.
            return Ion.with(this)
                .load(api!!.API_VERIFY_CART_ITEMS)
                .setTimeout(15000)
                .setJsonObjectBody(finalJsonObject) as Builders.Any.B
        }

        else if (apitype == api!!.API_USER_DETAILS && method == Const.GET) {
            requestUrl = apitype
            return Ion.with(this).load(Const.GET, api!!.API_USER_DETAILS).setTimeout(30000)
        }
        else if (apitype == api!!.REDEEM_POINTS && method == Const.POST) {
            // getObjectForRedeemPoints is called three times. Each call builds a new object from
            // the same fields, so the stored, logged and sent bodies match.
            request = getObjectForRedeemPoints().toString()
            requestUrl = apitype
            Log.e("REQUEST",getObjectForRedeemPoints().toString())
            return Ion.with(this).load(Const.POST, api!!.REDEEM_POINTS).setTimeout(30000)
                .setJsonObjectBody(getObjectForRedeemPoints()) as Builders.Any.B
        }
        return null
    }

    /**
     * Handles replies by API constant. The verify branch re-enables checkout, hides the progress
     * bar and redraws the list. A parse failure is printed and reported to Crashlytics, and
     * checkout stays disabled.
     */
    @Throws(JSONException::class)
    override fun SuccessCallBack(
        jsonstring: JSONObject,
        apitype: String,
        method: String,
        jsonArray: JSONArray,
        apiRequest: JsonObject
    ) {
        //api hits response for verify products in cart
        if (apitype == api!!.API_VERIFY_CART_ITEMS) {
            try {
                val gson = Helper.getGson(CartProductVerify::class.java)
                // The parsed result is stored in this fragment's companion field, which the adapter
                // and the checkout check read.
                CartFragment.cartproductverify =
                    gson.fromJson(jsonstring.toString(), CartProductVerify::class.java)
                checkout!!.isEnabled = true
                checkout!!.isClickable = true
                progress.visibility = View.GONE
                adapterCartItems.notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
                Crashlytics.setString("requestUrl",requestUrl)
                Crashlytics.setString("request", request)
                Crashlytics.setString("reason", e.message + "---->" + e.cause)
                Crashlytics.logException(e)
            }
        } else if (apitype == api!!.API_USER_DETAILS && method.equals(Const.GET)) {
            // org.json getString throws JSONException when a key is missing, and that exception
            // leaves this method as its @Throws allows. So a missing email stops the later fields
            // from being stored. The reward balance has its own try, so a missing balance does not
            // affect the other fields.
            SharedPreference.getInstance()
                .putString(Constants.email, jsonstring.getString("email"))
            SharedPreference.getInstance()
                .putString(Constants.customerId, jsonstring.getString("id"))
            SharedPreference.getInstance().putString(
                Constants.name,
                jsonstring.getString("first_name")
            )
            SharedPreference.getInstance().putString(
                Constants.lname,
                jsonstring.getString("last_name")
            )

            try {
                SharedPreference.getInstance()
                    .putString(Constants.rewardPoints, jsonstring.getString("ams-rewards-points-balance"))
            }
            catch (e:Exception){
                e.printStackTrace()
            }
        }
        else if (apitype == api!!.REDEEM_POINTS) {
        }
    }

    /**
     * Shows the error body as a toast and hides the progress bar for any failed request. Checkout,
     * disabled in onResume, is not re-enabled here, so after a failed verification it stays
     * unusable until the next resume.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        //shows the api error response
        Toast.makeText(context, jsonstring, Toast.LENGTH_SHORT).show()
        progress.visibility = View.GONE
    }

    /**
     * In this class only the sign-in link is registered with this listener. It opens login and
     * stores "cart" as the location when the back arrow shows, otherwise the "bottom" key. It then
     * finishes the host activity and closes the keyboard after the finish has been requested.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.sign_in -> {
                val activityIntent = Intent(context, LoginActivity::class.java)
                startActivity(activityIntent)
                if (ll_back!!.visibility == View.VISIBLE) {
                    SharedPreference.getInstance().putString(Constants.location, "cart")
                } else {
                    SharedPreference.getInstance().putString("bottom", "bottom")
                }
                (context as Activity).finish()
                Helper.closeKeyboard(context as Activity)
            }
        }
    }

    /**
     * Uses a bottom sheet to confirm that applied discounts will be dropped. The qty code picks
     * the message: "1" for coupon, "2" for rewards, "3" for both; any other code keeps the
     * layout's text. Confirming clears the stored reward discount, points to calculate, coupon and
     * coupon sum, then redraws the totals from the stored cart. Cancelling only closes the sheet.
     */
    override fun cartClick(qty: String) {
        val mBottomSheetDialog = BottomSheetDialog(requireContext())
        mBottomSheetDialog.setContentView(R.layout.cart_bottom_dialog)
        val cancelButton = mBottomSheetDialog.findViewById<ImageView>(R.id.iv_cross)
        val btApply: Button? = mBottomSheetDialog.findViewById<Button>(R.id.gotIt)
        val text = mBottomSheetDialog.findViewById<TextView>(R.id.alert_text)
        if (qty == "1") {
            text!!.setText(getString(R.string.applied_coupon_remove))
        } else if (qty == "2") {
            text!!.setText(getString(R.string.applied_rewards_remove))
        } else if (qty == "3") {
            text!!.setText(getString(R.string.applied_coupon_rewards_remove))
        }
        // The colours come from baseStyle, which setUiColor fills. Before that it is null, and
        // Helper.colorcodeverify receives null.
        btApply!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_color)))
        btApply!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))
        btApply!!.setOnClickListener(View.OnClickListener {
            SharedPreference.getInstance().putString(Constants.rewardDiscountAmount, "")
            SharedPreference.getInstance().putString(Constants.rewardPointsToCalculate, "")
            SharedPreference.getInstance()
                .removeCoupon()
            SharedPreference.getInstance().putString(Constants.COUPON_SUM, "")

            // setTotalForCart runs inside the loop, once per product with the running sum, so the
            // last call shows the full total. For items 12.50×2 and 5.00×1 it draws 25.0 and then
            // 30.0. With an empty cart it is not called.
            cTotal=0f
            for (i in SharedPreference.getInstance().cartProductsArrayList) {
                cTotal = cTotal + (i.price_!!.toFloat() * i.quantity!!.toInt())
                setTotalForCart(cTotal.toDouble())
            }
            mBottomSheetDialog.dismiss()
        })
        cancelButton!!.setOnClickListener(View.OnClickListener { mBottomSheetDialog.dismiss() })
        mBottomSheetDialog.show()
    }

    // Works out the cart totals and shows the subtotal, coupon discount, reward discount and final amount.
    override fun cartSetTotal(db: Double) {
        // Runs the same four-branch calculation as setTotalForCart on the amount db, with the same
        // stored strings stripped of commas. A change to the discount rules or formats here leaves
        // setTotalForCart as it is unless that is edited as well.
        couponDiscount = SharedPreference.getInstance().getString(Constants.COUPON_SUM).replace(",","")
        rewardDiscount = SharedPreference.getInstance().getString(Constants.rewardDiscountAmount).replace(",","")
        // The empty-cart clean-up needs both conditions in a single test. The discount branches
        // still run afterwards.
        if (SharedPreference.getInstance().getCartProductsArrayList()
                .size == 0 && db == 0.0
        ) {
            recyclerRelative!!.visibility = View.GONE
            couponRedeemLinear!!.visibility = View.GONE
            checkout!!.visibility = View.GONE
            emptyLinear!!.visibility = View.VISIBLE
            SharedPreference.getInstance().removeCoupon()
            SharedPreference.getInstance().putString(Constants.rewardDiscountAmount, "")
            SharedPreference.getInstance().putString(Constants.rewardPointsToCalculate, "")
        }
        if (couponDiscount!!.length > 0 && !SharedPreference.getInstance()
                .getMultiCouponArrayList()
                .isEmpty() && !rewardDiscount.equals("")
        ) {
            coupon_discount!!.visibility = View.VISIBLE
            rewards_linear!!.visibility = View.VISIBLE
            subTotal_linear!!.visibility = View.VISIBLE
            if (currencyposition == "left") {
                subTotal!!.text = Constants.currencySymbol + numberFormat.format(db)
            } else if (currencyposition == "right") {
                // The right-side and fallback subtotals in this branch use
                // db.toFloat().toString(), e.g. "30.0", while the "left" one uses numberFormat,
                // e.g. "30.00".
                subTotal!!.text = db.toFloat().toString() + "" + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                subTotal!!.text = db.toFloat().toString() + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                subTotal!!.text = Constants.currencySymbol + " " + db.toFloat().toString()
            } else {
                subTotal!!.text = Constants.currencySymbol + " " + db.toFloat().toString()
            }
            try {
                if (currencyposition == "left") {
                    rewardsAmount!!.text = "-" + Constants.currencySymbol + numberFormat.format(
                        rewardDiscount!!.toDouble()
                    )
                } else if (currencyposition == "right") {
                    rewardsAmount!!.text = "-" + numberFormat.format(
                        rewardDiscount!!.toDouble()
                    ) + Constants.currencySymbol
                } else if (currencyposition == "right_space") {
                    rewardsAmount!!.text = "-" + numberFormat.format(
                        rewardDiscount!!.toDouble()
                    ) + " " + Constants.currencySymbol
                } else if (currencyposition == "left_space") {
                    rewardsAmount!!.text = "-" + Constants.currencySymbol + " " + numberFormat.format(
                        rewardDiscount!!.toDouble()
                    )
                } else {
                    rewardsAmount!!.text = "-" + Constants.currencySymbol + numberFormat.format(
                        rewardDiscount!!.toDouble()
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                if (currencyposition == "left") {
                    discountAmount!!.text = "-" + Constants.currencySymbol + numberFormat.format(
                        couponDiscount!!.toDouble()
                    )
                } else if (currencyposition == "right") {
                    discountAmount!!.text = "-" + numberFormat.format(
                        couponDiscount!!.toDouble()
                    ) + Constants.currencySymbol
                } else if (currencyposition == "right_space") {
                    discountAmount!!.text = "-" + numberFormat.format(
                        couponDiscount!!.toDouble()
                    ) + " " + Constants.currencySymbol
                } else if (currencyposition == "left_space") {
                    discountAmount!!.text = "-" + Constants.currencySymbol + " " + numberFormat.format(
                        couponDiscount!!.toDouble()
                    )
                } else {
                    discountAmount!!.text = "-" + Constants.currencySymbol + numberFormat.format(
                        couponDiscount!!.toDouble()
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Both discounts come off together: db 100, coupon "10" and reward "5.50" give 84.5.
            finalcartvalue = db.toFloat() - couponDiscount!!.toFloat() - rewardDiscount!!.toFloat()

            if (currencyposition == "left") {
                totalAmount!!.text = Constants.currencySymbol + numberFormat.format(
                    finalcartvalue.toDouble()
                )
            } else if (currencyposition == "right") {
                totalAmount!!.text = numberFormat.format(
                    finalcartvalue.toDouble()
                ) + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                totalAmount!!.text = numberFormat.format(
                    finalcartvalue.toDouble()
                ) + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                totalAmount!!.text = Constants.currencySymbol + " " + numberFormat.format(
                    finalcartvalue.toDouble()
                )
            } else {
                totalAmount!!.text = Constants.currencySymbol + numberFormat.format(
                    finalcartvalue.toDouble()
                )
            }
            totalAmount!!.requestLayout()
            // rewardPoints gets the amount after discounts, so points are earned on what the
            // customer actually pays.
            rewardPoints(finalcartvalue)
        } else if (couponDiscount!!.length > 0 && !SharedPreference.getInstance()
                .getMultiCouponArrayList()
                .isEmpty() && rewardDiscount.equals("")
        ) {
            coupon_discount!!.visibility = View.VISIBLE
            rewards_linear!!.visibility = View.GONE
            subTotal_linear!!.visibility = View.VISIBLE
            if (currencyposition == "left") {
                subTotal!!.text = Constants.currencySymbol + numberFormat.format(db)
            } else if (currencyposition == "right") {
                subTotal!!.text = numberFormat.format(db) + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                subTotal!!.text = numberFormat.format(db) + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                subTotal!!.text = Constants.currencySymbol + numberFormat.format(db)
            } else {
                subTotal!!.text = Constants.currencySymbol + numberFormat.format(db)
            }
            if (currencyposition == "left") {
                discountAmount!!.text = "-" + Constants.currencySymbol + numberFormat.format(
                    couponDiscount!!.toDouble()
                )
            } else if (currencyposition == "right") {
                discountAmount!!.text = "-" + numberFormat.format(
                    couponDiscount!!.toDouble()
                ) + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                discountAmount!!.text = "-" + numberFormat.format(
                    couponDiscount!!.toDouble()
                ) + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space ") {
                discountAmount!!.text = "-" + Constants.currencySymbol + " " + numberFormat.format(
                    couponDiscount!!.toDouble()
                )
            } else {
                discountAmount!!.text = "-" + Constants.currencySymbol + " " + numberFormat.format(
                    couponDiscount!!.toDouble()
                )
            }
            // Coupon only: db 100 with coupon "10" leaves 90.
            finalcartvalue = db.toFloat() - couponDiscount!!.toFloat()

            if (currencyposition == "left") {
                totalAmount!!.text = Constants.currencySymbol + numberFormat.format(
                    finalcartvalue.toDouble()
                )
            } else if (currencyposition == "right") {
                totalAmount!!.text = numberFormat.format(
                    finalcartvalue.toDouble()
                ) + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                totalAmount!!.text = numberFormat.format(
                    finalcartvalue.toDouble()
                ) + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                totalAmount!!.text = Constants.currencySymbol + " " + numberFormat.format(
                    finalcartvalue.toDouble()
                )
            } else {
                totalAmount!!.text = Constants.currencySymbol + numberFormat.format(
                    finalcartvalue.toDouble()
                )
            }
            totalAmount!!.requestLayout()
            rewardPoints(finalcartvalue)
        } else if (couponDiscount!!.length == 0 && SharedPreference.getInstance()
                .getMultiCouponArrayList().isEmpty() && !rewardDiscount.equals("")
        ) {
            rewards_linear!!.visibility = View.VISIBLE
            coupon_discount!!.visibility = View.GONE
            subTotal_linear!!.visibility = View.VISIBLE
            if (currencyposition == "left") {
                subTotal!!.text = Constants.currencySymbol + numberFormat.format(db)
            } else if (currencyposition == "right") {
                subTotal!!.text = numberFormat.format(db) + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                subTotal!!.text = numberFormat.format(db) + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                subTotal!!.text = Constants.currencySymbol + " " + numberFormat.format(db)
            } else {
                subTotal!!.text = Constants.currencySymbol + numberFormat.format(db)
            }
            if (currencyposition == "left") {
                rewardsAmount!!.text = "-" + Constants.currencySymbol + numberFormat.format(
                    rewardDiscount!!.toDouble()
                )
            } else if (currencyposition == "right") {
                rewardsAmount!!.text = "-" + numberFormat.format(
                    rewardDiscount!!.toDouble()
                ) + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                rewardsAmount!!.text = "-" + numberFormat.format(
                    rewardDiscount!!.toDouble()
                ) + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                rewardsAmount!!.text = "-" + Constants.currencySymbol + " " + numberFormat.format(
                    rewardDiscount!!.toDouble()
                )
            } else {
                rewardsAmount!!.text = "-" + Constants.currencySymbol + numberFormat.format(
                    rewardDiscount!!.toDouble()
                )
            }
            // Reward only: db 100 with reward "5.50" leaves 94.50.
            finalcartvalue = db.toFloat() - rewardDiscount!!.toFloat()

            if (currencyposition == "left") {
                totalAmount!!.text = Constants.currencySymbol + numberFormat.format(
                    finalcartvalue.toDouble()
                )
            } else if (currencyposition == "right") {
                totalAmount!!.text = numberFormat.format(
                    finalcartvalue.toDouble()
                ) + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                totalAmount!!.text = numberFormat.format(
                    finalcartvalue.toDouble()
                ) + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                totalAmount!!.text = Constants.currencySymbol + " " + numberFormat.format(
                    finalcartvalue.toDouble()
                )
            } else {
                totalAmount!!.text = Constants.currencySymbol + numberFormat.format(
                    finalcartvalue.toDouble()
                )
            }
            totalAmount!!.requestLayout()
            rewardPoints(finalcartvalue)
        } else {
            // Without either discount the rows are hidden and the total shows db unchanged. The
            // earn-points line is still refreshed from it.
            finalcartvalue = db.toFloat()
            coupon_discount!!.visibility = View.GONE
            rewards_linear!!.visibility = View.GONE
            subTotal_linear!!.visibility = View.GONE
            if (currencyposition == "left") {
                totalAmount!!.text = Constants.currencySymbol + numberFormat.format(
                    finalcartvalue.toDouble()
                )
            } else if (currencyposition == "right") {
                totalAmount!!.text = numberFormat.format(
                    finalcartvalue.toDouble()
                ) + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                totalAmount!!.text = numberFormat.format(
                    finalcartvalue.toDouble()
                ) + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                totalAmount!!.text = Constants.currencySymbol + " " + numberFormat.format(
                    finalcartvalue.toDouble()
                )
            } else {
                totalAmount!!.text = Constants.currencySymbol + numberFormat.format(
                    finalcartvalue.toDouble()
                )
            }
            rewardPoints(finalcartvalue)
        }
    }

    /* from CartFragment.6.kt: empty stub of setTotalForCart(total: Double), a duplicate of the full version kept from CartFragment.5.kt
    fun setTotalForCart(total: Double) {
    }
    */

    // from CartFragment.6.kt: KDoc of the commented-out second getObjectForRedeemPoints below
    /* from CartFragment.6.kt: second getObjectForRedeemPoints(): same signature as the one kept from CartFragment.4.kt,
       and it reads rewardPointsToCalculate, coupon and rewardPoints (as a value), none of which this class declares
    private fun getObjectForRedeemPoints(): JsonObject {

            var array = JsonArray()
        array.add(rewardPointsToCalculate)
        var arrayPoints = JsonArray()
        arrayPoints.add(rewardPoints)
        val redeemPointsJsonObject = JsonObject()
        redeemPointsJsonObject.addProperty("code", coupon)
        redeemPointsJsonObject.addProperty("customer_email", SharedPreference.getInstance().getString(Constants.email))
        redeemPointsJsonObject.addProperty(
            "user_id",
            SharedPreference.getInstance().getString(
                Constants.customerId
            )
        )
        redeemPointsJsonObject.add("points_to_redeem", array)
        redeemPointsJsonObject.add("available_points", arrayPoints)
        return redeemPointsJsonObject
    }
    */
}
