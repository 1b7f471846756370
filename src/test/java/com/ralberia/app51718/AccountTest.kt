/*
 * Walks the app's account flows under Robolectric against the server data inherited from
 * ServerTest. It covers email sign-in, field checks, sign-up, returning to the screen that asked
 * for login, guest links, forgot password, the account page, logout, profile editing, password
 * change and the demo app portal. Tests reach screens from Splash through home(), follow started
 * activities with nextStarted and open, and find fragments in R.id.container with shown. State
 * lives in the SharedPreference singleton and in server.data(). Tests that edit customer 7 or set
 * wacApp.IS_DEMO undo it in finally blocks, so later tests see the original values.
 */
package com.ralberia.app51718

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.ralberia.app51718.Home.activity.Activity_changepassword
import com.ralberia.app51718.Home.activity.HomeActivity
import com.ralberia.app51718.Home.activity.MyProfileActivity
import com.ralberia.app51718.Login.activity.LoginActivity
import com.ralberia.app51718.Login.activity.Splash
import com.ralberia.app51718.Login.fragment.ForgotPassword
import com.ralberia.app51718.Login.fragment.Signin
import com.ralberia.app51718.Login.fragment.Signup
import com.ralberia.app51718.NewScreens.Fragments.CartReplacementActivity
import com.ralberia.app51718.NewScreens.Fragments.MyAccountFragment
import com.ralberia.app51718.NewScreens.Fragments.MyAccountReplacementActivity
import com.ralberia.app51718.Login.TestAppModule.Acitvities.AppsPagesTestApp
import com.ralberia.app51718.Login.TestAppModule.Acitvities.LoginActivityTestApp
import com.ralberia.app51718.Login.fragment.ForgotPasswordTestApp
import com.ralberia.app51718.Login.fragment.SigninTestApp
import com.ralberia.app51718.Utils.wacApp
import android.widget.ListView
import com.ralberia.app51718.NewScreens.SocialSignIn
import com.ralberia.app51718.NewScreens.SocialSignUp
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Account: log in, sign up, forgot password, my account and logout, edit profile, change password. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class AccountTest : ServerTest() {

    /**
     * A getter, so every read fetches the current singleton instead of keeping one instance across
     * tests.
     */
    private val prefs get() = SharedPreference.getInstance()
    /**
     * Looks up customer 7 in the server's live JSON on each call and returns that live object;
     * first throws NoSuchElementException if no record has id 7.
     */
    private fun jane() = server.data().getAsJsonArray("customers").map { it.asJsonObject }.first { it.get("id").asInt == 7 }

    private fun home(): HomeActivity {
        // Splash is only set up here; the home screen is reached through the activity that Splash
        // starts.
        Robolectric.buildActivity(Splash::class.java).setup()
        return open(nextStarted()) as HomeActivity
    }

    /** Home's bottom item "Account" (item_type profile). */
    private fun accountTab(home: HomeActivity) {
        val bar = home.findViewById<BottomNavigationView>(R.id.navigation)
        // Picks the item by its title rather than a fixed id, and first throws if no item is
        // titled Account; setting selectedItemId triggers the bar's own selection handling.
        bar.selectedItemId = (0 until bar.menu.size()).map { bar.menu.getItem(it) }.first { it.title == "Account" }.itemId
        pump(200)
    }

    /**
     * requireView throws if the fragment has no view yet, so this is used after accountTab has
     * pumped.
     */
    private fun accountView(home: HomeActivity): View =
            home.supportFragmentManager.fragments.first { it is MyAccountFragment }.requireView()

    private inline fun <reified T : Fragment> shown(activity: AppCompatActivity): T {
        // Fragment transactions commit asynchronously, so it waits for a T in the container; the
        // reified type makes the is-check work at runtime.
        waitFor { activity.supportFragmentManager.findFragmentById(R.id.container) is T }
        return activity.supportFragmentManager.findFragmentById(R.id.container) as T
    }

    private fun click(root: View, id: Int) {
        root.findViewById<View>(id).performClick()
        pump(100)
    }

    /**
     * Only fills the field; nothing is submitted until a later click.
     */
    private fun type(root: View, id: Int, text: String) = root.findViewById<EditText>(id).setText(text)

    /**
     * Resetting first keeps a toast from an earlier step from ending the wait, so the returned
     * text is the latest toast once one has appeared after action.
     */
    private fun toastAfter(action: () -> Unit): String {
        ShadowToast.reset()
        action()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    /**
     * peek leaves the intent in the queue, so null means no activity has been started since the
     * queue was last drained.
     */
    private fun started(): String? = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()?.component?.className

    /** Guest on Home → Account tab → Login card → LoginActivity on its first screen. */
    private fun loginFromAccountTab(): LoginActivity {
        val home = home()
        accountTab(home)
        accountView(home).findViewById<View>(R.id.logInCard).performClick()
        val login = open(nextStarted()) as LoginActivity
        // Waits until the social sign-in chooser is the first screen shown.
        shown<SocialSignIn>(login)
        return login
    }

    private fun signIn(login: LoginActivity, email: String, password: String): Signin {
        // The email button on the chooser opens Signin; both fields are then filled but not
        // submitted.
        click(shown<SocialSignIn>(login).requireView(), R.id.signin_email)
        val signin = shown<Signin>(login)
        type(signin.requireView(), R.id.inputEmail, email)
        type(signin.requireView(), R.id.inputPassword, password)
        return signin
    }

    private fun loggedInAsJane() {
        // Marks customer 7 as logged in without going through the sign-in screens; call it before
        // home() so Splash starts with these values already stored.
        prefs.putString(Constants.customerId, "7")
        prefs.putBoolean(Constants.LOGIN_SESSION, true)
        prefs.putBoolean(Constants.IS_NOT_FIRSTITME, true)
    }

    @Test
    fun emailSignInChecksThePasswordAndGoesBackHome() {
        val login = loginFromAccountTab()
        val signin = signIn(login, "jane.doe@example.com", "wrong")
        // A wrong password brings the server's message as a toast, and no session is stored.
        assertEquals("Unknown e-mail address or wrong password", toastAfter { click(signin.requireView(), R.id.btn_signin) })
        assertFalse(prefs.getBoolean(Constants.LOGIN_SESSION))

        // Facebook sign-in is a stand-in that answers as a cancelled sign-in: the user stays here, not signed in.
        click(signin.requireView(), R.id.btn_facebook)
        // The extra pump gives the cancelled result time to arrive; afterwards the same Signin
        // instance must still be in the container.
        pump(200)
        assertTrue(shown<Signin>(login) === signin)
        assertFalse(prefs.getBoolean(Constants.LOGIN_SESSION))

        // Only the password changes; the email typed earlier is still in its field.
        type(signin.requireView(), R.id.inputPassword, "secret123")
        click(signin.requireView(), R.id.btn_signin)
        // A successful sign-in starts Home and stores the session plus customer 7's id, first name
        // and email from the server record.
        assertEquals(HomeActivity::class.java.name, nextStarted().component!!.className)
        assertTrue(prefs.getBoolean(Constants.LOGIN_SESSION))
        assertFalse(prefs.getBoolean(Constants.IS_GUEST))
        assertEquals("7", prefs.getString(Constants.customerId))
        assertEquals("Jane", prefs.getString(Constants.name))
        assertEquals("jane.doe@example.com", prefs.getString(Constants.email))
    }

    @Test
    fun signInFieldsAreCheckedBeforeTheServerIsAsked() {
        val login = loginFromAccountTab()
        // An address with nothing after the @ fails the local email check.
        val signin = signIn(login, "jane.doe@", "secret123")
        click(signin.requireView(), R.id.btn_signin)
        // The expected text comes from the same string resource, so the field error must match it
        // exactly.
        assertEquals(login.getString(R.string.valid_email), signin.requireView().findViewById<EditText>(R.id.inputEmail).error)
        type(signin.requireView(), R.id.inputEmail, "jane.doe@example.com")
        type(signin.requireView(), R.id.inputPassword, "")
        click(signin.requireView(), R.id.btn_signin)
        assertEquals(login.getString(R.string.enter_password), signin.requireView().findViewById<EditText>(R.id.inputPassword).error)
        // Pumps so that a request, had one been sent, would have time to start an activity;
        // started() must still be null.
        pump(300)
        assertNull(started())
        assertFalse(prefs.getBoolean(Constants.LOGIN_SESSION))
    }

    @Test
    fun signUpCreatesTheCustomerAndRefusesAnEmailInUse() {
        val login = loginFromAccountTab()
        // Sign-up runs through the chooser, then the social sign-up chooser, then the email form.
        click(shown<SocialSignIn>(login).requireView(), R.id.go_signup)
        click(shown<SocialSignUp>(login).requireView(), R.id.signup_email)
        val signup = shown<Signup>(login).requireView()
        type(signup, R.id.inputLastName, "Roe")
        type(signup, R.id.inputEmail, "jane.doe@example.com")
        type(signup, R.id.inputPassword, "pass1234")
        // With the first name left empty the form stops there and marks that field.
        click(signup, R.id.btn_signup)
        assertEquals(login.getString(R.string.enter_first_name), signup.findViewById<EditText>(R.id.inputFirstName).error)

        type(signup, R.id.inputFirstName, "Rick")
        // The address already belongs to customer 7, so the server refuses it with a toast that
        // starts with this text.
        assertTrue(toastAfter { click(signup, R.id.btn_signup) }.startsWith("An account is already registered"))

        type(signup, R.id.inputEmail, "rick.roe@example.com")
        click(signup, R.id.btn_signup)
        assertEquals(HomeActivity::class.java.name, nextStarted().component!!.className)
        // The new customer is read back from server data; its password matches the typed one, and
        // its id is the one the app saved as customerId.
        val created = server.data().getAsJsonArray("customers").map { it.asJsonObject }.first { it.get("email").asString == "rick.roe@example.com" }
        assertEquals("pass1234", created.get("password").asString)
        assertEquals(created.get("id").asString, prefs.getString(Constants.customerId))
        assertEquals("Rick", prefs.getString(Constants.name))
        assertTrue(prefs.getBoolean(Constants.LOGIN_SESSION))
    }

    @Test
    fun loginReturnsWhereItWasAskedFor() {
        home()
        // Each stored location is paired with the screen that login must return to.
        for ((location, screen) in listOf("cart" to CartReplacementActivity::class.java, "account" to MyAccountReplacementActivity::class.java)) {
            prefs.putString(Constants.location, location)
            val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
            // With a location stored, the guest home link on the chooser is hidden.
            assertEquals(View.GONE, shown<SocialSignIn>(login).requireView().findViewById<View>(R.id.homeText).visibility)
            click(signIn(login, "jane.doe@example.com", "secret123").requireView(), R.id.btn_signin)
            val next = nextStarted()
            assertEquals(screen.name, next.component!!.className)
            // The started screen gets a bundle under extra with iv_back set to yes, and the
            // location is cleared to an empty string after use.
            assertEquals("yes", next.getBundleExtra("extra")!!.getString("iv_back"))
            assertEquals("", prefs.getString(Constants.location))
        }
    }

    @Test
    fun backFromTheFirstLoginScreenFollowsTheLocation() {
        prefs.putString(Constants.location, "account")
        // Back on the first login screen with location account starts the account screen.
        Robolectric.buildActivity(LoginActivity::class.java).setup().get().onBackPressed()
        assertEquals(MyAccountReplacementActivity::class.java.name, nextStarted().component!!.className)

        prefs.putString("bottom", "bottom")
        // With the bottom key also stored, back goes to Home.
        Robolectric.buildActivity(LoginActivity::class.java).setup().get().onBackPressed()
        assertEquals(HomeActivity::class.java.name, nextStarted().component!!.className)

        // nextStarted has already taken the two earlier intents, so started() being null refers to
        // this back alone.
        val plain = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        plain.onBackPressed()
        assertTrue(plain.isFinishing)
        assertNull(started())
    }

    @Test
    fun guestHomeLinkOpensHomeAsGuest() {
        // home() runs first so the app has passed through Splash before LoginActivity is opened
        // directly.
        home()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val home = shown<SocialSignIn>(login).requireView().findViewById<TextView>(R.id.homeText)
        assertEquals(View.VISIBLE, home.visibility)
        home.performClick()
        assertEquals(HomeActivity::class.java.name, nextStarted().component!!.className)
        // The home link enters as a guest: IS_GUEST is set and no login session is stored.
        assertTrue(prefs.getBoolean(Constants.IS_GUEST))
        assertFalse(prefs.getBoolean(Constants.LOGIN_SESSION))
    }

    @Test
    fun forgotPasswordPostsTheAddressAndGoesBackToSignIn() {
        val login = loginFromAccountTab()
        click(shown<SocialSignIn>(login).requireView(), R.id.signin_email)
        click(shown<Signin>(login).requireView(), R.id.forgot_password)
        val forgot = shown<ForgotPassword>(login).requireView()
        // A malformed address fails locally, and the error is shown on the field.
        type(forgot, R.id.inputEmailText, "nobody@")
        click(forgot, R.id.submit)
        assertEquals(login.getString(R.string.valid_email), forgot.findViewById<EditText>(R.id.inputEmailText).error)

        type(forgot, R.id.inputEmailText, "nobody@example.com")
        // An unknown address reaches the server, its message is toasted, and the form stays open.
        assertEquals("There is no account with that e-mail address", toastAfter { click(forgot, R.id.submit) })
        assertTrue(login.supportFragmentManager.findFragmentById(R.id.container) is ForgotPassword)

        type(forgot, R.id.inputEmailText, "jane.doe@example.com")
        click(forgot, R.id.submit)
        // With a known address, shown waits for Signin to return to the container.
        shown<Signin>(login)
    }

    @Test
    fun forgotPasswordHomeLinkOpensHomeAsGuest() {
        home()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        click(shown<SocialSignIn>(login).requireView(), R.id.signin_email)
        click(shown<Signin>(login).requireView(), R.id.forgot_password)
        val forgot = shown<ForgotPassword>(login).requireView()
        // iv_back returns to Signin, and forgot password is then opened again to reach a fresh
        // form.
        click(forgot, R.id.iv_back)
        shown<Signin>(login)
        click(shown<Signin>(login).requireView(), R.id.forgot_password)
        val link = shown<ForgotPassword>(login).requireView().findViewById<View>(R.id.homeText)
        assertEquals(View.VISIBLE, link.visibility)
        link.performClick()
        assertEquals(HomeActivity::class.java.name, nextStarted().component!!.className)
        assertTrue(prefs.getBoolean(Constants.IS_GUEST))
    }

    @Test
    fun guestAccountShowsTheLoginCard() {
        val home = home()
        accountTab(home)
        val account = accountView(home)
        // Without a session the header greets a guest, and only the login card is offered.
        assertEquals("Hi Guest!", account.findViewById<TextView>(R.id.tv_profile_name).text.toString())
        assertEquals(View.VISIBLE, account.findViewById<View>(R.id.logInCard).visibility)
        assertEquals(View.GONE, account.findViewById<View>(R.id.Logout).visibility)
        assertEquals(View.GONE, account.findViewById<View>(R.id.my_profile).visibility)
    }

    @Test
    fun accountShowsTheCustomerAndLogoutEndsTheSession() {
        loggedInAsJane()
        home()
        // Opened directly, with the same extra bundle that login passes, iv_back set to yes.
        val account = Robolectric.buildActivity(MyAccountReplacementActivity::class.java,
                Intent().putExtra("extra", android.os.Bundle().apply { putString("iv_back", "yes") })).setup().get()
        // The name arrives from the server asynchronously, so the test waits for it before reading
        // the other fields.
        waitFor { account.findViewById<TextView>(R.id.tv_profile_name).text.toString() == "Hi Jane Doe!" }
        assertEquals("jane.doe@example.com", account.findViewById<TextView>(R.id.mail).text.toString())
        assertEquals("120 pts", account.findViewById<TextView>(R.id.rewardsPoints).text.toString())
        for (row in listOf(R.id.my_orders, R.id.my_profile, R.id.settings, R.id.change_password, R.id.Logout)) {
            assertEquals(View.VISIBLE, account.findViewById<View>(row).visibility)
        }

        account.findViewById<View>(R.id.Logout).performClick()
        // Logout asks for confirmation in an AlertDialog, and the positive button confirms.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Confirming starts Home, finishes the account screen, ends the session, marks the user as
        // guest and empties the stored cart.
        assertEquals(HomeActivity::class.java.name, nextStarted().component!!.className)
        assertTrue(account.isFinishing)
        assertFalse(prefs.getBoolean(Constants.LOGIN_SESSION))
        assertTrue(prefs.getBoolean(Constants.IS_GUEST))
        assertTrue(prefs.cartProductsArrayList.isEmpty())
    }

    @Test
    fun editProfileShowsTheServersDetailsAndSavesThem() {
        loggedInAsJane()
        val home = home()
        accountTab(home)
        accountView(home).findViewById<View>(R.id.my_profile).performClick()
        val profile = open(nextStarted()) as MyProfileActivity
        // The form is filled from the server, so the test waits for the first name to appear.
        waitFor { profile.findViewById<EditText>(R.id.firstName).text.toString() == "Jane" }
        assertEquals("San Francisco", profile.findViewById<EditText>(R.id.city).text.toString())

        // A last name of a single space is refused with the required-field error.
        type(profile.window.decorView, R.id.lastName, " ")
        click(profile.window.decorView, R.id.saveProfile)
        assertEquals(profile.getString(R.string.required_field), profile.findViewById<EditText>(R.id.lastName).error)

        // A deep copy is taken before saving because the save changes the server's record in
        // place; finally puts the copy back.
        val saved = jane().deepCopy()
        try {
            type(profile.window.decorView, R.id.lastName, "Smith")
            type(profile.window.decorView, R.id.city, "Oakland")
            click(profile.window.decorView, R.id.saveProfile)
            // The screen finishes once the save succeeds; the server record then holds the new
            // last name and billing city, and the stored lname follows.
            waitFor { profile.isFinishing }
            assertEquals("Smith", jane().get("last_name").asString)
            assertEquals("Oakland", jane().getAsJsonObject("billing").get("city").asString)
            assertEquals("Smith", prefs.getString(Constants.lname))
        } finally {
            restoreJane(saved)
        }
    }

    @Test
    fun changePasswordChecksTheCurrentOneAndTheNextLoginNeedsTheNewOne() {
        loggedInAsJane()
        val home = home()
        accountTab(home)
        waitFor { accountView(home).findViewById<TextView>(R.id.tv_profile_name).text.toString() == "Hi Jane Doe!" }
        accountView(home).findViewById<View>(R.id.change_password).performClick()
        val next = nextStarted()
        // The account screen passes customer id 7 to the password screen as a string extra.
        assertEquals("7", next.getStringExtra("customer_id"))
        val screen = open(next) as Activity_changepassword
        val root = screen.window.decorView

        // With an empty form, the first error lands on the old password.
        click(root, R.id.savePassword)
        assertEquals(screen.getString(R.string.required_field), screen.findViewById<EditText>(R.id.oldPassword).error)
        type(root, R.id.oldPassword, "wrong")
        type(root, R.id.newPassword, "newsecret")
        // The confirmation differs only in the case of its last letter and is refused as a
        // mismatch, so the comparison is case-sensitive.
        type(root, R.id.confirmPassword, "newsecreT")
        click(root, R.id.savePassword)
        assertEquals(screen.getString(R.string.passwords_differ), screen.findViewById<EditText>(R.id.confirmPassword).error)

        type(root, R.id.confirmPassword, "newsecret")
        // With matching new passwords, the wrong current one reaches the server, which refuses it
        // and leaves the stored password unchanged.
        assertEquals("Your current password is incorrect", toastAfter { click(root, R.id.savePassword) })
        assertEquals("secret123", jane().get("password").asString)

        try {
            type(root, R.id.oldPassword, "secret123")
            click(root, R.id.savePassword)
            waitFor { screen.isFinishing }
            assertEquals("newsecret", jane().get("password").asString)

            // Ends the session so a new LoginActivity asks for credentials; the old password must
            // then fail and the new one sign in.
            prefs.removeloginsession()
            val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
            val signin = signIn(login, "jane.doe@example.com", "secret123")
            assertEquals("Unknown e-mail address or wrong password", toastAfter { click(signin.requireView(), R.id.btn_signin) })
            type(signin.requireView(), R.id.inputPassword, "newsecret")
            click(signin.requireView(), R.id.btn_signin)
            assertEquals(HomeActivity::class.java.name, nextStarted().component!!.className)
            assertTrue(prefs.getBoolean(Constants.LOGIN_SESSION))
        } finally {
            // Restores the original password even after a failed assertion, because other tests
            // sign in with it.
            jane().addProperty("password", "secret123")
        }
    }

    @Test
    fun demoPortalSignsInListsTheAppsAndOpensOne() {
        // The flag is global and is reset in finally; while it is set, Splash starts the portal
        // login instead of the shop screens.
        wacApp.IS_DEMO = true
        try {
            Robolectric.buildActivity(Splash::class.java).setup()
            val portal = open(nextStarted()) as LoginActivityTestApp
            val signin = shown<SigninTestApp>(portal).requireView()
            type(signin, R.id.emailTestApp, "maker@example.com")
            type(signin, R.id.passwordTestApp, "wrong")
            // A wrong portal password brings the server's message as a toast, and no portal
            // session is stored.
            assertEquals("These credentials do not match our records.", toastAfter { click(signin, R.id.loginTestApp) })
            assertFalse(prefs.getBoolean(Constants.IS_PORTAL_SESSION))

            type(signin, R.id.passwordTestApp, "preview123")
            click(signin, R.id.loginTestApp)
            val apps = open(nextStarted()) as AppsPagesTestApp
            assertTrue(prefs.getBoolean(Constants.IS_PORTAL_SESSION))
            val list = apps.findViewById<ListView>(R.id.appsList)
            // The app list loads asynchronously, so the test waits for exactly one entry.
            waitFor { list.adapter?.count == 1 }
            assertEquals("Ralberia Shop", list.adapter.getItem(0))
            // A null view is accepted; the list's item-click listener is called with position 0.
            list.performItemClick(null, 0, 0)
            assertEquals(Splash::class.java.name, nextStarted().component!!.className)
            // Picking the app starts Splash again, stores the app's client id and marks the portal
            // flag.
            assertEquals("app51718", prefs.getString(Constants.AMS_CLIENT_ID))
            assertTrue(prefs.getBoolean(Constants.IS_PORTAL))
        } finally {
            wacApp.IS_DEMO = false
        }
    }

    @Test
    fun demoPortalForgotPasswordAnswersKnownUnknownAndMalformedAddresses() {
        wacApp.IS_DEMO = true
        try {
            Robolectric.buildActivity(Splash::class.java).setup()
            val portal = open(nextStarted()) as LoginActivityTestApp
            click(shown<SigninTestApp>(portal).requireView(), R.id.forgotTestApp)
            val forgot = shown<ForgotPasswordTestApp>(portal).requireView()
            type(forgot, R.id.emailforgot, "maker@")
            click(forgot, R.id.sendforgotemail)
            // The portal form uses its own _valid_email string resource.
            assertEquals(portal.getString(R.string._valid_email), forgot.findViewById<EditText>(R.id.emailforgot).error)
            type(forgot, R.id.emailforgot, "someone@example.com")
            assertEquals("We can't find a user with that e-mail address.", toastAfter { click(forgot, R.id.sendforgotemail) })
            type(forgot, R.id.emailforgot, "maker@example.com")
            assertEquals("We have e-mailed your password reset link!", toastAfter { click(forgot, R.id.sendforgotemail) })
            // loginforgot returns to the portal sign-in screen.
            click(forgot, R.id.loginforgot)
            shown<SigninTestApp>(portal)
        } finally {
            wacApp.IS_DEMO = false
        }
    }

    /**
     * Swaps the edited record for the saved copy at the same position, found through the current
     * customer 7 object.
     */
    private fun restoreJane(saved: JsonObject) {
        val customers = server.data().getAsJsonArray("customers")
        // indexOf finds the live object returned by jane(), and set keeps the array's order.
        customers.set(customers.indexOf(jane()), saved)
    }
}
