// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInClient (Google Sign-In, play-services-auth).
// This is a stand-in: Google Sign-In is not reachable here, so nobody is ever signed in; signOut and
// revokeAccess succeed, there being no account to sign out or revoke.
package com.google.android.gms.auth.api.signin;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Client for Google Sign-In; obtained from {@link GoogleSignIn#getClient}. */
public class GoogleSignInClient {
    private static final String TAG = "GoogleSignInClient";

    GoogleSignInClient() {
    }

    public Task<Void> signOut() {
        Log.d(TAG, "signOut");
        return Tasks.forResult(null);
    }

    public Task<Void> revokeAccess() {
        Log.d(TAG, "revokeAccess");
        return Tasks.forResult(null);
    }
}
