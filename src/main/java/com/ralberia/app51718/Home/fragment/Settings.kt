/*
 * Settings screen hosted by SettingsActivity: it inflates its layout, sets the host's toolbar
 * title, and opens StoreAndCurrency when the store row is tapped. The MainFragment callbacks are
 * overridden with empty bodies, and getAPIB returns null.
 */
package com.ralberia.app51718.Home.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment

import com.google.gson.JsonObject
import com.koushikdutta.ion.builder.Builders
import com.ralberia.app51718.Home.activity.SettingsActivity
import com.ralberia.app51718.R
import com.ralberia.app51718.common.MainFragment
import com.ralberia.app51718.constants.Constants

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class Settings : MainFragment() {
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after super.onViewCreated, when view already returns the root inflated in
        // onCreateView, so the !! in initViews holds.
        initViews(view)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_settings, container, false)


    }

    @Throws(JSONException::class)
    override fun SuccessCallBack(
            jsonstring: JSONObject,
            apitype: String,
            method: String,
            jsonArray: JSONArray,
            apiRequest: JsonObject
    ) {
    }

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        return null
    }

    companion object {

        /**
         * Creates a new Settings with no arguments.
         */
        fun newInstance(): Fragment {
            return Settings()

        }

    }

    /**
     * The host must be a SettingsActivity, otherwise the cast throws ClassCastException.
     */
    private fun initViews(v: View) {
        (lifecycleActivity as SettingsActivity).setToolbarTitle(resources.getString(R.string.settings))

        // replace swaps out whatever fragment fills R.id.container. addToBackStack under
        // Constants.storeAndCurrency lets a back press bring Settings back.
        view!!.findViewById<RelativeLayout>(R.id.storeLay).setOnClickListener { view: View? ->

            lifecycleActivity!!.supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.container, StoreAndCurrency.newInstance())
                    .addToBackStack(Constants.storeAndCurrency)
                    .commit()

        }

    }
}
