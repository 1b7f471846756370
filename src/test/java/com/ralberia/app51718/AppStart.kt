/*
 * Launches Splash under Robolectric with native graphics and follows the chain of started
 * activities. Each activity is built from its own intent, and the visible texts of every screen
 * are printed. The loop ends once 8 seconds of wall-clock time pass with no new activity started,
 * and each new start restarts that window. After a final pump the last activity is printed again
 * and rendered into a PNG under target.
 */
package com.ralberia.app51718

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralberia.app51718.Login.activity.Splash
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The app's start (README): launches Splash against the stand-in server, follows each activity that gets
 * started, prints each screen that opens with its visible texts, and saves a PNG of the last one.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : ServerTest() {

    @Test
    fun start() {
        // Replaced by each activity that gets started, so it ends as the last one.
        var activity: Activity = Robolectric.buildActivity(Splash::class.java).setup().get()
        show(activity)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var quietSince = System.currentTimeMillis()
        // Measured in wall-clock time, not looper time; the quiet window restarts whenever a new
        // activity opens.
        while (System.currentTimeMillis() - quietSince < 8000) {
            pump(200)
            // Takes the intent off the queue, so each start is handled once; with none queued it
            // keeps pumping.
            val next = app.nextStartedActivity ?: continue
            // Loads the class named in the intent and builds it with that same intent, so its
            // extras reach the new screen; asSubclass throws if the class is not an Activity.
            val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
            activity = Robolectric.buildActivity(cls, next).setup().get()
            show(activity)
            quietSince = System.currentTimeMillis()
        }
        pump(500)
        show(activity)
        save(activity, File("target/start-screen.png"))
    }

    private fun show(activity: Activity) {
        val texts = mutableListOf<String>()
        collect(activity.window.decorView, texts)
        println("SCREEN ${activity.javaClass.simpleName}: " + texts.joinToString(" | "))
    }

    private fun collect(view: View, texts: MutableList<String>) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) texts += view.text.toString().trim()
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), texts)
    }

    private fun save(activity: Activity, file: File) {
        val root = activity.window.decorView
        val metrics = activity.resources.displayMetrics
        // Measures and lays out the decor view at exactly the display's pixel size so the drawing
        // fills the whole bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
        val bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // PNG is lossless, so the quality argument has no effect; use closes the stream, and
        // FileOutputStream throws if the target directory does not exist.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved ${file.path}")
    }
}
