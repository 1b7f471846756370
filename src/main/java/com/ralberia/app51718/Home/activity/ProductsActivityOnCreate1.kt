/*
 * Private singleton for the ads SDK initialization-complete callback. Its handler ignores the
 * reported status and does nothing.
 */
package com.ralberia.app51718.Home.activity

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

private object ProductsActivityOnCreate1 : OnInitializationCompleteListener {
    override fun onInitializationComplete(status: InitializationStatus?) {

    }
}
