/*
 * Completion listener for Google Mobile Ads initialization; it ignores the reported
 * InitializationStatus, so nothing happens when initialization finishes.
 */
package com.ralberia.app51718.NewScreens

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

internal object NewCartAdsInitListener : OnInitializationCompleteListener {
    override fun onInitializationComplete(initializationStatus: InitializationStatus) {}
}
