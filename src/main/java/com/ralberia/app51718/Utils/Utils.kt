package com.ralberia.app51718.Utils

import android.app.Activity

/** Screen measures. */
object Utils {
    /** Height of the activity's display in pixels. */
    fun getScreenHeight(activity: Activity): Int = activity.resources.displayMetrics.heightPixels
}
