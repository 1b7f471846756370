/*
 * Shows the no_internet layout and implements the network callback interface with empty bodies, so
 * every callback it receives is ignored. Pressing back is also swallowed, because the override
 * does nothing.
 */
package com.ralberia.app51718.Home.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.JsonObject
import com.koushikdutta.ion.builder.Builders
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Network.NetworkCall
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class NoInternetActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack{
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.no_internet)
        initViews();

    }

    /**
     * Runs after setContentView, so view lookups placed here would find the inflated layout. The
     * body is empty.
     */
    private fun initViews() {
    }

    /**
     * On back press function
     */

    override fun onBackPressed() {
    }

    /**
     * Errors are dropped without any message.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
    }

    @Throws(JSONException::class)
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
    }

    /**
     * Returning null means no request builder is supplied, whatever the API type.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        return null
    }
}
