/*
 * Supplies a private singleton listener for the Google Mobile Ads SDK whose initialization
 * callback ignores the reported status.
 */
package com.ralberia.app51718.NewScreens.Fragments

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

private object InitializationCompleteListener :
    OnInitializationCompleteListener {
    override fun onInitializationComplete(initializationStatus: InitializationStatus) {
    }
}
