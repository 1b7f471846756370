// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn (Google Sign-In, play-services-auth).
// This is a stand-in: Google Sign-In is not reachable here.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        // Ignores both arguments; the real getClient returns a client set up by the given options.
        return new GoogleSignInClient();
    }
}
