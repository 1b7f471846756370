// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInOptions (Google Sign-In, play-services-auth).
// This is a stand-in: Google Sign-In is not reachable here.
package com.google.android.gms.auth.api.signin;

/** Options for {@link GoogleSignIn#getClient}. */
public final class GoogleSignInOptions {
    /**
     * Holds no settings here; the real DEFAULT_SIGN_IN asks for the user's ID and basic profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }
}
