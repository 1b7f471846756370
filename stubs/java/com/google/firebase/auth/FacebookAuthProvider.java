// Stand-in for com.google.firebase.auth.FacebookAuthProvider (Firebase Auth).
// This is a stand-in: the Firebase Auth service is not reachable here.
package com.google.firebase.auth;

public final class FacebookAuthProvider {
    public static final String PROVIDER_ID = "facebook.com";

    private FacebookAuthProvider() {
    }

    /** Wraps a Facebook access token as a Firebase credential. */
    public static AuthCredential getCredential(final String accessToken) {
        // The access token is dropped here; the real credential carries it to Firebase for the
        // sign-in.
        return new AuthCredential() {
            @Override
            public String getProvider() {
                return PROVIDER_ID;
            }
        };
    }
}
