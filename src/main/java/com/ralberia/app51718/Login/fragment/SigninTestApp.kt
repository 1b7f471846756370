/*
 * Sign-in fragment for the demo portal, hosted by LoginActivityTestApp. The button checks the
 * e-mail, then the password, then posts Apis.login through NetworkAPICall; getAPIB builds the
 * request for that key only. SuccessCallBack parses the reply's code with Gson. A code of 200 sets
 * IS_PORTAL_SESSION and replaces the whole activity with AppsPagesTestApp. Any other code shows
 * the reply's "data" text. Forgot password pushes ForgotPasswordTestApp with Constants.signIn as
 * the back-stack name, so Back returns to this form.
 */
package com.ralberia.app51718.Login.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.ralberia.app51718.Login.TestAppModule.Acitvities.AppsPagesTestApp
import com.ralberia.app51718.Login.TestAppModule.Apis
import com.ralberia.app51718.Login.TestAppModule.Models.TestAppCode
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Const
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.common.MainFragment
import com.ralberia.app51718.constants.Constants
import org.json.JSONArray
import org.json.JSONObject

/**
 * Sign-in to the vendor's preview-app portal (demo builds): POST [Apis.login] {email, password}; a
 * {"code": 200} reply opens the portal session and the apps list ([AppsPagesTestApp]), any other
 * code shows its "data" message.
 */
class SigninTestApp : MainFragment() {

    /**
     * The Apis strings serve both as request URLs and as the apitype keys matched below.
     */
    private val apis = Apis()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_signin_testapp, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val email = view.findViewById<EditText>(R.id.emailTestApp)
        val password = view.findViewById<EditText>(R.id.passwordTestApp)
        view.findViewById<View>(R.id.loginTestApp).setOnClickListener {
            // The first failing field gets focus and an error, and nothing is sent. With a bad
            // e-mail, the password is not checked at all.
            if (!Helper.isValidEmailCom(email.text.toString())) {
                email.requestFocus()
                email.error = getString(R.string._valid_email)
            } else if (password.text.toString().isEmpty()) {
                password.requestFocus()
                password.error = getString(R.string.enter_password)
            } else {
                val body = JsonObject()
                body.addProperty("email", email.text.toString().trim())
                body.addProperty("password", password.text.toString())
                // The e-mail is trimmed; the password is sent as typed.
                NetworkAPICall(apis.login, true, Const.POST, body)
            }
        }
        view.findViewById<View>(R.id.forgotTestApp).setOnClickListener {
            requireActivity().supportFragmentManager.beginTransaction()
                    .replace(R.id.container, ForgotPasswordTestApp.newInstance(), Constants.forgotPassword)
                    .addToBackStack(Constants.signIn).commit()
        }
    }

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype == apis.login) {
            // A POST with the request JSON as the body and a 15-second timeout. Any other key gets
            // null.
            return Ion.with(this).load(Const.POST, apis.login).setTimeout(15000).apply { setJsonObjectBody(apiRequest) }
        }
        return null
    }

    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        // Replies to other keys are ignored.
        if (apitype != apis.login) return
        // Reparses the reply's text so that only code is read. A reply without code parses as 0
        // and takes the error branch.
        val code = Helper.getGson(TestAppCode::class.java).fromJson(jsonstring.toString(), TestAppCode::class.java)
        if (code.getCode() == 200) {
            SharedPreference.getInstance().putBoolean(Constants.IS_PORTAL_SESSION, true)
            startActivity(Intent(requireContext(), AppsPagesTestApp::class.java))
            // Closing the login activity means Back from the apps list does not return to this
            // form.
            requireActivity().finish()
        } else {
            // optString shows the data value as text, or an empty toast when data is absent.
            Toast.makeText(activity, jsonstring.optString("data"), Toast.LENGTH_SHORT).show()
        }
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        Toast.makeText(activity, jsonstring, Toast.LENGTH_SHORT).show()
    }

    companion object {
        fun newInstance(): Fragment = SigninTestApp()
    }
}
