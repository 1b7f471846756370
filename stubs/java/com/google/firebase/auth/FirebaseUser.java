// Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Auth).
// This is a stand-in: the Firebase Auth service is not reachable here, so there is never a signed-in user.
package com.google.firebase.auth;

/** A signed-in Firebase user. */
public abstract class FirebaseUser {
    FirebaseUser() {
    }
}
