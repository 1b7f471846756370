/*
 * Forgot-password screen of the login flow: it checks the typed email, sends it to the forgot
 * endpoint and shows the server's reply as a toast. Tapping the send button runs validate, stores
 * the trimmed address in EMAIL and starts NetworkAPICall with apis.forgot. getAPIB builds the
 * request body for apis.forgot from EMAIL, not from its apiRequest argument, so EMAIL must be set
 * before that call. SuccessCallBack reads the reply's code first and then picks the model that
 * holds the message. The login link replaces this fragment with SigninTestApp and keeps this one
 * on the back stack.
 */
package com.ralberia.app51718.Login.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.ralberia.app51718.CustomViews.AppEditTextLight
import com.ralberia.app51718.CustomViews.AppTextViewLight
import com.ralberia.app51718.Login.TestAppModule.Acitvities.LoginActivityTestApp
import com.ralberia.app51718.Login.TestAppModule.Apis
import com.ralberia.app51718.Login.TestAppModule.Models.TestAppCode
import com.ralberia.app51718.Login.TestAppModule.Models.TestAppError
import com.ralberia.app51718.Login.TestAppModule.Models.TestAppErrorSecond
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Const
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.Network.API
import com.ralberia.app51718.common.MainFragment
import com.ralberia.app51718.constants.Constants
import org.json.JSONArray
import org.json.JSONObject

class ForgotPasswordTestApp : MainFragment(), View.OnClickListener {

    private var api: API? = null
    internal var poweredImage: ImageView? = null
    private val apis = Apis()
    /**
     * Holds the trimmed address from the last send tap that passed validation; it stays empty
     * until then.
     */
    internal var EMAIL = ""

    companion object {
        fun newInstance(): Fragment {
            return ForgotPasswordTestApp()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout is inflated without attaching it (false) because the fragment manager adds it
        // to container; listeners are wired later in onViewCreated.
        val rootView: View = inflater.inflate(R.layout.activity_forgot_before, container, false)

        return rootView
    }

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        // Only apis.forgot gets a builder; any other apitype returns null.
        if (apitype == apis.forgot) {
            val obj = JsonObject()
            // The body carries a single email property taken from EMAIL, so the apiRequest
            // argument is ignored here.
            obj.addProperty("email", EMAIL)
            Log.d("REQUEST", obj.toString())
            // The 15000 ms timeout allows the request 15 seconds.
            return Ion.with(this).load(apis.forgot).setTimeout(15000).setJsonObjectBody(obj) as Builders.Any.B
        }
        return null
    }

    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        if (apitype == apis.forgot) {
            val gson = Helper.getGson(TestAppCode::class.java)
            // The reply is parsed twice: first into TestAppCode only to read its code, then again
            // into the model that matches that code.
            val code = gson.fromJson(jsonstring.toString(), TestAppCode::class.java)
            if (code.getCode() == 200 && code.getCode() == 401) {
                val appError = gson.fromJson(jsonstring.toString(), TestAppError::class.java)
                Toast.makeText(activity, appError.getData(), Toast.LENGTH_SHORT).show()
            } else if (code.getCode() == 400) {
                // A 400 reply is read as TestAppErrorSecond, whose data holds a list of email
                // messages.
                val appError = gson.fromJson(jsonstring.toString(), TestAppErrorSecond::class.java)
                if (appError.getData() != null) {
                    // Only the first email message is shown, and only when data and the list exist
                    // and the list is non-empty; otherwise nothing is shown.
                    if (appError.getData().getEmail() != null && appError.getData().getEmail().isNotEmpty()) {
                        Toast.makeText(activity, appError.getData().email[0], Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                // Every other code is read as TestAppError, and its data is shown directly as the
                // toast text.
                val appError = gson.fromJson(jsonstring.toString(), TestAppError::class.java)
                Toast.makeText(activity, appError.getData(), Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The sendforgotemail button and the loginforgot text both route to onClick through this
        // fragment.
        val backImage = view.findViewById<Button>(R.id.sendforgotemail)
        backImage.setOnClickListener(this)
        val signupForgot = view.findViewById<AppTextViewLight>(R.id.loginforgot)
        signupForgot.setOnClickListener(this)
    }

    override fun onClick(v: View) {

        when (v.getId()) {


            R.id.loginforgot -> {
                val transaction = requireActivity().supportFragmentManager.beginTransaction()
                // The sign-in fragment is tagged Constants.signUp, and the back-stack entry is
                // named Constants.forgotPassword, so Back returns to this screen.
                transaction.replace(R.id.container, SigninTestApp.newInstance(), Constants.signUp).addToBackStack(Constants.forgotPassword)
                transaction.commit()
                // The cast assumes the host activity is LoginActivityTestApp; any other host would
                // make the !! throw.
                Helper.closeKeyboard((activity as LoginActivityTestApp?)!!)
            }

            R.id.sendforgotemail -> {
                // Nothing is sent unless validate passes, and in that case the field already shows
                // its error.
                if (validate()) {
                    val emailforgot = view!!.findViewById<AppEditTextLight>(R.id.emailforgot)

                   EMAIL = emailforgot.text.toString().trim({ it <= ' ' })

                    NetworkAPICall(apis.forgot, true, Const.POST, JsonObject())

                }
            }

        }
    }

    // Checking validations before requesting on server.
    private fun validate(): Boolean {
        // valid starts true, and only the email pattern check can clear it.
        var valid = true
        // Get email id
        val emailforgot = view!!.findViewById<AppEditTextLight>(R.id.emailforgot)
        val email = emailforgot.text.toString().trim({ it <= ' ' })

        // Check pattern for email id
        if (!Helper.isValidEmailCom(email)) {
            view!!.findViewById<AppEditTextLight>(R.id.emailforgot).requestFocus()
            val emailforgot2 = view!!.findViewById<AppEditTextLight>(R.id.emailforgot)
            // Setting error on the field shows the _valid_email message next to the input that
            // just received focus.
            emailforgot2.error = getString(R.string._valid_email)
            valid = false
        }

        return valid
    }
}
