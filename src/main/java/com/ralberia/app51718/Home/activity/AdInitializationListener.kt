/*
 * Supplies an ads initialization callback with an empty body, so the completion status is always
 * discarded.
 */
package com.ralberia.app51718.Home.activity

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

/**
 * Ignores the result of the ads initialization.
 */

object AdInitializationListener : OnInitializationCompleteListener {
    override fun onInitializationComplete(status: InitializationStatus) {}
}
