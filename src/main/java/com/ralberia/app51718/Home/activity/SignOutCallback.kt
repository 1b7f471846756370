/*
 * A single shared instance, declared as an object, so the same callback can be given to any Graph
 * request that should end in sign-out.
 */
package com.ralberia.app51718.Home.activity

import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginManager
import com.google.firebase.auth.FirebaseAuth

/**
 * Graph response is ignored; both Facebook and Firebase sessions are ended whether the request
 * succeeded or failed.
 */
object SignOutCallback : GraphRequest.Callback {
    override fun onCompleted(response: GraphResponse?) {
        // Facebook is logged out first, then Firebase; neither step reads the response.
        LoginManager.getInstance().logOut()
        FirebaseAuth.getInstance().signOut()
    }
}
