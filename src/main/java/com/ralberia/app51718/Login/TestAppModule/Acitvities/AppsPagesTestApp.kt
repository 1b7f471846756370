/*
 * Lists the portal account's apps and lets the user open one. onCreate starts the GET through
 * NetworkCall, which takes the request from getAPIB and answers through SuccessCallBack or
 * ErrorCallBack. Reply objects are kept in `apps`, and the ListView shows their app_name values in
 * the same order, so a tapped position indexes straight into `apps`. Choosing an app writes its
 * client credentials to SharedPreference and moves to Splash. Logout sets IS_PORTAL_SESSION to
 * false and returns to the portal sign-in.
 */
package com.ralberia.app51718.Login.TestAppModule.Acitvities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.ralberia.app51718.Login.TestAppModule.Apis
import com.ralberia.app51718.Login.activity.Splash
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Const
import com.ralberia.app51718.Utils.Network.NetworkCall
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants
import org.json.JSONArray
import org.json.JSONObject

/**
 * Demo builds: the portal account's apps (GET [Apis.apps], a list of {app_name, client_id,
 * client_secret}, bare or under "data"). Picking one stores its client credentials and restarts the
 * app on it through [Splash]; "Logout" ends the portal session.
 */
class AppsPagesTestApp : AppCompatActivity(), NetworkCall.MyNetworkCallBack {

    private val apis = Apis()
    private val apps = ArrayList<JSONObject>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apps_pages_testapp)
        val list = findViewById<ListView>(R.id.appsList)
        // Positions line up with `apps` because the adapter is built from that list in order. Rows
        // exist only after a successful load.
        list.setOnItemClickListener { _, _, position, _ -> openApp(apps[position]) }
        findViewById<View>(R.id.logoutTestApp).setOnClickListener {
            SharedPreference.getInstance().putBoolean(Constants.IS_PORTAL_SESSION, false)
            startActivity(Intent(this, LoginActivityTestApp::class.java))
            finish()
        }
        NetworkCall(this, this).NetworkAPICall(apis.apps, true, Const.GET, JsonObject())
    }

    private fun openApp(app: JSONObject) {
        val prefs = SharedPreference.getInstance()
        prefs.putString(Constants.AMS_CLIENT_ID, app.optString("client_id"))
        prefs.putString(Constants.AMS_CLIENT_SECRET, app.optString("client_secret"))
        prefs.putBoolean(Constants.IS_PORTAL, true)
        // Drops the selected store, which was chosen under the previous app's credentials.
        prefs.setSelectedStore(null)
        startActivity(Intent(this, Splash::class.java))
        finish()
    }

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        // Only the apps URL gets a builder: a bodiless GET with a 15-second timeout. Any other key
        // yields null.
        return if (apitype == apis.apps) Ion.with(this).load(Const.GET, apis.apps).setTimeout(15000) else null
    }

    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        // Both reply shapes are accepted. {"data": [..]} uses the array under data; a bare
        // top-level array arrives in jsonArray and is used when data is absent.
        val array = jsonstring.optJSONArray("data") ?: jsonArray
        // Clearing first means a later successful load replaces the list instead of appending to
        // it.
        apps.clear()
        for (i in 0 until array.length()) apps.add(array.getJSONObject(i))
        findViewById<ListView>(R.id.appsList).adapter =
                ArrayAdapter(this, android.R.layout.simple_list_item_1, apps.map { it.optString("app_name") })
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        Toast.makeText(this, jsonstring, Toast.LENGTH_SHORT).show()
    }
}
