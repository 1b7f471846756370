// Stand-in for com.crashlytics.android.Crashlytics (the older Fabric Crashlytics API).
// This is a stand-in: nothing is recorded or sent off the device; keys and exceptions go to the log only.
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {
    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    public static void setString(String key, String value) {
        Log.d(TAG, "setString " + key + "=" + value);
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "logException", throwable);
    }
}
