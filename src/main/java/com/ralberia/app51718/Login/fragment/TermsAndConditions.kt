/*
 * Shows the terms-and-conditions web page in a WebView, under a toolbar whose up arrow opens the
 * signup screen. onCreateView inflates the layout, loads the checkout base URL with
 * "terms-conditions/" added, and enables JavaScript. It then calls initViews, which installs the
 * toolbar as the host activity's action bar and turns on options-menu callbacks. The network
 * callbacks from MainFragment are left empty, and getAPIB returns null.
 */
package com.ralberia.app51718.Login.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.google.gson.JsonObject
import com.koushikdutta.ion.builder.Builders
import com.ralberia.app51718.CustomViews.AppTextViewMedium
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Network.API
import com.ralberia.app51718.common.MainFragment
import com.ralberia.app51718.constants.Constants

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class TermsAndConditions : MainFragment() {
    internal var ctx: Context? = null
    private var mWebView: WebView? = null
    internal var toolbar: Toolbar? = null
    internal lateinit var toolbar_title: AppTextViewMedium
    /**
     * Read once when the fragment is built; the page path is added straight onto it with no
     * separator.
     */
    internal var TEMP_URL = API.BASE_URL_CHECKOUT

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.terms_and_conditions, container, false)

        try

        {
            mWebView = v.findViewById<View>(R.id.webTermsConditions) as WebView

            mWebView!!.loadUrl(TEMP_URL + "terms-conditions/")

            val webSettings = mWebView!!.settings
            webSettings.javaScriptEnabled = true
            // A plain WebViewClient keeps link clicks inside this WebView rather than handing them
            // to an outside browser.
            mWebView!!.webViewClient = WebViewClient()
            // This runs inside the same try, so if an earlier step throws, the toolbar is never
            // set up and the layout is still returned.
            initViews(v)
        } catch (ex: Exception) {
            // Setup failures leave the page as it is.
        }

        return v

    }

    /**
     * The host activity must be an AppCompatActivity; otherwise the cast throws, and the try in
     * onCreateView catches it. The action bar title is set to null so only toolbar_title shows
     * text.
     */
    private fun initViews(v: View) {

        val toolbar = v.findViewById<View>(R.id.headings_toolbar) as Toolbar


        (getLifecycleActivity() as AppCompatActivity).setSupportActionBar(toolbar)

        (getLifecycleActivity() as AppCompatActivity).supportActionBar!!.setTitle(null)

        (getLifecycleActivity() as AppCompatActivity).supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        (getLifecycleActivity() as AppCompatActivity).supportActionBar!!.setDisplayShowHomeEnabled(true)


        toolbar_title = v.findViewById<View>(R.id.toolbar_title) as AppTextViewMedium

        toolbar_title.text = resources.getString(R.string.termsAndConditions)

        // Without this, onOptionsItemSelected is not called for the up arrow.
        setHasOptionsMenu(true)


    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id: Int
        id = item.itemId

        when (id) {

            android.R.id.home -> {
                // Swaps in a new Signup fragment and adds it to the back stack, so pressing back
                // returns to this page.
                requireActivity().supportFragmentManager.beginTransaction()
                    .replace(R.id.container, Signup.newInstance(), Constants.signUp)
                    .addToBackStack(Constants.signUp).commit()
            }

        }

        // True is returned for every item, including ones not handled here, so none are passed on.
        return true
    }


    override fun ErrorCallBack(jsonstring: String, apitype: String) {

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
         * Builds the fragment with no arguments bundle.
         */
        fun termsConditions(): Fragment {

            val fragmentDemo: Fragment = TermsAndConditions()

            return fragmentDemo
        }
    }
}
