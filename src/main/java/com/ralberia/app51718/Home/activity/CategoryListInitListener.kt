/*
 * Stateless singleton that receives the Mobile Ads initialization-complete callback and ignores
 * the status.
 */
package com.ralberia.app51718.Home.activity

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

internal object CategoryListInitListener : OnInitializationCompleteListener {
    override fun onInitializationComplete(status: InitializationStatus) {}
}
