/*
 * Loads typefaces from the app's assets and caches each one by path, so every App* text view
 * shares one Typeface per face instead of reading the file for each view.
 */
package com.ralberia.app51718.CustomViews

import android.content.Context
import android.graphics.Typeface
import android.util.Log
import android.widget.TextView

/**
 * Poppins faces from assets/fonts, each loaded once and shared by the App* text views.
 */
internal object AppFonts {
    const val LIGHT = "fonts/Poppins-Light.ttf"
    const val REGULAR = "fonts/Poppins-Regular.ttf"
    const val MEDIUM = "fonts/Poppins-Medium.ttf"

    /**
     * Every read and write of this map happens inside synchronized(cache).
     */
    private val cache = HashMap<String, Typeface>()

    /** The face at [path], or null when the asset can't be read. */
    fun get(context: Context, path: String): Typeface? = synchronized(cache) {
        // A failed load is not cached, so every later call for that path tries again and logs
        // again.
        cache[path] ?: try {
            Typeface.createFromAsset(context.applicationContext.assets, path).also { cache[path] = it }
        } catch (e: Exception) {
            Log.e("AppFonts", "cannot load $path", e)
            null
        }
    }

    /** Sets the face at [path] on [view], keeping the bold/italic style given in XML. */
    fun apply(view: TextView, path: String) {
        // In the layout editor no font is loaded.
        if (view.isInEditMode) return
        val face = get(view.context, path) ?: return
        view.setTypeface(face, view.typeface?.style ?: Typeface.NORMAL)
    }
}
