/*
 * Handles the result of the cart's Facebook sign-up, mirroring the login callback except for the
 * activity methods it calls. On success it stores the token string on CartActivity, passes the
 * access token to handleFacebookSignUpAccessToken, and asynchronously requests profile fields.
 * CartFacebookRegisterGraphCallback forwards that response to getfacebookProfileInfoRegister.
 * Cancel and error only log.
 */
package com.ralberia.app51718.Home.activity

import android.os.Bundle
import android.util.Log
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginResult

internal class CartFacebookRegisterCallback (val activity: CartActivity) :
    FacebookCallback<LoginResult> {

    override fun onSuccess(loginResult: LoginResult) {
        activity.fbAccessToken = loginResult.accessToken.token
        Log.e("AccessToken", loginResult.accessToken.toString())
        activity.handleFacebookSignUpAccessToken(loginResult.accessToken)

        val request = GraphRequest.newMeRequest(
            loginResult.accessToken,
            CartFacebookRegisterGraphCallback(this)
        )
        val parameters = Bundle()
        parameters.putString("fields", "id,name,email,gender,birthday,friends{name,id},picture.type(large)")
        request.parameters = parameters
        request.executeAsync()
    }

    override fun onCancel() {
        Log.e("AccessToken", "")
    }

    override fun onError(error: FacebookException) {
        Log.e("AccessToken", "")
    }
}
