/*
 * Validates three password fields locally, then posts the customer id with the old and new
 * passwords through NetworkCall. NetworkCall asks this activity for the request builder in getAPIB
 * and reports back through SuccessCallBack or ErrorCallBack. Success shows the server message, or
 * a default text, and closes the screen. An error only shows its text and leaves the fields for
 * another try.
 */
package com.ralberia.app51718.Home.activity

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Const
import com.ralberia.app51718.Utils.Network.API
import com.ralberia.app51718.Utils.Network.NetworkCall
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants
import org.json.JSONArray
import org.json.JSONObject

/**
 * Change password of the customer (extra "customer_id", else the stored one): the current
 * password and the new one twice, sent to API_CHANGE_PASSWORD; the server checks the current one.
 */
class Activity_changepassword : AppCompatActivity(), NetworkCall.MyNetworkCallBack {

    private lateinit var nc: NetworkCall
    private val api: API = API.getInstance()
    private lateinit var oldPassword: EditText
    private lateinit var newPassword: EditText
    private lateinit var confirmPassword: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        setupStoreToolbar(getString(R.string.change_password))
        nc = NetworkCall(this, this)
        oldPassword = findViewById(R.id.oldPassword)
        newPassword = findViewById(R.id.newPassword)
        confirmPassword = findViewById(R.id.confirmPassword)
        val save = findViewById<TextView>(R.id.savePassword)
        styleStoreButton(save)
        // Nothing is sent unless validate passes, and the confirmation field is only compared
        // locally, never sent.
        save.setOnClickListener { if (validate()) nc.NetworkAPICall(api.API_CHANGE_PASSWORD, true, Const.POST, body()) }
    }

    private fun validate(): Boolean {
        // Checks run in order and only the first failure is reported: an empty old password, then
        // a new one shorter than MIN_LENGTH, then a mismatch. For example, old "x" with new "abc"
        // flags only the new field as too short.
        val error = when {
            oldPassword.text.isNullOrEmpty() -> oldPassword to R.string.required_field
            newPassword.text.length < MIN_LENGTH -> newPassword to R.string.password_too_short
            newPassword.text.toString() != confirmPassword.text.toString() -> confirmPassword to R.string.passwords_differ
            else -> return true
        }
        // The error text is set on the failing field and focus moves there, so the user sees which
        // field to fix.
        error.first.error = getString(error.second)
        error.first.requestFocus()
        return false
    }

    private fun body(): JsonObject {
        val body = JsonObject()
        val customerId = intent.getStringExtra("customer_id").orEmpty()
        // An empty or absent customer_id extra falls back to the stored customer id.
        body.addProperty("customer_id", customerId.ifEmpty { SharedPreference.getInstance().getString(Constants.customerId) })
        body.addProperty("old_password", oldPassword.text.toString())
        body.addProperty("new_password", newPassword.text.toString())
        return body
    }

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype != api.API_CHANGE_PASSWORD) return null
        // Only the change-password call is built here, with a 30-second timeout and the JSON body
        // from body().
        return Ion.with(this).load(Const.POST, apitype).setTimeout(30000).apply { setJsonObjectBody(apiRequest) }
    }

    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        if (apitype != api.API_CHANGE_PASSWORD) return
        Toast.makeText(this, jsonstring.optString(Constants.MESSAGE).ifEmpty { getString(R.string.password_changed) },
                Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        Toast.makeText(this, jsonstring, Toast.LENGTH_SHORT).show()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onDestroy() {
        // Dismisses a progress dialog that is still showing, so it is not left attached to a
        // destroyed window.
        if (nc.mprogress?.isShowing == true) nc.mprogress?.dismiss()
        super.onDestroy()
    }

    companion object {
        const val MIN_LENGTH = 6
    }
}
