/*
 * Loads the signed-in customer's details into eight text inputs and a country spinner, and posts
 * them back as a profile update. Each request goes through NetworkCall with an API type; this
 * screen builds the request in getAPIB and handles the reply in SuccessCallBack or ErrorCallBack
 * by that type. The inputs map and the countryCodes list are shared by showCustomer, setCountries
 * and profileBody. The country list comes from the stored master list and is fetched only when
 * that list is empty. Logging out clears the local session and returns to Home.
 */
package com.ralberia.app51718.Home.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.ralberia.app51718.R
import com.ralberia.app51718.RoomDatabase.AppDataBase
import com.ralberia.app51718.Utils.Const
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.Network.API
import com.ralberia.app51718.Utils.Network.NetworkCall
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.Utils.wacApp
import com.ralberia.app51718.constants.Constants
import org.json.JSONArray
import org.json.JSONObject
import java.util.HashMap
import java.util.Locale

/**
 * Edit profile: the customer's names, e-mail and billing address (API_USER_DETAILS), saved with
 * API_UPDATE_PROFILE; "Logout" asks first (MyProfileActivityDeleteClick) and then ends the session
 * through API_LOGOUT.
 */
class MyProfileActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {

    var api: API? = null
    lateinit var nc: NetworkCall
    var deleteDialog: AlertDialog? = null
    /**
     * Keys are the server's JSON field names, used for the customer's top-level fields and for the
     * billing object, so one map both fills the form and builds the body.
     */
    private val inputs = HashMap<String, EditText>()
    /**
     * Country codes in spinner order: spinner position i is countryCodes[i], which profileBody and
     * the countries reply rely on.
     */
    private val countryCodes = ArrayList<String>()
    private lateinit var countrySpinner: Spinner

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profile)
        setupStoreToolbar(getString(R.string.edit_profle))
        api = API.getInstance()
        nc = NetworkCall(this, this)
        for ((key, id) in listOf("first_name" to R.id.firstName, "last_name" to R.id.lastName, "email" to R.id.email,
                "phone" to R.id.phone, "address_1" to R.id.address1, "city" to R.id.city, "state" to R.id.state,
                "postcode" to R.id.postcode)) {
            inputs[key] = findViewById(id)
        }
        // Must be set before setCountries, which writes the spinner's adapter.
        countrySpinner = findViewById(R.id.countrySpinner)
        // Fills the spinner from the stored list at once; the customer's country is moved to the
        // top later, when the details arrive.
        setCountries("")
        val save = findViewById<TextView>(R.id.saveProfile)
        styleStoreButton(save)
        // Nothing is sent unless validate passes; the reply is handled under API_UPDATE_PROFILE.
        save.setOnClickListener { if (validate()) nc.NetworkAPICall(api!!.API_UPDATE_PROFILE, true, Const.POST, profileBody()) }
        findViewById<TextView>(R.id.logoutProfile).setOnClickListener(MyProfileActivityDeleteClick(this))
        nc.NetworkAPICall(api!!.API_USER_DETAILS, true, Const.GET, JsonObject())
        // Countries are fetched only when no list is stored yet; the reply replaces the stored
        // list and rebuilds the spinner.
        if (countryCodes.isEmpty()) nc.NetworkAPICall(api!!.API_GET_COUNTRIES, false, Const.GET, JsonObject())
    }

    /**
     * Country list with the customer's country first, or else the store's default country (the
     * woocommerce_default_country setting) when it names a country.
     */
    private fun setCountries(customerCountry: String) {
        val all = SharedPreference.getInstance().masterCountryCodeList
        countryCodes.clear()
        // Only a default that names a code in the stored list counts, so a setting with an unknown
        // code falls through to the plain order.
        val default = SharedPreference.getInstance().wooCommerceSettingsList.firstOrNull {
            it.id == "woocommerce_default_country" && all.any { c -> c.code == it.value }
        }
        when {
            // With stored codes US, GB, IN: customer GB gives GB, US, IN; an empty customer
            // country with a default of IN gives IN, US, GB; with neither, the stored order stays.
            all.any { it.code == customerCountry } -> {
                countryCodes.add(customerCountry)
                all.filter(ExceptCountry(customerCountry)).mapTo(countryCodes) { it.code }
            }
            default != null -> {
                countryCodes.add(default.value.toString())
                all.filter(ExceptDefaultCountry(default)).mapTo(countryCodes) { it.code }
            }
            else -> all.mapTo(countryCodes) { it.code }
        }
        // Each code is shown as its country name in the device language; where displayCountry is
        // empty, the code itself is shown.
        countrySpinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item,
                countryCodes.map { Locale("", it).displayCountry.ifEmpty { it } })
    }

    /**
     * Stops at the first blank field in the order first name, last name, e-mail, marks it and
     * moves focus to it; a filled e-mail must then pass Helper.isValidEmailCom.
     */
    private fun validate(): Boolean {
        for (key in listOf("first_name", "last_name", "email")) {
            val input = inputs[key]!!
            if (input.text.toString().isBlank()) {
                input.error = getString(R.string.required_field)
                input.requestFocus()
                return false
            }
        }
        if (!Helper.isValidEmailCom(inputs["email"]!!.text.toString())) {
            inputs["email"]!!.error = getString(R.string.valid_email)
            inputs["email"]!!.requestFocus()
            return false
        }
        return true
    }

    private fun profileBody(): JsonObject {
        val billing = JsonObject()
        // Billing gets all eight inputs, trimmed, including the names and e-mail that are also
        // sent at the top level.
        for ((key, input) in inputs) billing.addProperty(key, input.text.toString().trim())
        // No country is sent when the spinner has no valid selection, because getOrNull returns
        // null for position -1 or a position past the list.
        countryCodes.getOrNull(countrySpinner.selectedItemPosition)?.let { billing.addProperty("country", it) }
        val body = JsonObject()
        // customer_id is read from preferences, not from the loaded details.
        body.addProperty("customer_id", SharedPreference.getInstance().getString(Constants.customerId))
        for (key in listOf("first_name", "last_name", "email")) body.addProperty(key, inputs[key]!!.text.toString().trim())
        body.add("billing", billing)
        return body
    }

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        val api = api!!
        return when (apitype) {
            // The three reads are GETs with no body; only the update carries the JSON from
            // profileBody. Each call waits up to 30 seconds.
            api.API_USER_DETAILS, api.API_LOGOUT, api.API_GET_COUNTRIES -> Ion.with(this).load(Const.GET, apitype).setTimeout(30000)
            api.API_UPDATE_PROFILE -> Ion.with(this).load(Const.POST, apitype).setTimeout(30000).apply { setJsonObjectBody(apiRequest) }
            else -> null
        }
    }

    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        val api = api!!
        when (apitype) {
            api.API_USER_DETAILS -> showCustomer(jsonstring)
            api.API_UPDATE_PROFILE -> {
                val prefs = SharedPreference.getInstance()
                // The stored first name, last name and e-mail are taken from the server's reply,
                // not the form, so the saved values are the ones the server kept.
                prefs.putString(Constants.name, jsonstring.optString("first_name"))
                prefs.putString(Constants.lname, jsonstring.optString("last_name"))
                prefs.putString(Constants.email, jsonstring.optString("email"))
                Toast.makeText(this, getString(R.string.profile_updated), Toast.LENGTH_SHORT).show()
                finish()
            }
            api.API_LOGOUT -> loggedOut()
            api.API_GET_COUNTRIES -> {
                SharedPreference.getInstance().masterCountryCodeList = parseCountries(jsonArray)
                // The country picked in the spinner stays at the top of the rebuilt list; when
                // there is no valid pick, the customer's billing country is used.
                setCountries(countryCodes.getOrNull(countrySpinner.selectedItemPosition) ?: customerCountry)
            }
        }
    }

    /**
     * The billing country from the last loaded details; empty until showCustomer runs.
     */
    private var customerCountry = ""

    private fun showCustomer(customer: JSONObject) {
        // The billing object is read as a map so any of its keys can be looked up by input key; a
        // missing billing object gives an empty map.
        val billing: HashMap<String, Any> = Gson().fromJson(
                (customer.optJSONObject("billing") ?: JSONObject()).toString(), StringAnyMapType().type) ?: HashMap()
        for ((key, input) in inputs) {
            // A non-empty top-level value wins; otherwise the billing value with the same key is
            // used, so fields the customer object lacks, such as address or postcode, come from
            // billing.
            val value = customer.optString(key).ifEmpty { billing[key]?.toString().orEmpty() }
            input.setText(value)
        }
        customerCountry = billing["country"]?.toString().orEmpty()
        setCountries(customerCountry)
    }

    /** Ends the session as the account screen does, then opens Home. */
    private fun loggedOut() {
        val prefs = SharedPreference.getInstance()
        // Cart, login session, coupon and search data are cleared, the app is marked as guest and
        // the reward fields are emptied.
        prefs.deletecartdata()
        prefs.removeloginsession()
        prefs.removeCoupon()
        prefs.removeSearchData()
        prefs.putBoolean(Constants.IS_GUEST, true)
        prefs.putString(Constants.rewardPointsToCalculate, "")
        prefs.putString(Constants.rewardDiscountAmount, "")
        // The recently viewed history is cleared off the main thread, and join waits for that
        // work, so the history is gone before Home opens.
        val thread = Thread { AppDataBase.getAppDatabase(this).recentlyViewedDao().deleteAll() }
        thread.start()
        thread.join()
        wacApp.mGoogleSignInClient?.signOut()
        if (AccessToken.getCurrentAccessToken() != null) {
            // With a current Facebook token, deleting /me/permissions through the Graph API
            // revokes the app's permissions; SignOutCallback gets the reply.
            GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE,
                    SignOutCallback).executeAsync()
        }
        deleteDialog?.dismiss()
        // CLEAR_TOP returns to a Home already in the back stack and closes the screens above it.
        startActivity(Intent(this, HomeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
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
        // Open dialogs are dismissed here so they do not outlive the activity's window.
        if (nc.mprogress?.isShowing == true) nc.mprogress?.dismiss()
        deleteDialog?.dismiss()
        super.onDestroy()
    }
}
