/*
 * Shows an order confirmation screen with two ways out: one to HomeActivity and one to
 * MyOrderReplacementActivity, each finishing this activity. onCreate binds the views and texts
 * before theming the button and status bar from the selected store's base style, because the
 * theming step dereferences the button that binding assigns. On every resume, the stored language
 * code is cut to its language part and applied to the resources. The texts are then set again so
 * they appear in that language.
 */
package com.ralberia.app51718.Home.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.ralberia.app51718.ModelClasses.StoreModel.BaseStyle
import com.ralberia.app51718.NewScreens.Fragments.MyOrderReplacementActivity
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants

import java.util.Locale

class Activity_Thanks : AppCompatActivity() {
    var viewOrdersBtn: Button? = null
    private var baseStyle: BaseStyle? = null
    var orderStatus: TextView? = null
    var goToHome: TextView? = null
    var orderStatusContent: TextView? = null
    var iv_ok: ImageView? = null
    var first: String? = null
    var second: String? = null
    var lan: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_thanks)
        initViews()
        setUiColor()
    }

    /**
     * Sets each text from a string resource, so calling this again after a locale change shows the
     * texts in the new language; it also re-attaches the listeners and reapplies the guest
     * visibility.
     */
    private fun initViews() {
        orderStatus = findViewById(R.id.orderStatus)
        orderStatus!!.setText(R.string.thank_you)
        iv_ok = findViewById(R.id.iv_ok)
        orderStatusContent = findViewById(R.id.orderStatusContent)
        orderStatusContent!!.setText(R.string.order_rceived)
        viewOrdersBtn = findViewById(R.id.viewOrdersBtn)
        viewOrdersBtn!!.setText(R.string.view_Orders)
        goToHome = findViewById(R.id.goToHome)
        goToHome!!.setText(R.string.goTohome)
        goToHome!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val myIntent = Intent(this@Activity_Thanks, HomeActivity::class.java)
                // CLEAR_TOP removes any activities above an existing HomeActivity in the task, and
                // finish() removes this screen as well.
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(myIntent)
                finish()
            }
        })
        viewOrdersBtn!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@Activity_Thanks, MyOrderReplacementActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // The flag is nested in its own Bundle under the key "extra", so the receiver must
                // read that bundle before reading "iv_back".
                val extras = Bundle()
                extras.putString("iv_back", "yes")
                intent.putExtra("extra", extras)
                startActivity(intent)
                finish()
            }
        })
        // When the stored guest flag is set, GONE hides the button and also frees its space in the
        // layout.
        if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
            viewOrdersBtn!!.setVisibility(View.GONE)
        }
    }

    private fun setUiColor() {
        baseStyle = SharedPreference.getInstance().getSelectedStore()?.theme?.base_style
        // With no selected store, theme or base style, the layout's own colors stay.
        if (baseStyle != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window = window
                // statusBarColor only takes effect when the window draws system bar backgrounds
                // and the status bar is not translucent, so both flag changes come first.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
            }
            viewOrdersBtn!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_color)))
            viewOrdersBtn!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))
            val shape = GradientDrawable()
            shape.setShape(GradientDrawable.RECTANGLE)
            shape.setCornerRadius(10f)
            // This color is parsed through colorcodeverify, like the others.
            shape.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_color)))
            // The rounded shape replaces the flat background set above, keeping the button color
            // with a 10-pixel corner radius.
            viewOrdersBtn!!.setBackground(shape)
            viewOrdersBtn!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))
        }
    }

    override fun onResume() {
        super.onResume()
        // retrieve saved string language if saved
        try {
            // A stored code such as "en-US" splits into first "en" and second "US"; a code with no
            // hyphen, such as "en", makes split[1] throw, and the catch then uses the whole code.
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            val split = lan!!.split("-")
            first = split[0]
            second = split[1]
        } catch (e: Exception) {
            first = lan
        }
        applyLanguage(this as Activity, first!!)
    }

    private fun applyLanguage(activity: Activity, language: String) {
        val locale = Locale(language)
        val resources = resources
        val dm = resources.displayMetrics
        Locale.setDefault(locale)
        val configuration = resources.configuration
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, dm)
        // recreate UI with selected language
        initViews()
    }

    /**
     * Without a call to super, Back does nothing, so the screen is left only through its two
     * buttons.
     */
    override fun onBackPressed() {

    }
}
