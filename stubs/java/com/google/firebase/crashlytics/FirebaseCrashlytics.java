// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (Firebase Crashlytics).
// This is a stand-in: nothing is recorded or sent off the device; keys go to the log only.
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /**
     * This setter is the only member kept; the real class also has recordException, log and
     * setUserId.
     */
    public void setCustomKey(String key, String value) {
        Log.d(TAG, "setCustomKey " + key + "=" + value);
    }
}
