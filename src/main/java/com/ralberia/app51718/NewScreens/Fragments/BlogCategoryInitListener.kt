/*
 * Completion callback for Mobile Ads SDK initialization that ignores the reported
 * InitializationStatus and starts no further work.
 */
package com.ralberia.app51718.NewScreens.Fragments

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

internal object BlogCategoryInitListener : OnInitializationCompleteListener {
    override fun onInitializationComplete(initializationStatus: InitializationStatus) {}
}
