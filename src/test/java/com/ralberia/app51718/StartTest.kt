/*
 * Runs Splash under Robolectric against the served store and checks which screen it starts next
 * and what it leaves in SharedPreference and Constants. Each test changes one input: a store
 * setting, an add-on, the intent extras, a stored flag or the API base URL. Changed server data
 * and the URL are put back in finally.
 */
package com.ralberia.app51718

import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.ralberia.app51718.Home.activity.AgeValidateActivity
import com.ralberia.app51718.Home.activity.HomeActivity
import com.ralberia.app51718.Login.activity.LoginActivity
import com.ralberia.app51718.Login.activity.Splash
import com.ralberia.app51718.Utils.Network.API
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.ServerSocket

/** Launch and its routing: Splash fetches or reuses the store and sends the user on. */
@RunWith(RobolectricTestRunner::class)
class StartTest : ServerTest() {

    private val prefs get() = SharedPreference.getInstance()
    /**
     * Setting is_login_first_screen here decides whether a user without a session goes to login
     * first.
     */
    private val generalSettings get() = server.data().getAsJsonObject("store").getAsJsonObject("theme")
        .getAsJsonObject("app_settings").getAsJsonObject("general_settings")

    /**
     * A null intent builds Splash with the default launch intent.
     */
    private fun splash(intent: Intent? = null): Splash = Robolectric.buildActivity(Splash::class.java, intent).setup().get()

    @Test
    fun firstLaunchOfAHomeFirstStoreGoesHomeAsGuest() {
        splash()
        assertEquals(HomeActivity::class.java.name, nextStarted().component!!.className)
        assertEquals("USD", prefs.selectedStore!!.currency)
        assertEquals("$", Constants.currencySymbol)
        // Without login-first, the user enters as a guest and the first run is marked.
        assertTrue(prefs.getBoolean(Constants.IS_GUEST))
        assertTrue(prefs.getBoolean(Constants.IS_NOT_FIRSTITME))
    }

    @Test
    fun secondLaunchUsesTheCachedStore() {
        splash()
        nextStarted()
        // The symbol changes only on the server after the first launch, so the $ below shows that
        // the cached store was reused.
        server.data().getAsJsonObject("store").addProperty("currency_symbol", "&euro;")
        splash()
        assertEquals(HomeActivity::class.java.name, nextStarted().component!!.className)
        assertEquals("$", Constants.currencySymbol)
    }

    @Test
    fun loginFirstStoreWithNobodyLoggedInGoesToLogin() {
        generalSettings.addProperty("is_login_first_screen", 1)
        try {
            splash()
            val next = nextStarted()
            assertEquals(LoginActivity::class.java.name, next.component!!.className)
            // The header flag may come inside the extra bundle or as a plain extra.
            assertEquals("yes", next.getBundleExtra("extra")?.getString("header") ?: next.getStringExtra("header"))
        } finally {
            generalSettings.addProperty("is_login_first_screen", 0)
        }
    }

    @Test
    fun loginFirstStoreWithASessionGoesHome() {
        generalSettings.addProperty("is_login_first_screen", 1)
        try {
            prefs.putBoolean(Constants.LOGIN_SESSION, true)
            splash()
            assertEquals(HomeActivity::class.java.name, nextStarted().component!!.className)
            assertFalse(prefs.getBoolean(Constants.IS_GUEST))
        } finally {
            generalSettings.addProperty("is_login_first_screen", 0)
        }
    }

    @Test
    fun serverErrorGoesToLogin() {
        // ServerSocket(0) takes a free port and use closes it, so nothing listens there and the
        // store fetch fails to connect.
        val closedPort = ServerSocket(0).use { it.localPort }
        API.BASE_URL = "http://127.0.0.1:$closedPort/ams/"
        try {
            splash()
            assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
        } finally {
            // Restores the test server's URL for later tests.
            API.BASE_URL = server.baseUrl()
        }
    }

    @Test
    fun invalidClientShowsTheDialogWhoseOkClosesTheApp() {
        // A client ID the server does not know brings up a dialog.
        val activity = splash(Intent().putExtra("AmsClientID", "someone-else").putExtra("AmsClientSecret", "x"))
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { activity.isFinishing }
        // OK finishes Splash without starting another screen.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun consentGateComesFirstUntilAccepted() {
        server.setSubscriptionAddOn("consent_form_feature", 1)
        try {
            // Marked as launched before, so the gate is checked on a later run.
            prefs.putBoolean(Constants.IS_NOT_FIRSTITME, true)
            splash()
            val gate = open(nextStarted())
            assertTrue(gate is AgeValidateActivity)
            gate.findViewById<android.view.View>(R.id.acceptConsent).performClick()
            // Accepting stores IsChecked, then home is started.
            assertTrue(prefs.getBoolean(Constants.IsChecked))
            assertEquals(HomeActivity::class.java.name, nextStarted().component!!.className)
        } finally {
            server.setSubscriptionAddOn("consent_form_feature", 0)
        }
    }
}
