/*
 * Sends one API request per call and routes the reply to the success or the error callback.
 * NetworkAPICall asks the callback for a prepared Ion builder and can show a blocking progress
 * dialog. It then adds four headers read from the saved preferences and runs the request as text.
 * When the reply arrives, the dialog is closed first and the text is sorted by its first
 * character.
 */
package com.ralberia.app51718.Utils.Network

import android.app.ProgressDialog
import android.content.Context
import com.google.gson.JsonObject
import com.koushikdutta.ion.builder.Builders
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Runs the Ion request that the caller's [MyNetworkCallBack.getAPIB] builds for a request key, with the
 * client credentials, the customer and the language as headers. A JSON object reply reaches
 * [MyNetworkCallBack.SuccessCallBack] in `jsonstring`, an array reply in `jsonArray`; a failure, an HTTP
 * error or a reply that is not JSON reaches [MyNetworkCallBack.ErrorCallBack] as text.
 */
class NetworkCall(private val callBack: MyNetworkCallBack, context: Context) {

    /**
     * This one dialog serves every call made on this object, so the first reply to arrive closes
     * it.
     */
    var mprogress: ProgressDialog? = ProgressDialog(context)

    interface MyNetworkCallBack {
        fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B?

        @Throws(JSONException::class)
        fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject)

        fun ErrorCallBack(jsonstring: String, apitype: String)
    }

    fun NetworkAPICall(apitype: String, showProgress: Boolean, method: String, apiRequest: JsonObject) {
        // A null builder ends the call at once: no dialog, no request and no callback.
        val builder = callBack.getAPIB(apitype, method, apiRequest) ?: return
        if (showProgress) {
            mprogress?.setMessage("Loading...")
            mprogress?.setCancelable(false)
            mprogress?.show()
        }
        val prefs = SharedPreference.getInstance()
        // A missing preference is sent as an empty header value, because getString returns "" for
        // an absent key.
        builder.addHeader(HEADER_CLIENT_ID, prefs.getString(Constants.AMS_CLIENT_ID))
            .addHeader(HEADER_CLIENT_SECRET, prefs.getString(Constants.AMS_CLIENT_SECRET))
            .addHeader(HEADER_CUSTOMER_ID, prefs.getString(Constants.customerId))
            .addHeader(HEADER_LANGUAGE, prefs.getString(Constants.languageCode))
        builder.asString().withResponse().setCallback { e, response ->
            if (mprogress?.isShowing == true) mprogress?.dismiss()
            if (e != null || response == null) {
                callBack.ErrorCallBack(e?.message ?: e?.toString() ?: "No response", apitype)
                return@setCallback
            }
            val text = response.result?.trim().orEmpty()
            // If there are no headers, the code is 0, which counts as success below.
            val code = response.headers?.code() ?: 0
            try {
                when {
                    text.startsWith("{") -> {
                        val json = JSONObject(text)
                        // An object reply with a status of 400 or more is an error. Its message
                        // field is passed on, or the whole text when there is no such field.
                        if (code >= 400) callBack.ErrorCallBack(json.optString(Constants.MESSAGE, text), apitype)
                        else callBack.SuccessCallBack(json, apitype, method, JSONArray(), apiRequest)
                    }
                    // An array counts only below 400. An array with an error status, or any other
                    // text, goes to the error branch; an empty body is reported as "HTTP" plus its
                    // code, e.g. "HTTP 500".
                    text.startsWith("[") && code < 400 ->
                        callBack.SuccessCallBack(JSONObject(), apitype, method, JSONArray(text), apiRequest)
                    else -> callBack.ErrorCallBack(text.ifEmpty { "HTTP $code" }, apitype)
                }
            } catch (ex: JSONException) {
                // Text that looks like JSON but fails to parse ends up here. So does a
                // JSONException thrown from inside SuccessCallBack, which is then reported as an
                // error.
                callBack.ErrorCallBack(ex.message ?: text, apitype)
            }
        }
    }

    companion object {
        const val HEADER_CLIENT_ID = "X-Ams-Client-Id"
        const val HEADER_CLIENT_SECRET = "X-Ams-Client-Secret"
        const val HEADER_CUSTOMER_ID = "X-Customer-Id"
        const val HEADER_LANGUAGE = "X-Language"
    }
}
