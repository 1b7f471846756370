/*
 * Base for the tests: once per test class it starts the StubServer on a free port, points the
 * app's API.BASE_URL at it, and stops it afterwards. Before each test, device() fills in what
 * Splash reads from the device. waitFor and pump run the main looper in 20 ms slices while the
 * server answers on other threads. nextStarted and open let a test take the next started intent
 * and build its activity.
 */
package com.ralberia.app51718

import android.os.Looper
import com.ralberia.app51718.Utils.Network.API
import android.app.Activity
import android.content.Intent
import android.content.pm.Signature
import android.provider.Settings
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import java.nio.file.Paths
import java.time.Duration

/** Base of the tests: the stand-in server on a free loopback port, with the app's base URL pointed at it. */
abstract class ServerTest {

    /**
     * What a device has and Robolectric's lacks until it is set: an ANDROID_ID and the installed
     * package's signing certificate, which Splash reads.
     */
    @Before
    fun device() {
        val app = RuntimeEnvironment.getApplication()
        // Splash reads ANDROID_ID, which is unset until the test writes it here.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        // The shadow's mutable package info lets the test attach a signing certificate, given here
        // as hex bytes.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures =
            arrayOf(Signature("3082010a0282010100"))
    }

    /** Runs the main looper (its clock moving with real time) until [done] holds, while the network answers on other threads. */
    fun waitFor(timeoutMs: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // idleFor moves the looper's clock forward 20 ms and runs every task that has become
            // due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            // done is tried at least once, even with a zero timeout. After that, check throws
            // IllegalStateException with "timed out".
            check(System.currentTimeMillis() < end) { "timed out" }
            // The real sleep gives the server and network threads time to answer between slices.
            Thread.sleep(20)
        }
    }

    /** Runs the main looper for [ms] while the network answers. */
    fun pump(ms: Long) {
        val end = System.currentTimeMillis() + ms
        // There is no condition to stop early, so the loop always runs for the full time: about 15
        // rounds for pump(300).
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    /** The next activity that the app started, once one is started. */
    fun nextStarted(timeoutMs: Long = 10000): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // peek leaves the intent in the queue. The next line then takes it off, so each intent is
        // returned only once.
        waitFor(timeoutMs) { app.peekNextStartedActivity() != null }
        return app.nextStartedActivity
    }

    /** Opens the screen that [intent] names, as the system would. */
    fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()

    companion object {
        // Any use before startServer has run throws UninitializedPropertyAccessException.
        lateinit var server: StubServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            // Port 0 lets the system pick a free port. baseUrl then reports the port that was
            // actually bound.
            server = StubServer.start(0, Paths.get("stubs/server/store-data.json"))
            // BASE_URL is a single static value, so every request the app makes during these tests
            // goes to this server.
            API.BASE_URL = server.baseUrl()
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.stop()
    }
}
