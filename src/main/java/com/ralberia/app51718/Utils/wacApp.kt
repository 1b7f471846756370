/*
 * Stores the running application in a static field on creation, then prepares the preferences
 * wrapper and Firebase before any screen starts.
 */
package com.ralberia.app51718.Utils

import android.app.Application
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.firebase.FirebaseApp

/**
 * The app's Application. It keeps itself in [instance] so that [SharedPreference] can reach the
 * preferences without a Context from its callers.
 */
class wacApp : Application() {

    override fun onCreate() {
        super.onCreate()
        // This must come before SharedPreference.getInstance, which throws while instance is still
        // null.
        instance = this
        SharedPreference.getInstance()
        // Firebase from the app's own google-services resources (values/firebase.xml).
        FirebaseApp.initializeApp(this)
    }

    companion object {
        /** The running application; set in [onCreate]. */
        @JvmStatic
        var instance: wacApp? = null
            /**
             * Only onCreate sets this; other code only reads it, and it stays null until then.
             */
            private set

        /** Demo builds let the store be picked at start; this build is not one. */
        var IS_DEMO = false

        /** Google sign-in client of the signed-in user, signed out and revoked on logout. */
        var mGoogleSignInClient: GoogleSignInClient? = null
    }
}
