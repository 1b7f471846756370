/*
 * Two sign-in routes end in the same place. The e-mail form posts API_LOGIN. The Facebook button
 * starts LoginManager with SigninFacebookCallback, and the profile then reaches
 * getfacebookProfileInfo, which posts API_SOCIAL_LOGIN. Both requests are built in getAPIB, and
 * their replies reach SuccessCallBack, where startSession stores the customer and leaves the login
 * screen. onActivityResult must forward to callbackManager, or the Facebook result never reaches
 * the registered callback. socialBody and startSession are shared with Signup.
 */
package com.ralberia.app51718.Login.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.ralberia.app51718.Home.activity.HomeActivity
import com.ralberia.app51718.NewScreens.Fragments.CartReplacementActivity
import com.ralberia.app51718.NewScreens.Fragments.MyAccountReplacementActivity
import com.ralberia.app51718.NewScreens.openLoginScreen
import com.ralberia.app51718.NewScreens.styleLoginScreen
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Const
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.Network.API
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.common.MainFragment
import com.ralberia.app51718.constants.Constants
import org.json.JSONArray
import org.json.JSONObject

/**
 * E-mail sign-in: POST API_LOGIN {email, password}; the server checks the password and answers with the
 * customer, whose session is then stored ([startSession]). Facebook sign-in goes through
 * [SigninFacebookCallback], then POST API_SOCIAL_LOGIN with the Facebook profile. "Forgot password"
 * opens [ForgotPassword].
 */
class Signin : MainFragment() {

    val auth: FirebaseAuth by lazy { FirebaseAuth.getInstance() }
    var ctx: Context? = null
    /**
     * Not assigned in this class. socialBody sends it as access_token, or as an empty string while
     * it is null.
     */
    var fbAccessToken: String? = null
    private val api = API.getInstance()
    /**
     * One CallbackManager per fragment. The Facebook result reaches it only through
     * onActivityResult below.
     */
    private val callbackManager = CallbackManager.Factory.create()
    private lateinit var inputEmail: EditText
    private lateinit var inputPassword: EditText

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_signin, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ctx = activity
        inputEmail = view.findViewById(R.id.inputEmail)
        inputPassword = view.findViewById(R.id.inputPassword)
        val signIn = view.findViewById<TextView>(R.id.btn_signin)
        val facebook = view.findViewById<TextView>(R.id.btn_facebook)
        val forgot = view.findViewById<TextView>(R.id.forgot_password)

        view.findViewById<View>(R.id.ll_back).setOnClickListener { requireActivity().onBackPressed() }
        forgot.setOnClickListener { openLoginScreen(ForgotPassword.newInstance(), Constants.forgotPassword) }
        signIn.setOnClickListener {
            if (validate()) {
                val body = JsonObject()
                // The e-mail is trimmed, but the password is sent exactly as typed, spaces
                // included.
                body.addProperty("email", inputEmail.text.toString().trim())
                body.addProperty("password", inputPassword.text.toString())
                NetworkAPICall(api.API_LOGIN, true, Const.POST, body)
            }
        }
        facebook.setOnClickListener {
            // The "email" permission is requested because getfacebookProfileInfo refuses profiles
            // without a valid address.
            LoginManager.getInstance().registerCallback(callbackManager, SigninFacebookCallback(this))
            LoginManager.getInstance().logInWithReadPermissions(this, listOf("email", "public_profile"))
        }
        styleLoginScreen(view, listOf(view.findViewById(R.id.signin_title), forgot), listOf(inputEmail, inputPassword),
                listOf(signIn, facebook))
    }

    /**
     * Checks the e-mail, then the password, and stops at the first failure by focusing that field
     * and setting its error. With both fields empty, only the e-mail error appears.
     */
    private fun validate(): Boolean {
        if (!Helper.isValidEmailCom(inputEmail.text.toString())) {
            inputEmail.requestFocus()
            inputEmail.error = getString(R.string.valid_email)
            return false
        }
        // Only emptiness is rejected here, so a password of spaces passes this check.
        if (inputPassword.text.toString().isEmpty()) {
            inputPassword.requestFocus()
            inputPassword.error = getString(R.string.enter_password)
            return false
        }
        return true
    }

    /** The Facebook "/me" profile: signs in to the store with its e-mail. */
    fun getfacebookProfileInfo(obj: JSONObject) {
        // optString yields "" for a missing email, which fails the check. In that case only the
        // toast is shown and nothing is posted.
        if (!Helper.isValidEmailCom(obj.optString("email"))) {
            Toast.makeText(ctx, getString(R.string.facebook_no_email), Toast.LENGTH_SHORT).show()
            return
        }
        NetworkAPICall(api.API_SOCIAL_LOGIN, true, Const.POST, socialBody(obj, fbAccessToken))
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype == api.API_LOGIN || apitype == api.API_SOCIAL_LOGIN) {
            // Both login calls share one builder: a POST to the apitype URL itself, with the
            // request JSON as the body and a 30-second timeout. Other keys return null.
            return Ion.with(this).load(Const.POST, apitype).setTimeout(30000).apply { setJsonObjectBody(apiRequest) }
        }
        return null
    }

    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        if (apitype == api.API_LOGIN || apitype == api.API_SOCIAL_LOGIN) {
            // Both replies are treated as the customer object itself and go straight to
            // startSession.
            startSession(requireActivity(), jsonstring)
        }
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        Toast.makeText(ctx, jsonstring, Toast.LENGTH_SHORT).show()
    }

    companion object {

        fun newInstance(): Fragment = Signin()

        /** The API_SOCIAL_LOGIN body for a Facebook "/me" profile and its access token. */
        internal fun socialBody(profile: JSONObject, token: String?): JsonObject {
            // A limit of 2 keeps everything after the first space as the last name. "first middle
            // last" gives "first" and "middle last", "first" alone gives an empty last name, and
            // an empty name gives an empty first name.
            val names = profile.optString("name").trim().split(" ", limit = 2)
            val body = JsonObject()
            body.addProperty("provider", "facebook")
            body.addProperty("social_id", profile.optString("id"))
            body.addProperty("email", profile.optString("email").trim())
            body.addProperty("first_name", names[0])
            body.addProperty("last_name", names.getOrElse(1) { "" })
            // A null token is sent as an empty string rather than omitted.
            body.addProperty("access_token", token ?: "")
            return body
        }

        /**
         * Stores the signed-in [customer] (id, email, first_name, last_name, optional
         * ams-rewards-points-balance) as the login session, then returns to where login was asked
         * for: the cart, the account, or Home.
         */
        internal fun startSession(activity: Activity, customer: JSONObject) {
            val prefs = SharedPreference.getInstance()
            // id is required: getString throws when it is absent, before any field or flag is
            // written. The other fields fall back to "" through optString.
            prefs.putString(Constants.customerId, customer.getString("id"))
            prefs.putString(Constants.email, customer.optString("email"))
            prefs.putString(Constants.name, customer.optString("first_name"))
            prefs.putString(Constants.lname, customer.optString("last_name"))
            // Written only when present, so a reply without a balance leaves any earlier value in
            // place.
            if (customer.has("ams-rewards-points-balance")) {
                prefs.putString(Constants.rewardPoints, customer.getString("ams-rewards-points-balance"))
            }
            prefs.putBoolean(Constants.LOGIN_SESSION, true)
            prefs.putBoolean(Constants.IS_GUEST, false)
            prefs.putBoolean(Constants.IS_NOT_FIRSTITME, true)

            // "cart" and "account" pick their screens; any other value, including an empty one,
            // goes to Home.
            val location = prefs.getString(Constants.location)
            val intent = when (location) {
                "cart" -> Intent(activity, CartReplacementActivity::class.java)
                "account" -> Intent(activity, MyAccountReplacementActivity::class.java)
                else -> Intent(activity, HomeActivity::class.java)
            }
            // Only the cart and account screens get the "extra" bundle with iv_back = "yes". Home
            // gets none.
            if (location == "cart" || location == "account") {
                val bundle = Bundle()
                bundle.putString("iv_back", "yes")
                intent.putExtra("extra", bundle)
            }
            // Both keys are cleared so a later login does not reuse this destination.
            prefs.putString(Constants.location, "")
            prefs.putString("bottom", "")
            Helper.closeKeyboard(activity)
            activity.startActivity(intent)
            // finish() removes the login activity, so Back from the next screen does not return to
            // it.
            activity.finish()
        }
    }
}
