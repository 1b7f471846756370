package com.ralberia.app51718.NewScreens.Fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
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
import com.ralberia.app51718.Home.activity.CartActivity
import com.ralberia.app51718.Home.activity.CheckoutActivity
import com.ralberia.app51718.Home.activity.HomeActivity
import com.ralberia.app51718.Home.activity.NewCheckoutActivity
import com.ralberia.app51718.Home.activity.ProductsActivity
import com.ralberia.app51718.Login.activity.LoginActivity
import com.ralberia.app51718.ModelClasses.CartProductVerify
import com.ralberia.app51718.ModelClasses.RedeemPointsSettings
import com.ralberia.app51718.ModelClasses.WooCommerceSettings
import com.ralberia.app51718.ModelClasses.products.Product
import com.ralberia.app51718.NewScreens.CartQtyClick
import com.ralberia.app51718.NewScreens.CouponActivity
import com.ralberia.app51718.NewScreens.NewCartAdapter
import com.ralberia.app51718.NewScreens.RedeemRewardsActivity
import com.ralberia.app51718.NewScreens.SideMenuActivity
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.Network.API
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.common.MainFragment
import com.ralberia.app51718.constants.Constants
import java.io.Serializable
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Locale

/**
 * Cart screen: lists the stored cart products and shows the coupon, rewards, sign-in and checkout
 * controls according to the selected store's plugins and settings.
 */
class CartFragment : MainFragment(), View.OnClickListener,
    CartQtyClick,CartSetTotal {
    internal var product: Product? = null
    private var ll_back: LinearLayout? = null
    private var hamburger: LinearLayout? = null
    private var iv_hamburger: ImageView? = null

    private var cartQtyClick: CartQtyClick? = null
    private var cartSetTotal: CartSetTotal? = null
    lateinit var adapterCartItems: RecyclerView.Adapter<*>
    lateinit var cartProducts: ArrayList<Product>
    private var api: API? = null

    private var subTotal: TextView? = null
    private var totalAmount: TextView? = null
    lateinit var cartItemsRecyclerView: RecyclerView
    private var subtotal_text: TextView? = null
    private var coupon_discount_text: TextView? = null
    private var rewards_text: TextView? = null
    private var total_quantity: Int? = null
    private var apply_coupon_text: TextView? = null
    private var discountAmount: TextView? = null
    private var rewardsAmount: TextView? = null
    private var removeRewards: TextView? = null
    private var removeDiscount: TextView? = null
    private var signIn: TextView? = null
    private var checkout: TextView? = null
    /**
     * Stays "left" when the store has no "woocommerce_currency_pos" setting or its value is not a
     * String.
     */
    private var currencyposition = "left"
    private var couponRedeemLinear: LinearLayout? = null
    private var coupon_discount: LinearLayout? = null
    private var rewards_linear: LinearLayout? = null
    private var subTotal_linear: LinearLayout? = null
    private var recyclerRelative: RelativeLayout? = null
    private var emptyLinear: LinearLayout? = null
    private var first: String? = null
    private var second: String? = null
    private var rewardRatio: String? = null
    private var shopNow: Button? = null
    private var title: TextView? = null
    private var back: ImageView? = null
    private var card_toolbar: CardView? = null
    private var powered_text: TextView? = null
    private var toolbar: CardView? = null
    private var poweredRel: RelativeLayout? = null
    private var minPointsDiscount: String? = null
    private var maxPointsDiscount: String? = null
    private var total_text: TextView? = null

    private var redeemText: LinearLayout? = null
    private var couponText: LinearLayout? = null
    lateinit var progress: ProgressBar
    private var orderPoints: TextView? = null
    private var bundle: Bundle? = null
    private var redeemPointsSettings: RedeemPointsSettings? = null
    private var redeemPointsRedemption: String? = null
    private var redeem_rewards_text: TextView? = null
    private var wooCommerceSettingsList: ArrayList<WooCommerceSettings> = arrayListOf()
    /**
     * Locale.ENGLISH fixes the separators regardless of device locale; with the two-digit bounds
     * set in initViews, 12.5 formats as "12.50" and 1234 as "1,234.00".
     */
    private val numberFormat: NumberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH)
    private var wooRewardsPoints: Boolean? = null
    private var productMaxDiscount: String? = null
    var woocommerce_enable_myaccount_registration: Boolean? = null
    var woocommerce_enable_guest_checkout: Boolean? = null
    var woocommerce_enable_checkout_login_reminder: Boolean? = null
    private var bundleValue: String? = null


    /**
     * Looks up every view, applies the store settings and wires all listeners; the click handlers
     * dereference these fields with !!, so they rely on this having run first.
     */
    private fun initViews(v: View) {
        this.api = API.getInstance()
        numberFormat.minimumFractionDigits = 2
        numberFormat.maximumFractionDigits = 2
        // The fragment is its own quantity and total callback, and the adapter is handed these
        // references.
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
            // Any null on the way (no selected store, no plugin list, a plugin without a name)
            // throws and is swallowed, leaving wooRewardsPoints null, which the check below treats
            // as disabled.
            for (plugins in SharedPreference.getInstance().selectedStore?.active_plugins!!) {
                if (plugins.name!!.equals("WooCommerce Points and Rewards")) {
                    wooRewardsPoints = true
                }
            }
        } catch (e: Exception) {
        }

        // Only an explicit true counts; null takes the else branch and hides both the redeem entry
        // and the order points.
        if (wooRewardsPoints == true) {
            try {
                // Redeeming is offered only to signed-in users, but order points are shown to
                // guests too.
                if (!(SharedPreference.getInstance().getBoolean(Constants.IS_GUEST))) {
                    redeemText!!.visibility = View.VISIBLE

                }
            } catch (e: Exception) {
            }
            orderPoints!!.visibility = View.VISIBLE
            try {
                // If a read fails, fields assigned before the failure keep their values and the
                // rest stay null.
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
                first = ratioParts[0]
                second = ratioParts[1]
                // No separator is added, so "1:2" is logged as "12".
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
                var intent: Intent = Intent(getContext(), CouponActivity::class.java)
                val bundle = Bundle()
                // Passes the displayed, formatted total text, currency sign included, not a
                // number.
                bundle.putString("Amount", totalAmount!!.text.toString())
                intent.putExtra("extra", bundle)
                // CLEAR_TOP brings an existing instance of the target activity in this task
                // forward and removes the activities above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }

        })


        redeemText!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Guests are sent to login and the host activity is finished. A visible back arrow
                // means the cart was opened as its own screen, so "cart" is stored as the return
                // location; otherwise the "bottom" key is written.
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


        // A null bundleValue is not equal to "yes", so it counts as the embedded case.
        if (bundleValue.equals(("yes"))) {
            ll_back!!.visibility = View.VISIBLE

        } else {
            ll_back!!.visibility = View.GONE
            // Needs selectedStore, theme, app_settings and menu to be non-null, because !! throws
            // otherwise. A null or empty menu_type hides the hamburger; the equals("") check on a
            // null menu_type just returns false.
            if (SharedPreference.getInstance().selectedStore!!
                    .theme!!.app_settings!!.menu!!.menu_type.equals("") || SharedPreference.getInstance()
                    .selectedStore!!.theme!!.app_settings!!.menu!!.menu_type == null
            ) {
                hamburger!!.visibility = View.GONE
            } else {
                hamburger!!.visibility = View.VISIBLE

            }
        }



        // Finishes the host activity as soon as the finger goes down.
        ll_back!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                when (event?.getAction()) {
                    MotionEvent.ACTION_DOWN -> {
                        (getContext() as Activity).finish()

                    }
                }
                // Returns the view's own touch result so normal press handling still runs; a null
                // view counts as consumed.
                return v?.onTouchEvent(event) ?: true
            }
        })

        hamburger!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                var intent: Intent = Intent(getContext(), SideMenuActivity::class.java)
                startActivity(intent)
            }
        })


        shopNow!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                var intent: Intent = Intent(getContext(), HomeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                // Only the standalone cart screen is closed; when embedded, the host activity must
                // stay.
                if (bundleValue.equals(("yes"))) {
                    (getContext() as Activity).finish()
                }
            }
        })




        // The total is recalculated and the redeem entry offered again.
        removeRewards!!.setOnClickListener {
                calculateTotalPrice()
                redeemText!!.visibility = View.VISIBLE
        }

        removeDiscount!!.setOnClickListener {
            calculateTotalPrice()
            couponText!!.visibility = View.VISIBLE

        }



        wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList

        for (woocommerce_settings in wooCommerceSettingsList) {
            if (woocommerce_settings.id.equals("woocommerce_enable_coupons")) {

                Log.e("default key value ", woocommerce_settings.default.toString())

                // Non-String values, null included, are replaced with "" in the shared list
                // element, so coupons show only for the exact value "yes".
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
                    // Locale.ROOT keeps lower-casing independent of the device language, e.g.
                    // "Left" becomes "left" even under a Turkish locale.
                    currencyposition = (value as String).toLowerCase(Locale.ROOT)
                }
            }
        }
        // Each flag stays null if its id is missing or its value is not a String. A null
        // account_settings throws here and leaves all three null.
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

        // Across these branches, only the login reminder decides visibility: guests see sign-in
        // exactly when it is true. Non-guests always have it hidden and have getUserDetails
        // called. If any flag is null, no branch matches, so sign-in keeps its layout visibility
        // and getUserDetails is not called.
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

        checkout!!.setOnClickListener(
            object : View.OnClickListener {

                override fun onClick(p0: View?) {

                    // Compares each cart product's status with the verified line items from
                    // CartActivity. A mismatch clears verifyproduct, and break leaves only the
                    // inner loop. If there is no verification result, the exception is caught per
                    // product and verifyproduct is left as it was.
                    for (product in SharedPreference.getInstance().cartProductsArrayList) {

                        try {
                            val cartproductverify = CartActivity.cartproductverify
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



                    // When all three account flags are false, guests are stopped with a message,
                    // and signed-in users go on without the verifyproduct check. With any other
                    // combination, verifyproduct must be true.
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
                            // The field-editor plugin selects NewCheckoutActivity over
                            // CheckoutActivity. A null plugin list throws inside the click
                            // handler.
                            for (plugins in SharedPreference.getInstance().selectedStore?.active_plugins!!) {
                                if (plugins.name!!.equals("WooCommerce Checkout Field Editor")) {
                                    wooCheckout = true
                                }
                            }

                            if (wooCheckout == true) {
                                val intent =
                                    Intent(getContext(), NewCheckoutActivity::class.java)
                                // The loop variable is out of scope here, so product is the
                                // fragment's field. The nullable cast lets a null field be passed
                                // as the extra.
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
     * These are shared by every CartFragment instance and keep their values across screens.
     */
    companion object {
        var shipping_Amount: String = ""
        var cartproductverify: CartProductVerify? = null

        fun newInstance(): Fragment {
            return CartFragment()
        }

    }




}
