/*
 * Reads the latest version name and the store link from Firebase Remote Config, then calls the
 * listener when the remote version is numerically higher than the installed one. The Builder
 * collects a listener and, on check(), builds a new checker with that listener and runs it. with()
 * is the way into the Builder from an existing instance. Nothing here fetches or activates the
 * config, so check() compares against whatever values the config already holds.
 */
package com.ralberia.app51718

import android.content.Context
import android.util.Log

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Compares the latest version named by the remote update config with the app's own version and,
 * when the remote one is higher, tells the listener where to get it. Used as
 * `ForcedUpdateChecker(ctx, null).with(ctx).onUpdateNeeded(listener).check()`.
 */
class ForcedUpdateChecker(private val context: Context, private val onUpdateNeededListener: OnUpdateNeededListener?) {

    interface OnUpdateNeededListener {
        fun onUpdateNeeded(updateUrl: String?)
    }

    fun with(context: Context): Builder = Builder(context)

    /** Calls the listener with the update url when the remote latest version is above the app's. */
    fun check() {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        val latestVersion = remoteConfig.getString(KEY_CURRENT_VERSION)
        // A blank remote version ends the check with no callback.
        if (latestVersion.isBlank()) return
        val appVersion = appVersion()
        if (compareVersions(latestVersion, appVersion) > 0) {
            // With no remote link set, the URL falls back to the store page built from this
            // package name.
            val updateUrl = remoteConfig.getString(KEY_UPDATE_URL).ifBlank {
                "https://play.google.com/store/apps/details?id=" + context.packageName
            }
            onUpdateNeededListener?.onUpdateNeeded(updateUrl)
        }
    }

    /**
     * Prefers the installed versionName. When that is null, or the lookup throws, the build-time
     * VERSION_NAME is used instead.
     */
    private fun appVersion(): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: BuildConfig.VERSION_NAME
    } catch (e: Exception) {
        Log.e("ForcedUpdateChecker", "no package info", e)
        BuildConfig.VERSION_NAME
    }

    class Builder(private val context: Context) {
        private var onUpdateNeededListener: OnUpdateNeededListener? = null

        fun onUpdateNeeded(onUpdateNeededListener: OnUpdateNeededListener): Builder {
            this.onUpdateNeededListener = onUpdateNeededListener
            return this
        }

        fun check(): ForcedUpdateChecker {
            val checker = ForcedUpdateChecker(context, onUpdateNeededListener)
            checker.check()
            return checker
        }
    }

    companion object {
        /** Remote key naming the latest released version, e.g. "1.2.0". */
        const val KEY_CURRENT_VERSION = "force_update_current_version"

        /** Remote key naming the store link of that version. */
        const val KEY_UPDATE_URL = "force_update_store_url"

        /** Numeric, part by part ("1.10" > "1.9", "1.2" == "1.2.0"); non-digits after a part's digits are ignored. */
        private fun compareVersions(a: String, b: String): Int {
            // A leading v is dropped and parts are compared left to right. For example, "v1.10"
            // against "1.9" compares 10 with 9 and gives a positive result, and "1.2" against
            // "1.2.0" treats the missing part as 0 and gives 0.
            val x = a.trim().trimStart('v', 'V').split('.')
            val y = b.trim().trimStart('v', 'V').split('.')
            for (i in 0 until maxOf(x.size, y.size)) {
                val p = part(x.getOrNull(i))
                val q = part(y.getOrNull(i))
                if (p != q) return p.compareTo(q)
            }
            return 0
        }

        /**
         * Takes only the leading digits, capped at 18 so toLongOrNull cannot overflow; "3rc1"
         * gives 3, and "beta" or null gives 0.
         */
        private fun part(s: String?): Long = s?.trim()?.takeWhile { it.isDigit() }?.take(18)?.toLongOrNull() ?: 0L
    }
}
