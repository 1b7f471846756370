/*
 * Runs HomeOnResumeDrawerRunnable directly on the current thread, sharing this runnable's
 * activity.
 */
package com.ralberia.app51718.Home.activity

internal class HomeOnResumeRunnable(val activity: HomeActivity) : Runnable {
    override fun run() {
        HomeOnResumeDrawerRunnable(this).run()
    }
}
