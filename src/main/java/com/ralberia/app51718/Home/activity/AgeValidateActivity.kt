/*
 * Shows a consent title and a message naming the selected store's header app name, or the app's
 * own name when that is empty. Accepting stores IsChecked as true and opens the screen chosen by
 * nextScreen. Declining only finishes this activity and writes nothing, so consent stays
 * unrecorded.
 */
package com.ralberia.app51718.Home.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ralberia.app51718.Login.activity.LoginActivity
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.Utils.wacApp
import com.ralberia.app51718.constants.Constants

/**
 * Consent gate that Splash opens when the store's consent form is on
 * (theme.subscription_add_ons.consent_form_feature.data.form_bool == 1) and it was not accepted
 * yet. Accepting records Constants.IsChecked and goes where Splash would have gone (Login for a
 * login-first store with no session, else Home); declining closes the app.
 */
class AgeValidateActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_age_validate)
        val store = SharedPreference.getInstance().selectedStore
        val appName = store?.theme?.base_style?.header_app_name.orEmpty().ifEmpty { getString(R.string.app_name) }
        findViewById<TextView>(R.id.consentTitle).text = getString(R.string.consent_title)
        findViewById<TextView>(R.id.consentMessage).text = getString(R.string.consent_message, appName)
        val accept = findViewById<TextView>(R.id.acceptConsent)
        styleStoreButton(accept)
        accept.setOnClickListener {
            SharedPreference.getInstance().putBoolean(Constants.IsChecked, true)
            startActivity(nextScreen())
            finish()
        }
        findViewById<TextView>(R.id.declineConsent).setOnClickListener { finish() }
    }

    private fun nextScreen(): Intent {
        val prefs = SharedPreference.getInstance()
        // Any value other than 0 counts as login-first, including a missing store or theme, since
        // null != 0.
        val loginFirst = SharedPreference.getInstance().selectedStore?.theme?.app_settings?.general_settings?.is_login_first_screen != 0
        // Login is chosen only outside demo mode, for a login-first store, when there is neither a
        // login session nor guest mode; every other case goes to Home.
        if (!wacApp.IS_DEMO && loginFirst && !prefs.getBoolean(Constants.LOGIN_SESSION) && !prefs.getBoolean(Constants.IS_GUEST)) {
            val extra = Bundle()
            // The header flag travels inside a Bundle under "extra", not as a direct string extra.
            extra.putString("header", "yes")
            return Intent(this, LoginActivity::class.java).putExtra("extra", extra)
        }
        return Intent(this, HomeActivity::class.java)
    }
}
