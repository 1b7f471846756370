// Stand-in for com.google.firebase.auth.AuthResult (Firebase Auth).
// This is a stand-in: the Firebase Auth service is not reachable here, so no sign-in ever yields one.
package com.google.firebase.auth;

/** Result of a successful sign-in. */
public interface AuthResult {
}
