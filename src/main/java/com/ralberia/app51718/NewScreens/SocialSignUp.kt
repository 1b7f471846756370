/*
 * Shows the sign-up choice screen: the e-mail button opens Signup and the sign-in link opens a new
 * SocialSignIn, both through openLoginScreen, so each one lands on the back stack. The back arrow
 * goes to the activity's own Back handling. styleLoginScreen colours go_signin as text and
 * signup_email as a button.
 */
package com.ralberia.app51718.NewScreens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.ralberia.app51718.Login.fragment.Signup
import com.ralberia.app51718.R
import com.ralberia.app51718.constants.Constants

/**
 * Sign-up choice screen of LoginActivity: create an account with e-mail (→ [Signup]) or go back to
 * signing in ([SocialSignIn]); back also returns to [SocialSignIn].
 */
class SocialSignUp : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_social_signup, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.ll_back).setOnClickListener { requireActivity().onBackPressed() }
        view.findViewById<View>(R.id.signup_email).setOnClickListener { openLoginScreen(Signup.newInstance(), Constants.signUp) }
        // Pushes a fresh SocialSignIn instead of popping, so Back from it returns to this screen.
        view.findViewById<View>(R.id.go_signin).setOnClickListener { openLoginScreen(SocialSignIn.newInstance(), Constants.socialSignIn) }
        styleLoginScreen(view, listOf(view.findViewById(R.id.go_signin)), emptyList(), listOf(view.findViewById(R.id.signup_email)))
    }

    companion object {
        fun newInstance(): Fragment = SocialSignUp()
    }
}
