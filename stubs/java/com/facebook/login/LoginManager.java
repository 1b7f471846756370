// Stand-in for com.facebook.login.LoginManager (Facebook Android SDK).
// This is a stand-in: Facebook login is not reachable here, so every login answers as a cancelled one
// (the registered FacebookCallback gets onCancel()) and nobody is ever logged in.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static final String TAG = "LoginManager";
    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** The callback that login outcomes are reported to (the last one registered). */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // The CallbackManager is ignored; the SDK ties the callback to it so that login results
        // arrive through its onActivityResult.
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        cancelLogin(permissions);
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        cancelLogin(permissions);
    }

    /** There is no session to end; no access token is ever set. */
    public void logOut() {
        Log.d(TAG, "logOut");
    }

    private void cancelLogin(Collection<String> permissions) {
        Log.d(TAG, "logIn " + permissions + ": Facebook login stand-in, login cancelled");
        final FacebookCallback<LoginResult> target = callback;
        if (target == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onCancel();
            }
        });
    }
}
