// Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Auth).
// This is a stand-in: the Firebase Auth service is not reachable here, so every sign-in fails and
// nobody is ever signed in; signOut works (there is simply no user to sign out).
package com.google.firebase.auth;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FirebaseAuth {
    private static final String TAG = "FirebaseAuth";
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Always null: no sign-in can succeed. */
    public FirebaseUser getCurrentUser() {
        return null;
    }

    /** Returns a task that completes unsuccessfully: the auth service cannot be reached. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String provider = credential == null ? "null" : credential.getProvider();
        Log.d(TAG, "signInWithCredential(" + provider + "): auth service stand-in, sign-in fails");
        return Tasks.forException(new Exception(
                "Firebase Auth is not available in this build; sign-in with " + provider + " failed"));
    }

    public void signOut() {
        Log.d(TAG, "signOut");
    }
}
