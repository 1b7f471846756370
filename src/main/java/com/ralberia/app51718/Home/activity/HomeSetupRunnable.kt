/*
 * Runs HomeSetupDrawerRunnable directly on the current thread, sharing this runnable's activity.
 */
package com.ralberia.app51718.Home.activity

internal class HomeSetupRunnable(val activity: HomeActivity) : Runnable {
    override fun run() {
        HomeSetupDrawerRunnable(this).run()
    }
}
