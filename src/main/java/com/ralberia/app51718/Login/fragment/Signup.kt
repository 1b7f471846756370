/*
 * Creates an account from the form or from Facebook. The form posts API_SIGNUP with trimmed names
 * and e-mail. The Facebook path registers SignupFacebookCallback; getfacebookProfileInfo fills the
 * form and keeps the profile in fbProfile, then handleFacebookAccessToken signs in to Firebase and
 * posts API_SOCIAL_LOGIN built by Signin.socialBody. Both replies go to Signin.startSession, so a
 * successful sign-up also signs the user in and leaves this screen. handleFacebookAccessToken
 * needs getfacebookProfileInfo to have run first; without a stored profile it only shows the
 * missing-e-mail message.
 */
package com.ralberia.app51718.Login.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.ralberia.app51718.NewScreens.styleLoginScreen
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Const
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.Network.API
import com.ralberia.app51718.common.MainFragment
import org.json.JSONArray
import org.json.JSONObject

/**
 * Sign-up: POST API_SIGNUP {first_name, last_name, email, password} creates the customer on the server,
 * who is then signed in ([Signin.startSession]). Facebook sign-up ([SignupFacebookCallback]) fills the
 * form from the profile, then, once Firebase accepts the token, signs in with API_SOCIAL_LOGIN.
 * "Terms and Conditions" opens [TermsAndConditions].
 */
class Signup : MainFragment() {

    /**
     * Not assigned here; it is used as the access_token sent with the social login.
     */
    var fbAccessToken: String? = null
    /**
     * Set only by getfacebookProfileInfo and read when the Firebase sign-in completes.
     */
    private var fbProfile: JSONObject? = null
    private val api = API.getInstance()
    private val callbackManager = CallbackManager.Factory.create()
    private lateinit var inputFirstName: EditText
    private lateinit var inputLastName: EditText
    private lateinit var inputEmail: EditText
    private lateinit var inputPassword: EditText

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_signup, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        inputFirstName = view.findViewById(R.id.inputFirstName)
        inputLastName = view.findViewById(R.id.inputLastName)
        inputEmail = view.findViewById(R.id.inputEmail)
        inputPassword = view.findViewById(R.id.inputPassword)
        val signUp = view.findViewById<TextView>(R.id.btn_signup)
        val facebook = view.findViewById<TextView>(R.id.btn_facebook)
        val terms = view.findViewById<TextView>(R.id.terms)

        view.findViewById<View>(R.id.ll_back).setOnClickListener { requireActivity().onBackPressed() }
        terms.setOnClickListener {
            requireActivity().supportFragmentManager.beginTransaction()
                    .replace(R.id.container, TermsAndConditions.termsConditions()).addToBackStack(null).commit()
        }
        signUp.setOnClickListener {
            if (validate()) {
                val body = JsonObject()
                body.addProperty("first_name", inputFirstName.text.toString().trim())
                body.addProperty("last_name", inputLastName.text.toString().trim())
                body.addProperty("email", inputEmail.text.toString().trim())
                // Only the password is left untrimmed.
                body.addProperty("password", inputPassword.text.toString())
                NetworkAPICall(api.API_SIGNUP, true, Const.POST, body)
            }
        }
        facebook.setOnClickListener {
            LoginManager.getInstance().registerCallback(callbackManager, SignupFacebookCallback(this))
            LoginManager.getInstance().logInWithReadPermissions(this, listOf("email", "public_profile"))
        }
        styleLoginScreen(view, listOf(view.findViewById(R.id.signup_title), terms),
                listOf(inputFirstName, inputLastName, inputEmail, inputPassword), listOf(signUp, facebook))
    }

    private fun validate(): Boolean {
        // Pairs each field with its error text in form order. The loop stops at the first failure,
        // so a first name of "  " reports enter_first_name and nothing below it is checked.
        val checks = listOf(
                inputFirstName to R.string.enter_first_name,
                inputLastName to R.string.enter_last_name,
                inputEmail to R.string.valid_email,
                inputPassword to R.string.enter_password)
        for ((field, message) in checks) {
            val text = field.text.toString()
            // The e-mail field, matched by identity, must pass isValidEmailCom. The other fields
            // fail only when blank.
            val bad = if (field === inputEmail) !Helper.isValidEmailCom(text) else text.isBlank()
            if (bad) {
                field.requestFocus()
                field.error = getString(message)
                return false
            }
        }
        return true
    }

    /** The Facebook "/me" profile: fills the form's names and e-mail. */
    fun getfacebookProfileInfo(obj: JSONObject) {
        fbProfile = obj
        // Same split as socialBody: "first middle last" fills "first" and "middle last".
        val names = obj.optString("name").trim().split(" ", limit = 2)
        inputFirstName.setText(names[0])
        inputLastName.setText(names.getOrElse(1) { "" })
        // Put in as received. socialBody trims the e-mail later when it builds the request.
        inputEmail.setText(obj.optString("email"))
    }

    /** Signs in to Firebase with the Facebook [token]; on success signs in to the store with the profile. */
    fun handleFacebookAccessToken(token: AccessToken) {
        // The Facebook token string becomes a Firebase credential. Because the listener is bound
        // to the activity, it is removed when that activity stops.
        FirebaseAuth.getInstance().signInWithCredential(FacebookAuthProvider.getCredential(token.token))
                .addOnCompleteListener(requireActivity()) { task ->
                    val profile = fbProfile
                    // Branch order: a failed Firebase sign-in shows the authentication message
                    // first, then a missing profile or invalid e-mail shows facebook_no_email;
                    // only otherwise is the social login posted.
                    if (!task.isSuccessful) {
                        Toast.makeText(activity, getString(R.string._authentication_failed), Toast.LENGTH_SHORT).show()
                    } else if (profile == null || !Helper.isValidEmailCom(profile.optString("email"))) {
                        Toast.makeText(activity, getString(R.string.facebook_no_email), Toast.LENGTH_SHORT).show()
                    } else {
                        NetworkAPICall(api.API_SOCIAL_LOGIN, true, Const.POST, Signin.socialBody(profile, fbAccessToken))
                    }
                }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype == api.API_SIGNUP || apitype == api.API_SOCIAL_LOGIN) {
            // Sign-up and social login share one builder: a POST to the apitype URL with the
            // request JSON as the body and a 30-second timeout.
            return Ion.with(this).load(Const.POST, apitype).setTimeout(30000).apply { setJsonObjectBody(apiRequest) }
        }
        return null
    }

    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        if (apitype == api.API_SIGNUP || apitype == api.API_SOCIAL_LOGIN) {
            // The API_SIGNUP reply is read as the new customer, just like a login reply.
            Signin.startSession(requireActivity(), jsonstring)
        }
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        Toast.makeText(activity, jsonstring, Toast.LENGTH_SHORT).show()
    }

    companion object {
        fun newInstance(): Fragment = Signup()
    }
}
