/*
 * Collects a billing address and, when asked, a separate shipping address, loads shipping methods
 * for the shipping country and postcode, lists the payment gateways, shows running totals and
 * posts the order. onCreate binds the field maps, keyed by WooCommerce address names, and requests
 * the user details (when logged in), the payment gateways and, if none are stored, the countries.
 * NetworkCall gets each builder from getAPIB and hands each reply to SuccessCallBack, which
 * dispatches on apitype. shippingMethod and shippingCost are set by the shipping methodclick and
 * reset whenever a new method list arrives; paymentId and paymentTitle are set by the payment
 * radio group. validate, showTotals and orderBody read this state. The top-level helpers for the
 * toolbar, button colours, line items and countries are also used by CartActivity.
 */
package com.ralberia.app51718.Home.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.ralberia.app51718.Home.Adapters.NewShippingMethodAdapter
import com.ralberia.app51718.ModelClasses.Countries
import com.ralberia.app51718.ModelClasses.Shipping.ShippingZoneMethods
import com.ralberia.app51718.ModelClasses.products.Product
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
import java.util.HashMap
import java.util.Locale

/**
 * Checkout of the cart: billing address (filled from the customer's details when logged in), the
 * shipping address (the billing one unless "Ship to a different address" is checked), shipping
 * method for the shipping country when a product is not virtual (API_SHIPPING_METHODS),
 * payment method (API_PAYMENT_GATEWAYS), the totals after the applied coupon and rewards, and
 * "Place order" (API_CREATE_ORDER). An offline payment (bacs, cod, cheque) ends on the thank-you
 * screen; any other one is paid in WebViewActivity at the order's payment_url.
 */
open class CheckoutActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, ClickShipingMethod, ClickPaymentMethod {

    lateinit var nc: NetworkCall
    var api: API? = null
    /**
     * Read once from the stored cart in onCreate. It is protected so subclasses can reach it from
     * their validate or orderBody overrides.
     */
    protected lateinit var cart: ArrayList<Product>
    /**
     * The keys match WooCommerce billing fields. This lets orderBody copy the fields straight into
     * the billing object and lets API_USER_DETAILS fill them by the same key.
     */
    private val inputs = HashMap<String, EditText>()
    /**
     * Runs parallel to countrySpinner: index i is the code shown at spinner position i.
     */
    private val countryCodes = ArrayList<String>()
    private lateinit var countrySpinner: Spinner
    /**
     * A LinkedHashMap keeps the on-screen order, so filled() marks the first empty shipping field
     * as seen from top to bottom.
     */
    private val shipInputs = LinkedHashMap<String, EditText>()
    private val shipCountryCodes = ArrayList<String>()
    private lateinit var shipCountrySpinner: Spinner
    private lateinit var shipToDifferent: CheckBox
    private lateinit var shippingRecycler: RecyclerView
    private lateinit var paymentGroup: RadioGroup
    private lateinit var totalsText: TextView
    /**
     * True when any cart line is not virtual. It controls the shipping section's visibility, the
     * shipping-method requests and the shipping line in the totals.
     */
    private var needsShipping = false
    /** The customer's billing country, else the country the device is in. */
    private var preferredCountry = ""
    /**
     * This is the WooCommerce shipping line to send. It is null until the user picks a method and
     * is reset to null whenever a new method list arrives.
     */
    private var shippingMethod: JsonObject? = null
    private var shippingCost = 0f
    private var paymentId = ""
    private var paymentTitle = ""
    private val numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH).apply {
        minimumFractionDigits = 2
        maximumFractionDigits = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout)
        setupStoreToolbar(getString(R.string.checkout))
        api = API.getInstance()
        nc = NetworkCall(this, this)
        cart = SharedPreference.getInstance().cartProductsArrayList
        // Each pair binds a WooCommerce billing key to its field. "state" is bound here but is not
        // required by validate.
        for ((key, id) in listOf("first_name" to R.id.firstName, "last_name" to R.id.lastName, "email" to R.id.email,
                "phone" to R.id.phone, "address_1" to R.id.address1, "city" to R.id.city, "state" to R.id.state,
                "postcode" to R.id.postcode)) {
            inputs[key] = findViewById(id)
        }
        // Prefilled from the stored e-mail and names. API_USER_DETAILS later fills only the fields
        // that are still empty.
        inputs["email"]!!.setText(SharedPreference.getInstance().getString(Constants.email))
        inputs["first_name"]!!.setText(SharedPreference.getInstance().getString(Constants.name))
        inputs["last_name"]!!.setText(SharedPreference.getInstance().getString(Constants.lname))
        countrySpinner = findViewById(R.id.countrySpinner)
        for ((key, id) in listOf("first_name" to R.id.shipFirstName, "last_name" to R.id.shipLastName,
                "address_1" to R.id.shipAddress1, "city" to R.id.shipCity, "postcode" to R.id.shipPostcode)) {
            shipInputs[key] = findViewById(id)
        }
        shipCountrySpinner = findViewById(R.id.shipCountrySpinner)
        shipToDifferent = findViewById(R.id.shipToDifferent)
        shippingRecycler = findViewById(R.id.shippingRecycler)
        shippingRecycler.layoutManager = LinearLayoutManager(this)
        paymentGroup = findViewById(R.id.paymentGroup)
        totalsText = findViewById(R.id.totalsText)
        needsShipping = cart.any { CheckoutNonVirtualPredicate.test(it) }
        findViewById<View>(R.id.shippingSection).visibility = if (needsShipping) View.VISIBLE else View.GONE
        // Uppercased so it matches the country codes in masterCountryCodeList.
        preferredCountry = SharedPreference.getInstance().getString(Constants.DETECTED_COUNTRY).uppercase(Locale.ROOT)
        setCountries(preferredCountry)
        // One listener serves both spinners and the checkbox. Any change to the billing or
        // shipping country asks for methods again, because they depend on the shipping country.
        val askMethods = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The false argument asks for no progress indicator on this background request.
                if (needsShipping) nc.NetworkAPICall(api!!.API_SHIPPING_METHODS, false, Const.GET, JsonObject())
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        countrySpinner.onItemSelectedListener = askMethods
        shipCountrySpinner.onItemSelectedListener = askMethods
        shipToDifferent.setOnCheckedChangeListener { _, checked ->
            findViewById<View>(R.id.shippingAddress).visibility = if (checked) View.VISIBLE else View.GONE
            // The listener ignores its arguments, so it is called with placeholders when shipping
            // to a different address is toggled.
            askMethods.onItemSelected(null, null, 0, 0)
        }
        val placeOrder = findViewById<TextView>(R.id.placeOrder)
        styleStoreButton(placeOrder)
        // The order body is built at click time, and only after validate passes.
        placeOrder.setOnClickListener { if (validate()) nc.NetworkAPICall(api!!.API_CREATE_ORDER, true, Const.POST, orderBody()) }
        showTotals()
        if (SharedPreference.getInstance().getBoolean(Constants.LOGIN_SESSION)) {
            nc.NetworkAPICall(api!!.API_USER_DETAILS, false, Const.GET, JsonObject())
        }
        nc.NetworkAPICall(api!!.API_PAYMENT_GATEWAYS, false, Const.GET, JsonObject())
        // Countries are fetched only when the stored list gave no codes. The reply refills both
        // spinners.
        if (countryCodes.isEmpty()) nc.NetworkAPICall(api!!.API_GET_COUNTRIES, false, Const.GET, JsonObject())
    }

    /** Fills both country lists from the stored countries, [preferred] first when it is one of them. */
    private fun setCountries(preferred: String) {
        fillCountries(countrySpinner, countryCodes, preferred)
        fillCountries(shipCountrySpinner, shipCountryCodes, preferred)
    }

    private fun fillCountries(spinner: Spinner, codes: ArrayList<String>, preferred: String) {
        val all = SharedPreference.getInstance().masterCountryCodeList
        codes.clear()
        // The preferred code is put first only if the stored list contains it; the rest come
        // through CheckoutCountryCodeFilter.
        if (all.any { it.code == preferred }) codes.add(preferred)
        all.filter(CheckoutCountryCodeFilter(preferred)).mapTo(codes) { it.code }
        // Names come from Locale in the device language, with the raw code shown when Java has no
        // name for it, for example "DE" shows as "Germany" on an English device.
        spinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item,
                codes.map { Locale("", it).displayCountry.ifEmpty { it } })
    }

    /**
     * Gives "" when nothing is selected: an empty spinner reports position -1, and getOrNull(-1)
     * is null.
     */
    private fun country(): String = countryCodes.getOrNull(countrySpinner.selectedItemPosition) ?: ""

    private fun shipsElsewhere(): Boolean = needsShipping && shipToDifferent.isChecked

    /**
     * Without a separate shipping address, the billing country is also the shipping country.
     */
    private fun shipCountry(): String =
            if (shipsElsewhere()) shipCountryCodes.getOrNull(shipCountrySpinner.selectedItemPosition) ?: "" else country()

    /**
     * The postcode comes from the shipping fields only when shipping to a different address;
     * otherwise the billing postcode is used.
     */
    private fun shipPostcode(): String = (if (shipsElsewhere()) shipInputs else inputs)["postcode"]!!.text.toString().trim()

    private fun subtotal(): Float = cart.sumOf { ((it.price_?.toFloatOrNull() ?: 0f) * (it.quantity ?: 0)).toDouble() }.toFloat()

    /**
     * Commas are stripped and blank or unparseable text counts as 0, so "1,000.50" gives 1000.5
     * and "" gives 0.
     */
    private fun deduction(key: String): Float = SharedPreference.getInstance().getString(key).replace(",", "").toFloatOrNull() ?: 0f

    private fun money(value: Float): String = Constants.currencySymbol + numberFormat.format(value.toDouble())

    private fun showTotals() {
        val coupon = deduction(Constants.COUPON_SUM)
        val rewards = deduction(Constants.rewardDiscountAmount)
        // The deductions are clamped at zero before shipping is added, so shipping is always
        // charged. Subtotal 20, coupon 15, rewards 10 and shipping 4.99 give 0 + 4.99 = 4.99.
        val total = maxOf(0f, subtotal() - coupon - rewards) + shippingCost
        val lines = StringBuilder(getString(R.string.subtotal) + ": " + money(subtotal()))
        if (coupon > 0) lines.append("\n" + getString(R.string.coupon_discount) + ": -" + money(coupon))
        if (rewards > 0) lines.append("\n" + getString(R.string.rewards) + ": -" + money(rewards))
        if (needsShipping) lines.append("\n" + getString(R.string.shipping) + ": " + money(shippingCost))
        lines.append("\n" + getString(R.string.order_total) + ": " + money(total))
        totalsText.text = lines
    }

    override fun methodclick(id: String, method_id: String, cost: Float, title: String) {
        // The adapter's id is sent as the WooCommerce instance_id. The cost is sent as two-decimal
        // English text, for example 4.5 becomes "4.50".
        shippingMethod = JsonObject().apply {
            addProperty("method_id", method_id)
            addProperty("instance_id", id)
            addProperty("method_title", title)
            addProperty("total", String.format(Locale.ENGLISH, "%.2f", cost))
        }
        shippingCost = cost
        showTotals()
    }

    /**
     * The payment overload, called from the payment radio group's listener.
     */
    override fun methodclick(id: String, title: String) {
        paymentId = id
        paymentTitle = title
    }

    /** Checks the address fields, the country, the shipping method and the payment method. */
    protected open fun validate(): Boolean {
        // Billing fields are checked in this fixed order. The name lambda returns the field's hint
        // unchanged.
        if (!filled(inputs, listOf("first_name", "last_name", "email", "phone", "address_1", "city", "postcode")) { it }) return false
        // Shipping fields are checked only when shipping to a different address, with the hint
        // wrapped in the shipping_field string.
        if (shipsElsewhere() && !filled(shipInputs, shipInputs.keys) { getString(R.string.shipping_field, it) }) return false
        if (!Helper.isValidEmailCom(inputs["email"]!!.text.toString())) {
            inputs["email"]!!.error = getString(R.string.valid_email)
            inputs["email"]!!.requestFocus()
            return false
        }
        // The first missing choice picks the toast. When nothing is missing, the else branch
        // returns true from validate itself.
        val missing = when {
            country().isEmpty() || shipCountry().isEmpty() -> R.string.select_country
            // This blocks the order after each new method list until a method is picked again.
            needsShipping && shippingMethod == null -> R.string.select_shipping
            paymentId.isEmpty() -> R.string.select_payment
            else -> return true
        }
        Toast.makeText(this, getString(missing), Toast.LENGTH_SHORT).show()
        return false
    }

    /** False, with the first empty field of [keys] marked and named (its hint through [name]), when one is empty. */
    private fun filled(fields: Map<String, EditText>, keys: Collection<String>, name: (String) -> String): Boolean {
        // Every key must exist in fields, or !! throws; callers pass only keys bound in onCreate.
        // A field holding only spaces counts as empty.
        val input = keys.map { fields[it]!! }.firstOrNull { it.text.toString().isBlank() } ?: return true
        input.error = getString(R.string.required_field)
        input.requestFocus()
        Toast.makeText(this, name(input.hint.toString()) + ": " + getString(R.string.required_field), Toast.LENGTH_SHORT).show()
        return false
    }

    /** The WooCommerce order: addresses, cart lines, shipping line, applied coupons and redeemed points. */
    protected open fun orderBody(): JsonObject {
        val prefs = SharedPreference.getInstance()
        val billing = JsonObject()
        // Every billing input is copied, including state, e-mail and phone.
        for ((key, input) in inputs) billing.addProperty(key, input.text.toString().trim())
        billing.addProperty("country", country())
        // deepCopy keeps billing whole when email and phone are removed from the shipping copy.
        val shipping = if (shipsElsewhere()) JsonObject() else billing.deepCopy()
        shipping.remove("email")
        shipping.remove("phone")
        if (shipsElsewhere()) {
            for ((key, input) in shipInputs) shipping.addProperty(key, input.text.toString().trim())
            shipping.addProperty("country", shipCountry())
        }
        val coupons = JsonArray()
        for (c in prefs.multiCouponArrayList) coupons.add(JsonObject().apply { addProperty("code", c.code) })
        val body = JsonObject()
        // Sends 0 when no customer id is stored; WooCommerce treats customer 0 as a guest order.
        body.addProperty("customer_id", prefs.getString(Constants.customerId).toIntOrNull() ?: 0)
        body.addProperty("payment_method", paymentId)
        body.addProperty("payment_method_title", paymentTitle)
        body.add("billing", billing)
        body.add("shipping", shipping)
        body.add("line_items", cartLineItems(cart))
        // An empty array when no method was picked, which is the case for an all-virtual cart.
        body.add("shipping_lines", JsonArray().apply { shippingMethod?.let { add(it) } })
        body.add("coupon_lines", coupons)
        // points_redeemed is sent only when the stored value parses as an integer, so "" leaves it
        // out.
        prefs.getString(Constants.rewardPointsToCalculate).toIntOrNull()?.let { body.addProperty("points_redeemed", it) }
        return body
    }

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        val api = api!!
        return when (apitype) {
            api.API_USER_DETAILS, api.API_PAYMENT_GATEWAYS, api.API_GET_COUNTRIES -> Ion.with(this).load(Const.GET, apitype).setTimeout(30000)
            // The method query sends the subtotal after the coupon but before rewards, for example
            // 24 − 5 gives "19.00". The stored coupon codes are sent joined with commas.
            api.API_SHIPPING_METHODS -> Ion.with(this).load(Const.GET, apitype).setTimeout(30000)
                    .addQuery("country", shipCountry())
                    .addQuery("postcode", shipPostcode())
                    .addQuery("subtotal", String.format(Locale.ENGLISH, "%.2f", maxOf(0f, subtotal() - deduction(Constants.COUPON_SUM))))
                    .addQuery("coupons", SharedPreference.getInstance().multiCouponArrayList.joinToString(",") { it.code.orEmpty() })
            // The order POST uses the body that was passed to NetworkAPICall, which is the body
            // orderBody built.
            api.API_CREATE_ORDER -> Ion.with(this).load(Const.POST, apitype).setTimeout(30000)
                    .apply { setJsonObjectBody(apiRequest) }
            else -> null
        }
    }

    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        val api = api!!
        when (apitype) {
            api.API_USER_DETAILS -> {
                // The billing object becomes a map through the type token. A reply with no billing
                // gives an empty map.
                val billing: HashMap<String, Any?> = Gson().fromJson(
                        (jsonstring.optJSONObject("billing") ?: JSONObject()).toString(), CheckoutCheckNullTypeToken().type) ?: HashMap()
                for ((key, input) in inputs) {
                    val value = billing[key]?.toString().orEmpty()
                    // Only empty fields are filled, so text the user already typed is kept.
                    if (value.isNotEmpty() && input.text.isNullOrEmpty()) input.setText(value)
                }
                val country = billing["country"]?.toString().orEmpty()
                // The customer's country becomes the preferred one, so a later API_GET_COUNTRIES
                // reply still lists it first.
                if (country.isNotEmpty() && country != country()) {
                    preferredCountry = country
                    setCountries(country)
                }
            }
            api.API_SHIPPING_METHODS -> {
                val methods = ArrayList<ShippingZoneMethods>()
                for (i in 0 until jsonArray.length()) {
                    methods.add(Gson().fromJson(jsonArray.getJSONObject(i).toString(), ShippingZoneMethods::class.java))
                }
                // A new method list clears the earlier choice and its cost, so the totals drop the
                // old shipping amount.
                shippingMethod = null
                shippingCost = 0f
                findViewById<TextView>(R.id.noShipping).visibility = if (methods.isEmpty()) View.VISIBLE else View.GONE
                shippingRecycler.adapter = NewShippingMethodAdapter(methods, this, this)
                showTotals()
            }
            api.API_PAYMENT_GATEWAYS -> {
                paymentGroup.removeAllViews()
                // The old listener is detached first, so rebuilding the buttons does not report
                // choices through it.
                paymentGroup.setOnCheckedChangeListener(null)
                for (i in 0 until jsonArray.length()) {
                    val gateway = jsonArray.getJSONObject(i)
                    // Gateways without an enabled flag count as enabled.
                    if (!gateway.optBoolean("enabled", true)) continue
                    val button = RadioButton(this)
                    button.id = View.generateViewId()
                    button.text = gateway.optString("title")
                    // The gateway JSON is kept on the button so the checked-change listener can
                    // read its id and title.
                    button.tag = gateway
                    paymentGroup.addView(button)
                }
                paymentGroup.setOnCheckedChangeListener { group, checkedId ->
                    val gateway = group.findViewById<View>(checkedId)?.tag as JSONObject? ?: return@setOnCheckedChangeListener
                    methodclick(gateway.optString("id"), gateway.optString("title"))
                }
                // check() fires the listener, so the first gateway becomes paymentId without any
                // tap.
                if (paymentGroup.childCount > 0) paymentGroup.check(paymentGroup.getChildAt(0).id)
            }
            api.API_CREATE_ORDER -> orderPlaced(jsonstring)
            api.API_GET_COUNTRIES -> {
                // Stored for later use, then both spinners are refilled with the current preferred
                // country first.
                SharedPreference.getInstance().masterCountryCodeList = parseCountries(jsonArray)
                setCountries(preferredCountry)
            }
        }
    }

    /** The order exists: the applied coupon and points are used up; then thanks, or payment in the web view. */
    private fun orderPlaced(order: JSONObject) {
        val prefs = SharedPreference.getInstance()
        // The coupon and reward values are cleared on both paths, once the order exists.
        prefs.removeCoupon()
        prefs.putString(Constants.rewardDiscountAmount, "")
        prefs.putString(Constants.rewardPointsToCalculate, "")
        val paymentUrl = order.optString("payment_url")
        // An offline method, or a reply with no payment_url, empties the cart and goes to the
        // thanks screen. Otherwise the cart is kept and payment continues in the web view.
        if (order.optString("payment_method") in OFFLINE_PAYMENTS || paymentUrl.isEmpty()) {
            prefs.setCartProductsArrayList(arrayListOf())
            prefs.putString(Constants.TOTAL_PRICE_OF_CART, "")
            startActivity(Intent(this, Activity_Thanks::class.java))
        } else {
            val extra = Bundle()
            extra.putString("checkOutUrl", paymentUrl)
            extra.putString("callingClass", Const.FROM_PAYMENT_ACTIVITY)
            extra.putString("order_id", order.optString("id"))
            startActivity(Intent(this, WebViewActivity::class.java).putExtra("extra", extra))
        }
        // Either way this screen closes, so going back does not return to a form that has already
        // been posted.
        finish()
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        Toast.makeText(this, jsonstring, Toast.LENGTH_SHORT).show()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onDestroy() {
        if (nc.mprogress?.isShowing == true) nc.mprogress?.dismiss()
        super.onDestroy()
    }

    companion object {
        /** Payment methods settled outside the app: the order is placed on hold and nothing is paid online. */
        val OFFLINE_PAYMENTS = setOf("bacs", "cod", "cheque")
    }
}

/**
 * Sets the layout's R.id.toolbar as the action bar with an up arrow and [title], in the store's
 * header colours.
 */
internal fun AppCompatActivity.setupStoreToolbar(title: CharSequence): Toolbar {
    val toolbar = findViewById<Toolbar>(R.id.toolbar)
    setSupportActionBar(toolbar)
    // The up arrow is enabled before the tint below, so navigationIcon already exists when it is
    // tinted.
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    supportActionBar?.title = title
    val style = SharedPreference.getInstance().selectedStore?.theme?.base_style
    if (style != null) {
        // Store colours go through Helper.colorcodeverify before Color.parseColor.
        toolbar.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(style.header_primary_color)))
        toolbar.setTitleTextColor(Color.parseColor(Helper.colorcodeverify(style.header_secondary_color)))
        toolbar.navigationIcon?.setTint(Color.parseColor(Helper.colorcodeverify(style.header_secondary_color)))
    }
    return toolbar
}

/**
 * The cart as WooCommerce line items: a variation is sent as its parent product_id with its own
 * id as variation_id.
 */
internal fun cartLineItems(cart: List<Product>): JsonArray {
    val lines = JsonArray()
    for (p in cart) {
        val line = JsonObject()
        // A null or 0 parentId marks a product that is not a variation.
        if (p.parentId == null || p.parentId == 0) {
            line.addProperty("product_id", p.id)
        } else {
            line.addProperty("product_id", p.parentId)
            line.addProperty("variation_id", p.id)
        }
        line.addProperty("quantity", p.quantity)
        lines.add(line)
    }
    return lines
}

/** The API_GET_COUNTRIES reply, as stored in SharedPreference.masterCountryCodeList. */
internal fun parseCountries(array: JSONArray): ArrayList<Countries> {
    val countries = ArrayList<Countries>()
    for (i in 0 until array.length()) countries.add(Gson().fromJson(array.getJSONObject(i).toString(), Countries::class.java))
    return countries
}

/** Colours a button with the store's button colours. */
internal fun styleStoreButton(button: TextView) {
    // With no store style, the button keeps the colours from its layout.
    val style = SharedPreference.getInstance().selectedStore?.theme?.base_style ?: return
    button.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(style.button_color)))
    button.setTextColor(Color.parseColor(Helper.colorcodeverify(style.button_text_color)))
}
