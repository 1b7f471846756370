/*
 * Handles the Facebook login result for the Signin screen. On success it stores the token on
 * signin, signs in to Firebase with a credential built from that token and, at the same time, asks
 * the Graph API for the user's profile. The Firebase result only logs, or shows an
 * authentication-failed toast on failure, while the profile JSON goes to
 * signin.getfacebookProfileInfo. Both requests run asynchronously, so their callbacks may finish
 * in either order. Cancel and error only log.
 */
package com.ralberia.app51718.Login.fragment

import android.content.ContentValues.TAG
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.annotation.NonNull
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginResult
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FacebookAuthProvider
import com.ralberia.app51718.R
import org.json.JSONObject

class SigninFacebookCallback(private val signin: Signin) : FacebookCallback<LoginResult> {

    override fun onSuccess(@NonNull loginResult: LoginResult) {
        // The raw token string is stored on signin before either asynchronous request starts.
        signin.fbAccessToken = loginResult.getAccessToken().getToken()
        Log.e("AccessToken", loginResult.getAccessToken().toString())
        val credential = FacebookAuthProvider.getCredential(loginResult.getAccessToken().getToken())
        signin.auth.signInWithCredential(credential)
                .addOnCompleteListener(object : OnCompleteListener<AuthResult> {
                    override fun onComplete(@NonNull task: Task<AuthResult>) {
                        if (task.isSuccessful()) {
                            // Sign in success
                            Log.d(TAG, "signInWithCredential:success")
                            signin.auth.getCurrentUser()
                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w(TAG, "signInWithCredential:failure", task.getException())
                            // The toast uses signin.ctx and signin's string resource, so it needs
                            // the signin fragment still attached when Firebase answers.
                            Toast.makeText(signin.ctx, signin.getString(R.string._authentication_failed),
                                    Toast.LENGTH_SHORT).show()
                        }
                    }
                })
        val request = GraphRequest.newMeRequest(loginResult.getAccessToken(), object : GraphRequest.GraphJSONObjectCallback {
            override fun onCompleted(`object`: JSONObject, response: GraphResponse?) {

                Log.e("SIGNUP_FACEBOOK", `object`.toString())
                signin.getfacebookProfileInfo(`object`)


            }
        })
        val parameters = Bundle()
        // The fields parameter limits the Graph reply to these profile fields, including friend
        // names and ids and a large picture.
        parameters.putString("fields", "id,name,email,gender,birthday,friends{name,id},picture.type(large)")
        request.setParameters(parameters)
        // executeAsync returns at once; getfacebookProfileInfo runs later, when the Graph reply
        // arrives.
        request.executeAsync()

    }

    override fun onCancel() {
        Log.e("AccessToken", "")
    }

    override fun onError(@NonNull error: FacebookException) {
        Log.e("AccessToken", "")

    }
}
