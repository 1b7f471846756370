package com.ralberia.app51718

import android.os.Looper
import com.ralberia.app51718.Utils.Network.API
import org.junit.AfterClass
import org.junit.BeforeClass
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import java.nio.file.Paths

/** Base of the tests: the stand-in server on a free loopback port, with the app's base URL pointed at it. */
abstract class ServerTest {

    /** Runs the main looper until [done] holds, while the network answers on other threads. */
    fun waitFor(timeoutMs: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    companion object {
        lateinit var server: StubServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = StubServer.start(0, Paths.get("stubs/server/store-data.json"))
            API.BASE_URL = server.baseUrl()
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.stop()
    }
}
