/*
 * Shows a screen with a retry button that loads a store, saves it and opens HomeActivity. A tap on
 * retry goes straight to HomeActivity when SharedPreference already holds a selected store.
 * Otherwise it asks nc, which was built with this activity as its callback, to call the store
 * endpoint. getAPIB builds that request's body and SuccessCallBack handles the reply. The request
 * and requestUrl fields are filled when the request is built so that a later parse failure can
 * attach them to Crashlytics. Back must be pressed twice within TIME_INTERVAL to close the screen.
 */
package com.ralberia.app51718.Home.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.crashlytics.android.Crashlytics
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.ralberia.app51718.ModelClasses.StoreModel.StoreData
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Const
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.Network.API
import com.ralberia.app51718.Utils.Network.NetworkCall
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants

import org.json.JSONArray
import org.json.JSONObject

class NoStoreFoundActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {

    private var api: API? = null
    internal lateinit var nc: NetworkCall
    internal lateinit var retry: Button
    private var store: StoreData? = null
    /**
     * Time of the last back press that showed the toast. Starting at 0 makes the first press
     * always show it.
     */
    private var time: Long = 0
    private val TIME_INTERVAL: Long = 2000 // # milliseconds, desired time passed between two back presses.
    private var request = ""
    private var requestUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.no_store_found)
        initView()
    }

    private fun initView() {
        api = API.getInstance()
        nc = NetworkCall(this, this)
        retry = findViewById(R.id.retry)
        retry.setOnClickListener { getStore() }
    }

    private fun getStore() {
        // A saved store skips the request entirely. The store endpoint is called only when none is
        // saved.
        if (SharedPreference.getInstance().selectedStore != null) {
            startActivity(Intent(this@NoStoreFoundActivity, HomeActivity::class.java))
            finish()
        } else {
            nc.NetworkAPICall(api!!.API_STORE, true, Const.GET, JsonObject())
        }
    }

    /**
     * Builds an Ion request with a JSON body for the store endpoint. Any other apitype returns
     * null.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype == api!!.API_STORE) {
            val params = JsonObject()
            params.addProperty("type", "getstore")
            // A missing or empty saved country both send countrycode as an empty string. Any other
            // saved value is sent unchanged, so a stored value X gives
            // {"type":"getstore","countrycode":"X"}.
            if (SharedPreference.getInstance().getString(Constants.DETECTED_COUNTRY) != null){
                if (SharedPreference.getInstance().getString(Constants.DETECTED_COUNTRY) != "") {
                    params.addProperty("countrycode", SharedPreference.getInstance().getString(Constants.DETECTED_COUNTRY))
                }
                else {
                    params.addProperty("countrycode", "")
                }
            }

            else{
                params.addProperty("countrycode", "")
            }

            // Kept for the Crashlytics keys that are set when the reply fails to parse.
            request = params.toString()
            requestUrl = apitype
            Log.e("REQUEST", params.toString())
            return Ion.with(this)
                    .load(api!!.API_STORE)
                    .setTimeout(15000)
                    .setJsonObjectBody(params) as Builders.Any.B
        }
        return null
    }

    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        if (apitype == api!!.API_STORE) {
            val gson = Helper.getGson(StoreData::class.java)
            // A reply is treated as a store only when its success field equals Const.TRUE.
            // Anything else forwards the message field to ErrorCallBack.
            if (jsonstring.optString(Const.SUCCESS) == Const.TRUE) {
                val dataObject = jsonstring.getJSONObject(Const.DATA)
                try {
                    store = gson.fromJson(dataObject.toString(), StoreData::class.java)
                    // Saving the store first lets the check in getStore find it later. The
                    // currency symbol is then read back from the saved copy and stored under its
                    // own key before HomeActivity opens and this screen finishes.
                    SharedPreference.getInstance().selectedStore = store
                    api = API.getInstance()
                    val currencySymbolKey = SharedPreference.getInstance().selectedStore!!.currency_symbol.toString() + ""
                    SharedPreference.getInstance().putString(Constants.currencySymbolKey, currencySymbolKey)
                    startActivity(Intent(this@NoStoreFoundActivity, HomeActivity::class.java))
                    finish()
                } catch (e: JsonParseException) {
                    e.printStackTrace()
                    Crashlytics.setString("requestUrl", requestUrl)
                    Crashlytics.setString("request", request)
                    Crashlytics.setString("reason", e.message + "---->" + e.cause)
                    Crashlytics.logException(e)
                    startErrorActivity()
                    return
                }

            } else {
                val message = jsonstring.optString(Constants.MESSAGE)
                ErrorCallBack(message!!, apitype)
            }
        }
    }

    private fun startErrorActivity() {
        startActivity(Intent(this, ErrorActivity::class.java))
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {

    }

    override fun onBackPressed() {
        closeActivityWithDoubleClick()
    }

    private fun closeActivityWithDoubleClick() {
        // Closes only if this press comes within TIME_INTERVAL of the last toast. With the toast
        // at 10,000 ms, a press at 11,500 finishes because 12,000 > 11,500. A press at 12,500
        // shows the toast again and resets time.
        if (time + TIME_INTERVAL > System.currentTimeMillis()) {
            finish()
        } else {
            Toast.makeText(this, getString(R.string.tap_exit), Toast.LENGTH_SHORT).show()
            time = System.currentTimeMillis()
        }
    }
}
