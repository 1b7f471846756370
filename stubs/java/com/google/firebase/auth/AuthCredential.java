// Stand-in for com.google.firebase.auth.AuthCredential (Firebase Auth).
// This is a stand-in: the Firebase Auth service is not reachable here.
package com.google.firebase.auth;

/** A credential from an identity provider, to pass to {@link FirebaseAuth#signInWithCredential}. */
public abstract class AuthCredential {
    /**
     * Only getProvider is declared here; the real AuthCredential also has getSignInMethod.
     */
    AuthCredential() {
    }

    /** Provider id, e.g. "facebook.com". */
    public abstract String getProvider();
}
