// Stand-in for com.google.android.gms.ads.initialization.InitializationStatus (Google Mobile Ads SDK).
// This is a stand-in: the ad service is not reachable here.
package com.google.android.gms.ads.initialization;

/** Status handed to {@link OnInitializationCompleteListener} once {@code MobileAds.initialize} is done. */
public interface InitializationStatus {
}
