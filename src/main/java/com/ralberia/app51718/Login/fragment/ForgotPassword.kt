/*
 * Shows the forgot-password screen: it takes an email address, checks it, and sends it to the
 * forgot-password endpoint, all themed from the selected store's login settings. onViewCreated
 * runs initViews before setUiColor, and that order is required: setUiColor reads inputEmailText
 * and forgotbackgroundimage, which are lateinit and assigned only in initViews, and it also uses
 * iv_back with !!. Submit calls NetworkAPICall, and the overrides getAPIB, SuccessCallBack and
 * ErrorCallBack, matched on the same apitype, build the request and handle the reply.
 * SharedPreference holds the state shared with other screens: language code, location, selected
 * store and session flags.
 */
package com.ralberia.app51718.Login.fragment

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.ralberia.app51718.CustomViews.AppTextViewRegular
import com.ralberia.app51718.Home.activity.HomeActivity
import com.ralberia.app51718.Login.activity.LoginActivity
import com.ralberia.app51718.ModelClasses.StoreModel.LoginsignupScreen
import com.ralberia.app51718.ModelClasses.StoreModel.StoreData
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Const
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.Network.API
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.common.MainFragment
import com.ralberia.app51718.constants.Constants

import com.google.android.material.textfield.TextInputLayout

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ForgotPassword : MainFragment() {

    /**
     * Assigned in initViews; reading it earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var inputEmailText: EditText
    internal var homeText: TextView? = null
    internal var ll_back: LinearLayout? = null
    internal var toolbarForgot: TextView? = null
    internal var iv_back: ImageView? = null
    /**
     * Receives the store's background image, or is dimmed to 0.62 alpha when no overlay colour is
     * set.
     */
    internal lateinit var forgotbackgroundimage: ImageView
    internal var atTheRate: ImageView? = null
    internal var ctx: Context? = null
    private var api: API? = null
    internal var jsonObjToPass: String? = null
    private var loginModuleColor: StoreData? = null
    internal var progressDialog: Dialog? = null
    /**
     * Full language code from preferences; first holds the part before "-" and second the part
     * after it.
     */
    var lan: String? = null
    /**
     * Value "cart" or "account" hides the home link when guest browsing is allowed.
     */
    private var location: String? = null
    var first: String? = null
    var second: String? = null
    internal var checkwhitelabel: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_forgotpassword, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews(view)

        setUiColor()
    }

    private fun setUiColor() {
        // Falls back to an empty StoreData, so loginModuleColor is non-null and the let block
        // below always runs.
        loginModuleColor = SharedPreference.getInstance().selectedStore ?: StoreData()

        loginModuleColor?.let {

            val loginModuleStore = loginModuleColor?.theme?.loginsignup_screen ?: LoginsignupScreen()

            // With no background image a plain colour is used; otherwise the image is loaded and
            // optionally overlaid.
            if (loginModuleStore.login_screen_bg_image.isNullOrBlank()) {
                // An empty string gives black; a null colour goes to the else branch, where the
                // "#000000" fallback applies.
                if (loginModuleStore.login_screen_bg_color == "") {
                    requireView().findViewById<View>(R.id.parent_forgot).setBackgroundColor(Color.parseColor("#000000"))

                } else {
                    requireView().findViewById<View>(R.id.parent_forgot).setBackgroundColor(Color.parseColor(Helper.colorcodeverify(loginModuleStore.login_screen_bg_color
                            ?: "#000000")))
                }
            } else {
                // The directory and file name are joined without a separator, e.g. aws_url "A",
                // user 5, app 7, directory "bg/", image "a.png" gives "A/5/7/bg/a.png".
                val url = "${loginModuleColor?.aws_url ?: ""}/" +
                        "${loginModuleStore.user_id}/" +
                        "${loginModuleStore.app_id}/" +
                        "${loginModuleColor?.aws_directory?.loginRegister?.loginBackground?.background ?: ""}" + "${loginModuleColor?.theme?.loginsignup_screen?.login_screen_bg_image ?: ""}"

                // A non-empty overlay colour is painted on child_forgot, and its alpha is derived
                // from opacity_percent.
                if (loginModuleStore.opacity_color != null && loginModuleStore.opacity_color?.isNotEmpty()!!) {
                    requireView().findViewById<View>(R.id.child_forgot).setBackgroundColor(Color.parseColor(loginModuleStore.opacity_color))

                    // When an overlay colour is set, opacity_percent must be a non-null integer
                    // string, or !! or toInt() throws here.
                    val opacityString = loginModuleStore.opacity_percent!!

                    // Opacity percent mapped onto the 0..255 alpha range
                    val opacity = opacityString.toInt()
                    // Integer arithmetic truncates: 40 percent gives 255 * 40 / 100 = 10200 / 100
                    // = 102.
                    val alphaValue = 255 * opacity / 100

                    // Round trip through "%.0f": 102 becomes "102", then 102.0; the ".0" is
                    // stripped again below to get back the Int 102.
                    val parsedValue = String.format("%.0f", alphaValue.toDouble()).toDouble()

                    Log.e("Opacity", parsedValue.toString())

                    var parent_layout = requireView().findViewById<View>(R.id.child_forgot)
                    parent_layout?.background?.alpha = parsedValue.toString().replace(".0", "").toInt()
                } else {
                    val parent_layout = forgotbackgroundimage
                    parent_layout?.alpha = 0.62f
                }

                // The background image is loaded in both overlay cases; only its own alpha
                // differs.
                Glide.with(this).load(url).into(forgotbackgroundimage!!)
            }

            val logo = loginModuleStore.login_screen_app_logo_image
            // Both branches set the logo image and text to GONE; this branch still fills the text
            // and, if one is given, its colour.
            if (logo.isNullOrBlank()) {
                requireView().findViewById<ImageView>(R.id.logo_img).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.logo_text).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.logo_text).text = loginModuleStore.login_screen_app_logo_text?:""
                // The text colour is applied only when a non-empty colour string exists.
                if ((loginModuleStore.login_screen_app_logo_text_color?:"") != "") {
                    requireView().findViewById<TextView>(R.id.logo_text).setTextColor(Color.parseColor(Helper.colorcodeverify(loginModuleStore.login_screen_app_logo_text_color
                            ?: "#000000")))
                }
            } else {
                requireView().findViewById<ImageView>(R.id.logo_img).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.logo_text).visibility = View.GONE
                // Built the same way as the background URL, but from the loginLogo directory and
                // the logo file name.
                val url = "${loginModuleColor?.aws_url ?: ""}/" +
                        "${loginModuleStore.user_id}/" +
                        "${loginModuleStore.app_id}/" +
                        "${loginModuleColor?.aws_directory?.loginRegister?.loginLogo?.logo ?: ""}" +
                        "${loginModuleStore.login_screen_app_logo_image ?: ""}"
                Glide.with(this).load(url).into(requireView().findViewById<ImageView>(R.id.logo_img))
            }

            // The secondary colour tints the email field's underline, the hint and the
            // TextInputLayout; the same value colours the typed text below.
            val backgroundTintList = ColorStateList.valueOf(Color.parseColor(Helper.colorcodeverify(loginModuleStore.login_screen_secondary_color
                    ?: "#000000")))
            ViewCompat.setBackgroundTintList(inputEmailText, backgroundTintList)

            requireView().findViewById<TextInputLayout>(R.id.forgotEmailInputLayout).setDefaultHintTextColor(backgroundTintList)

            requireView().findViewById<TextInputLayout>(R.id.forgotEmailInputLayout).backgroundTintList = backgroundTintList

            // The primary colour applies to the @ icon, the home link, the toolbar title, the back
            // arrow and the two heading texts.
            atTheRate?.drawable?.setTint(Color.parseColor(Helper.colorcodeverify(loginModuleStore.login_screen_primary_color
                    ?: "#000000")))
            homeText?.setTextColor(Color.parseColor(Helper.colorcodeverify(loginModuleStore.login_screen_primary_color
                    ?: "#000000")))
            toolbarForgot?.setTextColor(Color.parseColor(Helper.colorcodeverify(loginModuleStore.login_screen_primary_color
                    ?: "#000000")))
            iv_back!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(loginModuleStore.login_screen_primary_color)))
            requireView().findViewById<TextView>(R.id.forgotText).setTextColor(Color.parseColor(Helper.colorcodeverify(loginModuleStore.login_screen_primary_color
                    ?: "#000000")))
            requireView().findViewById<TextView>(R.id.forgotContent).setTextColor(Color.parseColor(Helper.colorcodeverify(loginModuleStore.login_screen_primary_color
                    ?: "#000000")))

            inputEmailText.setTextColor(Color.parseColor(Helper.colorcodeverify(loginModuleStore.login_screen_secondary_color
                    ?: "#000000")))
            inputEmailText.setHintTextColor(Color.parseColor(Helper.colorcodeverify(loginModuleStore.login_screen_secondary_color
                    ?: "#000000")))

            // The button colour fills the submit background and also colours the cancel text.
            requireView().findViewById<Button>(R.id.submit).background?.setTint(Color.parseColor(Helper.colorcodeverify(loginModuleStore.login_screen_button_color
                    ?: "#000000")))

            requireView().findViewById<Button>(R.id.submit).setTextColor(Color.parseColor(Helper.colorcodeverify(loginModuleStore.login_screen_button_text_color
                    ?: "#000000")))

            requireView().findViewById<TextView>(R.id.cancel_action).setTextColor(Color.parseColor(Helper.colorcodeverify(loginModuleStore.login_screen_button_color
                    ?: "#000000")))
        }
    }

    companion object {

        /**
         * Factory used to create the fragment; it takes no arguments.
         */
        fun newInstance(): Fragment {
            return ForgotPassword()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the stored location so a later reader gets "" instead of this screen's "cart" or
        // "account".
        SharedPreference.getInstance().putString(Constants.location, "")
    }

    private fun initViews(view: View) {
        try {
            // "en-US" gives first "en" and second "US"; "en" has no second part, so items[1]
            // throws and the catch sets first back to the whole code.
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            val items = lan!!.split("-")
            first = items[0]
            second = items[1]
        } catch (e: Exception) {
            first = lan
        }

        try {
            // A missing location makes location!! throw inside the try, which leaves location
            // null.
            location = SharedPreference.getInstance().getString(Constants.location)
            Log.e("Location",location!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        forgotbackgroundimage = view.findViewById<View>(R.id.forgotbackgroundimage) as ImageView
        atTheRate = view.findViewById(R.id.atTheRate)
        homeText = view.findViewById(R.id.homeText)
        toolbarForgot = view.findViewById(R.id.toolbarForgot)
        iv_back = view.findViewById(R.id.iv_back)
        ll_back = view.findViewById(R.id.ll_back)
        inputEmailText = view.findViewById(R.id.inputEmailText)


        // Arabic and Persian codes force right-to-left input; languageCode must be stored, because
        // first!! needs a non-null value.
        if (first!! == "ar" || first!! == "fa"){
            inputEmailText.textDirection = View.TEXT_DIRECTION_RTL
        }


        api = API.getInstance()

        // Every click handler and SuccessCallBack cast ctx to LoginActivity, so the host activity
        // must be LoginActivity.
        ctx = lifecycleActivity

        SharedPreference.getInstance().selectedStore?.account_settings

        // The elvis binds before ==, so a missing flag counts as 0 and leaves the home link's
        // visibility as the layout sets it.
        if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.general_settings?.guest_browsing_allowed_bool ?: 0 == 1) {
            // Reached only with guest browsing on; a null location makes location!! throw here.
            if (location!! == "cart" || location!! == "account") {
                homeText?.visibility = View.GONE
            } else {
                homeText?.visibility = View.VISIBLE
            }
        }


        // Continues as a guest: opens HomeActivity, finishes the login activity and saves guest
        // session flags.
        homeText!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startActivity(Intent(ctx, HomeActivity::class.java))
                (ctx as LoginActivity).finish()
                SharedPreference.getInstance().putBoolean(Constants.LOGIN_SESSION, false)
                SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, true)
                SharedPreference.getInstance().putBoolean(Constants.IS_PORTAL, false)
                SharedPreference.getInstance().putBoolean(Constants.IS_NOT_FIRSTITME, true)
            }
        })

        view.findViewById<Button>(R.id.submit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The JsonObject passed is empty; getAPIB builds the real body, the email, from
                // the field.
                if (validate()) NetworkAPICall(api!!.API_FORGOT_PASSWORD, true, Const.POST, JsonObject())
            }
        })

        view.findViewById<AppTextViewRegular>(R.id.cancel_action).setOnClickListener {
            (ctx as LoginActivity).onBackPressed()
        }

        iv_back!!.setOnClickListener {
            (ctx as LoginActivity).onBackPressed()
        }

        ll_back!!.setOnClickListener {
            (ctx as LoginActivity).onBackPressed()
        }
    }

    /**
     * An invalid address focuses the field and shows an inline error, and returns false so no
     * request is sent.
     */
    private fun validate(): Boolean {
        var valid = true
        if (!Helper.isValidEmailCom(inputEmailText.text.toString())) {
            valid = false
            inputEmailText.requestFocus()
            inputEmailText.error = getString(R.string.valid_email)
        }

        return valid
    }

    /**
     * Returns an Ion request with a 15000 ms timeout and body {"email": field text}; any other
     * apitype returns null.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype == api!!.API_FORGOT_PASSWORD) {
            val jsonObj = JsonObject()

            jsonObj.addProperty("email", inputEmailText.text.toString())

            Log.e("REQUEST", jsonObj.toString())

            return Ion.with(this).load(api!!.API_FORGOT_PASSWORD).setTimeout(15000).setJsonObjectBody(jsonObj) as Builders.Any.B
        }
        return null
    }

    /**
     * Any successful reply to this call returns to the previous screen; the response body is not
     * read.
     */
    @Throws(JSONException::class)
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        if (apitype == api!!.API_FORGOT_PASSWORD) {
            (ctx as LoginActivity).onBackPressed()
        }
    }

    /**
     * Hides the progress indicator and shows the raw error string as a short toast.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        mprogress.hide()
        Toast.makeText(ctx, jsonstring, Toast.LENGTH_SHORT).show()
    }


}
