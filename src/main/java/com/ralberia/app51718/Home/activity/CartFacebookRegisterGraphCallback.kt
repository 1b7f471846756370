/*
 * Receives the Graph API me-request JSON started by CartFacebookRegisterCallback, logs it, then
 * hands it to getfacebookProfileInfoRegister.
 */
package com.ralberia.app51718.Home.activity

import android.util.Log
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import org.json.JSONObject

internal class CartFacebookRegisterGraphCallback(private val callback: CartFacebookRegisterCallback) :
    GraphRequest.GraphJSONObjectCallback {
    override fun onCompleted(`object`: JSONObject, response: GraphResponse) {
        Log.e("SIGNUP_FACEBOOK", `object`.toString())
        callback.activity.getfacebookProfileInfoRegister(`object`)

    }
}
