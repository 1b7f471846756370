/*
 * Builds the sign-in choice screen and two fragment extensions that the sign-up screen shares.
 * onViewCreated decides from the stored location and the store's guest setting whether the guest
 * link shows, wires each button to openLoginScreen and colours the views with styleLoginScreen.
 * openLoginScreen swaps LoginActivity's container and records the change on the back stack, so
 * Back returns to the previous screen. styleLoginScreen reads the theme on each call and changes
 * nothing when no store or login look is stored.
 */
package com.ralberia.app51718.NewScreens

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.ralberia.app51718.Home.activity.HomeActivity
import com.ralberia.app51718.Login.fragment.Signin
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants

/**
 * First screen of LoginActivity: sign in with e-mail (→ [Signin]), create an account (→ [SocialSignUp]),
 * or, when the store allows guest browsing and login was not asked for by the cart or the account,
 * go on to Home as a guest. Back is LoginActivity's (cart, account, Home or finish).
 */
class SocialSignIn : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_social_signin, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val homeText = view.findViewById<TextView>(R.id.homeText)
        // The stored location says where login was asked from; "cart" and "account" hide the guest
        // link.
        val location = SharedPreference.getInstance().getString(Constants.location)
        // A missing value at any level counts as 0, which hides the guest link.
        val guestAllowed = SharedPreference.getInstance().selectedStore?.theme?.app_settings
                ?.general_settings?.guest_browsing_allowed_bool ?: 0
        homeText.visibility = if (guestAllowed == 1 && location != "cart" && location != "account") View.VISIBLE else View.GONE
        homeText.setOnClickListener {
            // Marks the session as a guest one: no login session, guest on, portal off and the
            // not-first-time flag set.
            SharedPreference.getInstance().putBoolean(Constants.LOGIN_SESSION, false)
            SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, true)
            SharedPreference.getInstance().putBoolean(Constants.IS_PORTAL, false)
            SharedPreference.getInstance().putBoolean(Constants.IS_NOT_FIRSTITME, true)
            startActivity(Intent(requireContext(), HomeActivity::class.java))
            // Finishing the login activity keeps Back in Home from returning here.
            requireActivity().finish()
        }
        view.findViewById<View>(R.id.ll_back).setOnClickListener { requireActivity().onBackPressed() }
        view.findViewById<View>(R.id.signin_email).setOnClickListener { openLoginScreen(Signin.newInstance(), Constants.signIn) }
        view.findViewById<View>(R.id.go_signup).setOnClickListener { openLoginScreen(SocialSignUp.newInstance(), Constants.socialSignUp) }
        // homeText and go_signup take the primary colour, there are no inputs, and signin_email is
        // styled as a button.
        styleLoginScreen(view, listOf(homeText, view.findViewById(R.id.go_signup)), emptyList(),
                listOf(view.findViewById(R.id.signin_email)))
    }

    companion object {
        fun newInstance(): Fragment = SocialSignIn()
    }
}

/** Shows [next] in LoginActivity's container under [tag], on the back stack. */
internal fun Fragment.openLoginScreen(next: Fragment, tag: String) {
    // replace leaves only the new screen in the container, and addToBackStack under the same tag
    // lets Back restore the current one.
    requireActivity().supportFragmentManager.beginTransaction()
            .replace(R.id.container, next, tag).addToBackStack(tag).commit()
    // Closes the keyboard so it does not stay open over the next screen.
    Helper.closeKeyboard(requireActivity())
}

/**
 * Colours a login screen from the store's `loginsignup_screen`: background (view `login_parent`), logo
 * image or text (`logo_img` / `logo_text`), back arrow (`iv_back`), [texts] in the primary colour,
 * [inputs] in the secondary colour and [buttons] in the button colours. Without a store the layout's
 * own colours stay.
 */
internal fun Fragment.styleLoginScreen(root: View, texts: List<TextView>, inputs: List<EditText>, buttons: List<TextView>) {
    val store = SharedPreference.getInstance().selectedStore ?: return
    val look = store.theme?.loginsignup_screen ?: return
    // Every colour passes through colorcodeverify first, so a missing or unreadable value becomes
    // black instead of making parseColor throw; the unchecked colours below therefore paint black
    // when absent.
    fun color(value: String?) = Color.parseColor(Helper.colorcodeverify(value))

    if (!look.login_screen_bg_color.isNullOrBlank()) {
        root.findViewById<View>(R.id.login_parent).setBackgroundColor(color(look.login_screen_bg_color))
    }
    val logoImg = root.findViewById<ImageView>(R.id.logo_img)
    val logoText = root.findViewById<TextView>(R.id.logo_text)
    // Without a logo image the text logo is shown, using the configured text or else the app name.
    if (look.login_screen_app_logo_image.isNullOrBlank()) {
        logoImg.visibility = View.GONE
        logoText.text = look.login_screen_app_logo_text.takeUnless { it.isNullOrBlank() } ?: getString(R.string.app_name)
        if (!look.login_screen_app_logo_text_color.isNullOrBlank()) logoText.setTextColor(color(look.login_screen_app_logo_text_color))
    } else {
        logoText.visibility = View.GONE
        // The image address joins aws_url, user_id, app_id, the logo directory and the image name;
        // missing parts become empty strings.
        Glide.with(this).load("${store.aws_url ?: ""}/${look.user_id}/${look.app_id}/" +
                "${store.aws_directory?.loginRegister?.loginLogo?.logo ?: ""}${look.login_screen_app_logo_image}").into(logoImg)
    }
    // The tint goes on the arrow's drawable, and a view without one is left as it is.
    root.findViewById<ImageView>(R.id.iv_back).drawable?.setTint(color(look.login_screen_primary_color))
    texts.forEach { it.setTextColor(color(look.login_screen_primary_color)) }
    inputs.forEach {
        it.setTextColor(color(look.login_screen_secondary_color))
        it.setHintTextColor(color(look.login_screen_secondary_color))
        ViewCompat.setBackgroundTintList(it, ColorStateList.valueOf(color(look.login_screen_secondary_color)))
    }
    buttons.forEach {
        // A button without a background keeps only its new text colour.
        it.background?.setTint(color(look.login_screen_button_color))
        it.setTextColor(color(look.login_screen_button_text_color))
    }
}
