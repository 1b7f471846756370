// Stand-in for com.google.android.gms.ads.initialization.OnInitializationCompleteListener
// (Google Mobile Ads SDK). This is a stand-in: the ad service is not reachable here.
package com.google.android.gms.ads.initialization;

/** Called back by {@code MobileAds.initialize} when initialization has finished. */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
