/*
 * Handles the result of the cart's Facebook login. On success it stores the token string on
 * CartActivity and passes the access token to handleFacebookLoginAccessToken. It then
 * asynchronously sends a Graph API me request, whose JSON CartFacebookLoginGraphCallback forwards
 * to getfacebookProfileInfo. Cancel and error only log an empty message.
 */
package com.ralberia.app51718.Home.activity

import android.os.Bundle
import android.util.Log
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginResult

internal class CartFacebookLoginCallback (val activity: CartActivity) :
    FacebookCallback<LoginResult> {
    override fun onSuccess(loginResult: LoginResult) {
        activity.fbAccessToken = loginResult.accessToken.token
        Log.e("AccessToken", loginResult.accessToken.toString())
        activity.handleFacebookLoginAccessToken(loginResult.accessToken)

        val request = GraphRequest.newMeRequest(
            loginResult.accessToken,
            CartFacebookLoginGraphCallback(this)
        )
        val parameters = Bundle()
        // These fields decide what the me response holds, including a large picture URL and the
        // user's friends' names and ids.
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
