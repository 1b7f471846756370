/*
 * Lets the user apply coupon codes to the cart and remove applied ones. A code is checked locally
 * for blanks and duplicates, then posted with the cart lines and the codes already applied. The
 * reply is parsed into an ApplyCouponResult, merged with the applied list, and saved together with
 * the recomputed discount sum. The screen then closes. Removing a coupon takes the same
 * saveCoupons path, so the stored list and the sum always change together.
 */
package com.ralberia.app51718.NewScreens

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.ralberia.app51718.Home.activity.cartLineItems
import com.ralberia.app51718.Home.activity.setupStoreToolbar
import com.ralberia.app51718.Home.activity.styleStoreButton
import com.ralberia.app51718.ModelClasses.ApplyCouponResult
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Const
import com.ralberia.app51718.Utils.JsonDeserializerWithOptions
import com.ralberia.app51718.Utils.Network.API
import com.ralberia.app51718.Utils.Network.NetworkCall
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/**
 * Coupon entry of the cart (extra "extra"{"Amount": the cart total as shown}). The code is checked
 * by the server against the cart (API_APPLY_COUPON), which answers the coupon with its discount
 * for this cart; applied coupons are kept in SharedPreference.multiCouponArrayList and their
 * discounts summed in Constants.COUPON_SUM, which the cart subtracts. Applied coupons can be
 * removed here.
 */
class CouponActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {

    /**
     * Created in onCreate, before any click can start a request.
     */
    private lateinit var nc: NetworkCall
    private val api: API = API.getInstance()
    private lateinit var couponInput: EditText
    private lateinit var errorText: TextView
    private lateinit var appliedList: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon)
        setupStoreToolbar(getString(R.string.apply_coupon))
        nc = NetworkCall(this, this)
        // An intent without the bundle or "Amount" shows an empty total.
        val amount = intent.getBundleExtra("extra")?.getString("Amount").orEmpty()
        findViewById<TextView>(R.id.couponAmount).text = getString(R.string.order_total) + ": " + amount
        couponInput = findViewById(R.id.couponInput)
        errorText = findViewById(R.id.couponError)
        appliedList = findViewById(R.id.appliedCoupons)
        val apply = findViewById<TextView>(R.id.applyCouponBtn)
        styleStoreButton(apply)
        apply.setOnClickListener { applyCoupon() }
        // Lists the coupons already applied as soon as the screen opens.
        showApplied()
    }

    private fun applyCoupon() {
        val code = couponInput.text.toString().trim()
        errorText.visibility = View.GONE
        when {
            code.isEmpty() -> showError(getString(R.string.enter_coupon))
            // The match ignores case, so "save10" is refused when "SAVE10" is already applied, and
            // no request is sent.
            SharedPreference.getInstance().multiCouponArrayList.any { it.code.equals(code, ignoreCase = true) } ->
                showError(getString(R.string.coupon_already_applied))
            else -> nc.NetworkAPICall(api.API_APPLY_COUPON, true, Const.POST, requestBody(code))
        }
    }

    /** The applied coupons, each with its discount and a "Remove". */
    private fun showApplied() {
        // Rows are rebuilt from scratch on each call; without clearing, every save would add the
        // rows again.
        appliedList.removeAllViews()
        val coupons = SharedPreference.getInstance().multiCouponArrayList
        for (coupon in coupons) {
            val row = LinearLayout(this)
            row.gravity = Gravity.CENTER_VERTICAL
            val text = TextView(this)
            // For example, code "save10" with discount "5.00" and symbol "$" reads "SAVE10
            // -$5.00". Locale.ROOT keeps the upper-casing the same on every device language.
            text.text = coupon.code.orEmpty().uppercase(Locale.ROOT) + "   -" + Constants.currencySymbol + coupon.coupon_discount
            row.addView(text, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            val remove = TextView(this)
            remove.setText(R.string.remove)
            remove.setPadding(24, 24, 24, 24)
            // The coupon is matched by identity, so only this entry is dropped, and the sum is
            // recomputed from what remains.
            remove.setOnClickListener { saveCoupons(coupons.filter { it !== coupon }) }
            row.addView(remove)
            appliedList.addView(row)
        }
    }

    /** Stores [coupons] and the sum of their discounts, or clears both when none is left. */
    private fun saveCoupons(coupons: List<ApplyCouponResult>) {
        val prefs = SharedPreference.getInstance()
        if (coupons.isEmpty()) {
            // With nothing left, the stored list and the sum are cleared through removeCoupon()
            // instead of saving an empty list.
            prefs.removeCoupon()
        } else {
            prefs.multiCouponArrayList = ArrayList(coupons)
            // Thousands commas are stripped before parsing, and unreadable discounts count as 0.
            // For example, "1,250.00" and "5.5" sum to 1255.5.
            val sum = coupons.sumOf { it.coupon_discount?.replace(",", "")?.toDoubleOrNull() ?: 0.0 }
            // Locale.ENGLISH keeps the decimal point a dot, so the sum is stored as "1255.50" on
            // any device.
            prefs.putString(Constants.COUPON_SUM, String.format(Locale.ENGLISH, "%.2f", sum))
        }
        showApplied()
    }

    private fun showError(message: String) {
        errorText.text = message
        errorText.visibility = View.VISIBLE
    }

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        // Only the coupon request is built here; any other type gets null.
        if (apitype != api.API_APPLY_COUPON) return null
        // Posts the JSON body with a 30-second timeout.
        return Ion.with(this).load(Const.POST, apitype).setTimeout(30000).apply { setJsonObjectBody(apiRequest) }
    }

    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        if (apitype != api.API_APPLY_COUPON) return
        // A reply that cannot be parsed shows the generic API error and leaves the applied coupons
        // unchanged.
        val coupon = parseCoupon(jsonstring) ?: return showError(getString(R.string.exception_api_error_message))
        val applied = SharedPreference.getInstance().multiCouponArrayList
        // An individual-use coupon cannot be combined with others, so it replaces them.
        val keep = if (coupon.individual_use == "yes" || applied.any { it.individual_use == "yes" }) emptyList() else applied
        saveCoupons(keep + coupon)
        couponInput.setText("")
        Toast.makeText(this, getString(R.string.coupon_applied), Toast.LENGTH_SHORT).show()
        // The screen closes after a successful apply, so another code is entered by opening it
        // again.
        finish()
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        // The text from the network layer is shown as is, and nothing is saved.
        showError(jsonstring)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onDestroy() {
        // Dismisses the progress dialog if it is still showing when the activity goes away, since
        // a dialog left open would leak its window.
        if (nc.mprogress?.isShowing == true) nc.mprogress?.dismiss()
        super.onDestroy()
    }

    companion object {
        /** The API_APPLY_COUPON request for [code] and the cart, with the coupons already applied. */
        fun requestBody(code: String): JsonObject {
            val prefs = SharedPreference.getInstance()
            val applied = JsonArray()
            // Sending the codes already applied lets the server judge the new code against them.
            for (c in prefs.multiCouponArrayList) applied.add(c.code)
            val body = JsonObject()
            body.addProperty("code", code)
            body.add("line_items", cartLineItems(prefs.cartProductsArrayList))
            body.add("applied_coupons", applied)
            body.addProperty("customer_id", prefs.getString(Constants.customerId))
            body.addProperty("customer_email", prefs.getString(Constants.email))
            return body
        }

        /** The coupon answered by API_APPLY_COUPON, or null when it lacks a required field. */
        fun parseCoupon(json: JSONObject): ApplyCouponResult? = try {
            // A new Gson is built on every call, with the custom deserializer registered only for
            // ApplyCouponResult.
            GsonBuilder().registerTypeAdapter(ApplyCouponResult::class.java, JsonDeserializerWithOptions<ApplyCouponResult>())
                    .create().fromJson(json.toString(), ApplyCouponResult::class.java)
        } catch (e: JsonParseException) {
            null
        }
    }
}
