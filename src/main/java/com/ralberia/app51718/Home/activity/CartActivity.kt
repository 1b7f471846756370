/*
 * Shows the stored cart, lets one coupon be applied or removed, keeps the shown total net of that
 * coupon, offers Facebook sign-in when there is no login session, and starts checkout. onCreate
 * binds the views and computes the first total through cartSetTotal. The coupon and social-login
 * requests go through NetworkCall, which asks getAPIB for the request builder and answers in
 * SuccessCallBack or ErrorCallBack. discount and finalcartvalue are the shared state: showCoupon
 * sets discount, and every total passed to setTotalForCart already has it subtracted.
 * applyCouponClicked holds back a second coupon request while one is pending.
 */
package com.ralberia.app51718.Home.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.ralberia.app51718.Login.fragment.Signin
import com.ralberia.app51718.NewScreens.CartQtyClick
import com.ralberia.app51718.NewScreens.CouponActivity
import com.ralberia.app51718.NewScreens.Fragments.CartSetTotal
import com.ralberia.app51718.NewScreens.NewCartAdapter
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Const
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.Network.API
import com.ralberia.app51718.Utils.Network.NetworkCall
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants
import org.json.JSONArray
import org.json.JSONObject
import java.text.NumberFormat
import java.util.Locale

/**
 * The older cart screen, kept beside CartReplacementActivity/CartFragment: the cart lines, one
 * coupon typed in place (API_APPLY_COUPON; removed through CartCouponRemoveClickListener), the
 * total after the coupon, a Facebook sign-in for guests (CartFacebook*Callback, then
 * API_SOCIAL_LOGIN) and checkout.
 */
class CartActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, CartQtyClick, CartSetTotal {

    lateinit var codeApplied: TextView
    lateinit var couponLay: View
    lateinit var couponAppliedLinear: View
    lateinit var couponCode: EditText
    /** The total shown, after the coupon. */
    var finalcartvalue: Float = 0f
    /** The applied coupon's discount, 0 when none is applied. */
    var discount: Float = 0f
    /**
     * Set while an apply-coupon request is pending; applyCoupon returns early while it is true,
     * and SuccessCallBack clears it before parsing the reply.
     */
    var applyCouponClicked = false
    /**
     * Sent with the Facebook profile in the social-login body.
     */
    var fbAccessToken: String? = null
    private lateinit var totalText: TextView
    private lateinit var nc: NetworkCall
    private val api: API = API.getInstance()
    /**
     * Receives the Facebook login results that onActivityResult forwards and passes them to the
     * CartFacebookLoginCallback registered in onCreate.
     */
    private val callbackManager = CallbackManager.Factory.create()
    /**
     * Uses English grouping with exactly two decimals, so 1234.5 is shown as "1,234.50".
     */
    private val numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH).apply {
        minimumFractionDigits = 2
        maximumFractionDigits = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cart_legacy)
        setupStoreToolbar(getString(R.string.cart))
        // The activity is its own callback. This must be built before any click can reach
        // applyCoupon or getfacebookProfileInfo.
        nc = NetworkCall(this, this)
        codeApplied = findViewById(R.id.codeApplied)
        couponLay = findViewById(R.id.couponLay)
        couponAppliedLinear = findViewById(R.id.couponAppliedLinear)
        couponCode = findViewById(R.id.couponCode)
        totalText = findViewById(R.id.cartTotal)
        val cart = SharedPreference.getInstance().cartProductsArrayList
        val list = findViewById<RecyclerView>(R.id.cartList)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = NewCartAdapter(this, cart, this, this)
        // A coupon already stored sets discount here, before the first total is computed at the
        // end of onCreate, so that total already has it subtracted.
        val coupon = SharedPreference.getInstance().multiCouponArrayList.firstOrNull()
        if (coupon != null) showCoupon(coupon.code.orEmpty(), coupon.coupon_discount)
        findViewById<View>(R.id.applyCouponLegacy).setOnClickListener { applyCoupon() }
        findViewById<View>(R.id.removeCouponLegacy).setOnClickListener(CartCouponRemoveClickListener(this))
        val facebook = findViewById<TextView>(R.id.facebookLogin)
        // The Facebook button is shown only when there is no login session.
        facebook.visibility = if (SharedPreference.getInstance().getBoolean(Constants.LOGIN_SESSION)) View.GONE else View.VISIBLE
        // The callback is registered before the button can start a login, so the result always has
        // a receiver.
        LoginManager.getInstance().registerCallback(callbackManager, CartFacebookLoginCallback(this))
        facebook.setOnClickListener {
            LoginManager.getInstance().logInWithReadPermissions(this, listOf("email", "public_profile"))
        }
        val checkout = findViewById<TextView>(R.id.checkOutLegacy)
        styleStoreButton(checkout)
        checkout.setOnClickListener { checkout() }
        cartSetTotal(cart.sumOf { ((it.price_?.toFloatOrNull() ?: 0f) * (it.quantity ?: 0)).toDouble() })
        findViewById<View>(R.id.emptyCart).visibility = if (cart.isEmpty()) View.VISIBLE else View.GONE
    }

    /** Shows [total] as the amount to pay; with no coupon left the stored coupon is dropped. */
    fun setTotalForCart(total: Float) {
        finalcartvalue = total
        // With no discount, any stored coupon is dropped. This keeps the stored coupon list in
        // step with what the screen shows.
        if (discount == 0f) SharedPreference.getInstance().removeCoupon()
        totalText.text = getString(R.string.order_total) + ": " + Constants.currencySymbol + numberFormat.format(total.toDouble())
    }

    override fun cartSetTotal(d: Double) {
        // The total is clamped at zero: a subtotal of 4 with a discount of 5 shows 0.00, not
        // -1.00.
        setTotalForCart(maxOf(0f, d.toFloat() - discount))
    }

    /** A quantity change drops the coupon (after asking) and any redeemed points. */
    override fun cartClick(qty: String) {
        // Clearing both reward strings means a reader such as CheckoutActivity.deduction parses
        // them as 0 after any quantity change.
        SharedPreference.getInstance().putString(Constants.rewardDiscountAmount, "")
        SharedPreference.getInstance().putString(Constants.rewardPointsToCalculate, "")
        // This runs the same remove listener that the remove button uses, passing
        // couponAppliedLinear as the clicked view. It runs only when a coupon discount is in
        // effect.
        if (discount > 0f) CartCouponRemoveClickListener(this).onClick(couponAppliedLinear)
    }

    private fun applyCoupon() {
        val code = couponCode.text.toString().trim()
        // A blank code or a request that is still pending sends nothing.
        if (applyCouponClicked || code.isEmpty()) return
        applyCouponClicked = true
        // The body comes from CouponActivity.requestBody. The HTTP builder itself comes from
        // getAPIB when NetworkCall asks for it.
        nc.NetworkAPICall(api.API_APPLY_COUPON, true, Const.POST, CouponActivity.requestBody(code))
    }

    private fun showCoupon(code: String, couponDiscount: String?) {
        // Commas are stripped before parsing, so "1,250.00" gives 1250.0. A null or unparseable
        // value gives 0, which the next setTotalForCart call treats as no coupon and removes the
        // stored one.
        discount = couponDiscount?.replace(",", "")?.toFloatOrNull() ?: 0f
        codeApplied.text = code.uppercase(Locale.ROOT)
        // Swaps the code entry row for the applied-code row.
        couponLay.visibility = View.GONE
        couponAppliedLinear.visibility = View.VISIBLE
    }

    private fun checkout() {
        val prefs = SharedPreference.getInstance()
        // An empty cart makes the checkout button do nothing.
        if (prefs.cartProductsArrayList.isEmpty()) return
        // Guest checkout is allowed only when the selected store has an account setting with this
        // id whose value is "yes".
        val guestCheckout = prefs.selectedStore?.account_settings.orEmpty()
                .any { it.id == "woocommerce_enable_guest_checkout" && it.value == "yes" }
        // The login toast is shown only when the guest flag is set, there is no login session and
        // the store does not allow guest checkout.
        if (prefs.getBoolean(Constants.IS_GUEST) && !prefs.getBoolean(Constants.LOGIN_SESSION) && !guestCheckout) {
            Toast.makeText(this, getString(R.string.must_be_login), Toast.LENGTH_SHORT).show()
            return
        }
        // The checkout screen depends on whether the store lists this plugin name among its active
        // plugins.
        val fieldEditor = prefs.selectedStore?.active_plugins.orEmpty().any { it.name == "WooCommerce Checkout Field Editor" }
        startActivity(Intent(this, if (fieldEditor) NewCheckoutActivity::class.java else CheckoutActivity::class.java))
    }

    fun handleFacebookLoginAccessToken(token: AccessToken) {
        // Signs in to Firebase with the Facebook token. The result of the sign-in task is not
        // observed here.
        FirebaseAuth.getInstance().signInWithCredential(FacebookAuthProvider.getCredential(token.token))
    }

    fun handleFacebookSignUpAccessToken(token: AccessToken) {
        handleFacebookLoginAccessToken(token)
    }

    /** Signs in to the store with the Facebook profile's e-mail and comes back to the cart. */
    fun getfacebookProfileInfo(obj: JSONObject) {
        // A profile without a valid e-mail ends with a toast, and no request is sent.
        if (!Helper.isValidEmailCom(obj.optString("email"))) {
            Toast.makeText(this, getString(R.string._authentication_failed), Toast.LENGTH_SHORT).show()
            return
        }
        SharedPreference.getInstance().putString(Constants.location, "cart")
        nc.NetworkAPICall(api.API_SOCIAL_LOGIN, true, Const.POST, Signin.socialBody(obj, fbAccessToken))
    }

    /** The social login registers a customer it does not know yet, so sign-up takes the same path. */
    fun getfacebookProfileInfoRegister(obj: JSONObject) {
        getfacebookProfileInfo(obj)
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The Facebook LoginManager result only reaches callbackManager, and through it
        // CartFacebookLoginCallback, when it is forwarded here.
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        // Only the coupon and social-login types get a builder. Every other type gets null.
        if (apitype != api.API_APPLY_COUPON && apitype != api.API_SOCIAL_LOGIN) return null
        // Both requests are POSTs with the JSON body and a 30-second (30000 ms) timeout.
        return Ion.with(this).load(Const.POST, apitype).setTimeout(30000).apply { setJsonObjectBody(apiRequest) }
    }

    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        if (apitype == api.API_SOCIAL_LOGIN) {
            // A successful social login is handed to Signin.startSession, and nothing about the
            // coupon changes.
            Signin.startSession(this, jsonstring)
            return
        }
        if (apitype != api.API_APPLY_COUPON) return
        // The flag is cleared before parsing, so a reply that parses to no coupon still allows
        // another attempt.
        applyCouponClicked = false
        // If parseCoupon gives null, the error dialog is shown and the method returns, since
        // showError returns Unit.
        val coupon = CouponActivity.parseCoupon(jsonstring) ?: return showError(getString(R.string.exception_api_error_message))
        showCoupon(coupon.code.orEmpty(), coupon.coupon_discount)
        // The stored list is replaced with this single coupon, so at most one coupon is kept.
        SharedPreference.getInstance().multiCouponArrayList = arrayListOf(coupon)
        // The discount is stored as English two-decimal text, for example 5 becomes "5.00".
        // CheckoutActivity reads it back under COUPON_SUM.
        SharedPreference.getInstance().putString(Constants.COUPON_SUM, String.format(Locale.ENGLISH, "%.2f", discount))
        // The discount is subtracted from the total currently shown, not from the subtotal. A
        // shown 24.00 with a discount of 5 becomes 19.00.
        setTotalForCart(maxOf(0f, finalcartvalue - discount))
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        // Coupon errors are shown in the dialog. Every other error is shown as a toast.
        if (apitype == api.API_APPLY_COUPON) showError(jsonstring)
        else Toast.makeText(this, jsonstring, Toast.LENGTH_SHORT).show()
    }

    /** The coupon error; its OK lets a coupon be applied again (CartForgotDialogClickListener). */
    private fun showError(message: String) {
        // The dialog cannot be cancelled, so only its OK button closes it.
        val alert = AlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.ok, null).create()
        alert.setCancelable(false)
        alert.show()
        // getButton returns a button only after show(). Setting a click listener replaces the
        // default dismiss, so CartForgotDialogClickListener is given the dialog to handle it.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(CartForgotDialogClickListener(this, alert))
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onDestroy() {
        // Any progress dialog still showing is dismissed before the window goes away.
        if (nc.mprogress?.isShowing == true) nc.mprogress?.dismiss()
        super.onDestroy()
    }
}
