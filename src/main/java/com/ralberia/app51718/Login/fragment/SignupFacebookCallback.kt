/*
 * Handles the Facebook login result for the Signup screen. On success it stores the token on
 * signup and requests the user's Graph profile. Unlike the sign-in callback, it passes the token
 * on only after the profile arrives. Cancel and error only log.
 */
package com.ralberia.app51718.Login.fragment

import android.os.Bundle
import android.util.Log
import androidx.annotation.NonNull
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginResult
import org.json.JSONObject

class SignupFacebookCallback(private val signup: Signup) : FacebookCallback<LoginResult> {

    override fun onSuccess(@NonNull loginResult: LoginResult) {
        signup.fbAccessToken = loginResult.getAccessToken().getToken()
        Log.e("AccessToken", loginResult.getAccessToken().toString())
        val request = GraphRequest.newMeRequest(loginResult.getAccessToken(), object : GraphRequest.GraphJSONObjectCallback {
            override fun onCompleted(`object`: JSONObject, response: GraphResponse?) {
                Log.e("SIGNUP_FACEBOOK", `object`.toString())
                signup.getfacebookProfileInfo(`object`)
                // This runs after getfacebookProfileInfo, so the profile is handled before the
                // token is passed to handleFacebookAccessToken.
                signup.handleFacebookAccessToken(loginResult.getAccessToken())

            }
        })
        val parameters = Bundle()
        parameters.putString("fields", "id,name,email,gender,birthday,friends{name,id},picture.type(large)")
        request.setParameters(parameters)
        request.executeAsync()

    }

    override fun onCancel() {
        Log.e("AccessToken", "")
    }

    override fun onError(@NonNull error: FacebookException) {
        Log.e("AccessToken", "")

    }
}
