/*
 * Lets a customer spend reward points against the cart. onCreate reads the order total from the
 * launching intent and the redeem settings and last known balance from SharedPreference, draws the
 * screen through showBalance, then asks the server for fresh user details. redeem checks the
 * entered points and posts the cart lines, customer and coupon sum. SuccessCallBack stores either
 * the new balance or the returned discount and points, then redraws. showBalance rereads the
 * stored applied points on every call, so whichever reply arrives last, the screen reflects both.
 */
package com.ralberia.app51718.NewScreens

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.ralberia.app51718.Home.activity.cartLineItems
import com.ralberia.app51718.Home.activity.setupStoreToolbar
import com.ralberia.app51718.Home.activity.styleStoreButton
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Const
import com.ralberia.app51718.Utils.Network.API
import com.ralberia.app51718.Utils.Network.NetworkCall
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants
import org.json.JSONArray
import org.json.JSONObject

/**
 * Redeem reward points on the cart (WooCommerce Points and Rewards; extra "extra"{"Amount",
 * "quantity"}). Shows the customer's balance (API_USER_DETAILS); the points entered are priced by
 * the server for this cart (REDEEM_POINTS), and the discount and points are kept in
 * Constants.rewardDiscountAmount / rewardPointsToCalculate, which the cart subtracts and the
 * order sends. The applied points can be removed (RedeemRemovePointsClickListener).
 */
class RedeemRewardsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {

    /**
     * The view fields are filled in onCreate before any other method runs; the !! uses elsewhere
     * rely on that order.
     */
    var points: TextView? = null
    var rewardBalance: String? = null
    var pointsRelate: View? = null
    var alertRelate: View? = null
    var applyRedeem: View? = null
    var minimum: TextView? = null
    var pointsCard: View? = null
    var pointsField: EditText? = null
    private var pointsApplied: TextView? = null
    /**
     * Created in onCreate before either request is made; onDestroy also reads it.
     */
    private lateinit var nc: NetworkCall
    private val api: API = API.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_redeem_rewards)
        setupStoreToolbar(getString(R.string.redeem_rewards))
        nc = NetworkCall(this, this)
        val extra = intent.getBundleExtra("extra")
        // A missing extra or "Amount" leaves the label ending in ": " with no amount after it.
        findViewById<TextView>(R.id.redeemAmount).text = getString(R.string.order_total) + ": " + extra?.getString("Amount").orEmpty()
        points = findViewById(R.id.points)
        pointsRelate = findViewById(R.id.pointsRelate)
        alertRelate = findViewById(R.id.alertRelate)
        applyRedeem = findViewById(R.id.applyRedeem)
        minimum = findViewById(R.id.minimum)
        pointsCard = findViewById(R.id.pointsCard)
        pointsField = findViewById(R.id.pointsField)
        pointsApplied = findViewById(R.id.pointsApplied)
        styleStoreButton(applyRedeem as TextView)
        val settings = SharedPreference.getInstance().redeemPointsSettings
        val limits = ArrayList<String>()
        // Blank settings are skipped. Only the minimum gets the currency symbol, and with neither
        // limit set the text is empty.
        settings?.wcPointsRewardsCartMinDiscount?.takeIf { it.isNotBlank() }?.let { limits.add(getString(R.string.min_discount, Constants.currencySymbol + it)) }
        settings?.wcPointsRewardsCartMaxDiscount?.takeIf { it.isNotBlank() }?.let { limits.add(getString(R.string.max_discount, it)) }
        minimum!!.text = limits.joinToString("\n")
        // The fallback "0" keeps showBalance and redeem working with a number before the server's
        // balance arrives.
        rewardBalance = SharedPreference.getInstance().getString(Constants.rewardPoints).ifEmpty { "0" }
        // Without partial redemption the whole balance is redeemed at once.
        if (settings?.wcPointsRewardsPartialRedemptionEnabled != "yes") pointsField!!.isEnabled = false
        applyRedeem!!.setOnClickListener { redeem() }
        findViewById<View>(R.id.removePoints).setOnClickListener(RedeemRemovePointsClickListener(this))
        findViewById<View>(R.id.redeemDone).setOnClickListener { finish() }
        // Draws from stored values first; the API_USER_DETAILS reply redraws with the server's
        // balance.
        showBalance()
        // The empty body is only a placeholder, since getAPIB builds GET requests without one.
        nc.NetworkAPICall(api.API_USER_DETAILS, false, Const.GET, JsonObject())
    }

    /** The entry form, or the applied points when some are applied already. */
    private fun showBalance() {
        // Null when nothing is stored or the stored text is not an integer, and then only the
        // balance is shown.
        val applied = SharedPreference.getInstance().getString(Constants.rewardPointsToCalculate).toIntOrNull()
        val balance = rewardBalance?.toIntOrNull() ?: 0
        if (!pointsField!!.isEnabled) pointsField!!.setText(balance.toString())
        if (applied == null) {
            points!!.text = balance.toString()
            return
        }
        // Remaining points are the balance minus the applied points, never below zero: a balance
        // of 500 with 200 applied shows 300, and a balance of 100 with 200 applied shows 0.
        points!!.text = (balance - applied).coerceAtLeast(0).toString()
        pointsApplied!!.text = getString(R.string.points_applied, applied,
                Constants.currencySymbol + SharedPreference.getInstance().getString(Constants.rewardDiscountAmount))
        // Swaps the entry form for the applied-points card; showBalance never makes these views
        // visible again.
        pointsRelate!!.visibility = View.GONE
        alertRelate!!.visibility = View.GONE
        applyRedeem!!.visibility = View.GONE
        minimum!!.visibility = View.GONE
        pointsCard!!.visibility = View.VISIBLE
    }

    private fun redeem() {
        val balance = rewardBalance?.toIntOrNull() ?: 0
        // When the field is disabled the whole balance is taken. Otherwise the trimmed text is
        // parsed, and anything that is not an integer gives null.
        val wanted = if (pointsField!!.isEnabled) pointsField!!.text.toString().trim().toIntOrNull() else balance
        // Rejects a missing, zero, negative or larger-than-balance amount before any request: with
        // a balance of 300, entering 350 shows the error naming 300.
        if (wanted == null || wanted <= 0 || wanted > balance) {
            pointsField!!.error = getString(R.string.invalid_points, balance)
            return
        }
        val prefs = SharedPreference.getInstance()
        val body = JsonObject()
        body.add("line_items", cartLineItems(prefs.cartProductsArrayList))
        body.addProperty("customer_id", prefs.getString(Constants.customerId))
        body.addProperty("customer_email", prefs.getString(Constants.email))
        // The server prices these points for the listed cart lines, customer and coupon sum; the
        // discount comes back in the reply.
        body.addProperty("points_to_redeem", wanted)
        body.addProperty("coupon_discount", prefs.getString(Constants.COUPON_SUM))
        nc.NetworkAPICall(api.REDEEM_POINTS, true, Const.POST, body)
    }

    /**
     * Builds the Ion request NetworkCall runs for each type, with a 30000 ms timeout; any other
     * type returns null.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        return when (apitype) {
            api.API_USER_DETAILS -> Ion.with(this).load(Const.GET, apitype).setTimeout(30000)
            // Only the redeem request carries the JSON body.
            api.REDEEM_POINTS -> Ion.with(this).load(Const.POST, apitype).setTimeout(30000).apply { setJsonObjectBody(apiRequest) }
            else -> null
        }
    }

    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        when (apitype) {
            api.API_USER_DETAILS -> {
                // optString falls back to the current balance when the key is absent. The value is
                // saved so the next opening starts from it.
                rewardBalance = jsonstring.optString("ams-rewards-points-balance", rewardBalance)
                SharedPreference.getInstance().putString(Constants.rewardPoints, rewardBalance)
                showBalance()
            }
            api.REDEEM_POINTS -> {
                // Both keys are read with getString, which throws when a key is absent. These two
                // preferences are what showBalance and the cart read back.
                SharedPreference.getInstance().putString(Constants.rewardDiscountAmount, jsonstring.getString("discount_amount"))
                SharedPreference.getInstance().putString(Constants.rewardPointsToCalculate, jsonstring.getString("points_redeemed"))
                showBalance()
            }
        }
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        // The error text is shown exactly as NetworkCall passes it.
        Toast.makeText(this, jsonstring, Toast.LENGTH_SHORT).show()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onDestroy() {
        // Dismisses a progress dialog still on screen, so it does not outlive the activity when
        // the screen closes mid-request.
        if (nc.mprogress?.isShowing == true) nc.mprogress?.dismiss()
        super.onDestroy()
    }
}
