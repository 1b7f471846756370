/*
 * Receives the Graph API me-request JSON started by CartFacebookLoginCallback, logs it, then hands
 * it to getfacebookProfileInfo.
 */
package com.ralberia.app51718.Home.activity

import android.util.Log
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import org.json.JSONObject

internal class CartFacebookLoginGraphCallback(private val callback: CartFacebookLoginCallback) :
    GraphRequest.GraphJSONObjectCallback {
    override fun onCompleted(`object`: JSONObject, response: GraphResponse) {
        Log.e("SIGNUP_FACEBOOK", `object`.toString())
        callback.activity.getfacebookProfileInfo(`object`)

    }
}
