// Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads SDK).
// This is a stand-in: the ad service is not reachable here, so nothing is contacted and no ads load.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/** Ads SDK entry point: initialization completes at once, with no ad adapters. */
public final class MobileAds {
    private static final String TAG = "MobileAds";

    private MobileAds() {
    }

    public static void initialize(Context context) {
        initialize(context, null);
    }

    /** The listener is called back on the main thread, as the real SDK does. */
    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        Log.d(TAG, "initialize: ad service stand-in, no ads will be served");
        if (listener == null) return;
        final InitializationStatus status = new InitializationStatus() {
            @Override
            public String toString() {
                return "InitializationStatus{adapters=[]}";
            }
        };
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(status);
            }
        });
    }
}
