/*
 * Shows the app's settings screen and fills it from the selected store and saved values in the
 * SharedPreference singleton. The screen has rows for site, currency, language, terms and
 * conditions, and a push-notification switch. onViewCreated reads the host activity's "extra"
 * bundle, then calls initViews to bind views, set texts and attach listeners, and then setUiColor
 * to tint the toolbar. Rows and arrows are shown or hidden by subscription add-on statuses, the
 * menu type and the store's service type. Each onResume works out the language code, sets the
 * layout direction, applies the locale to the resources and runs initViews again, so the labels
 * reload in the new language.
 */
package com.ralberia.app51718.NewScreens.Fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.view.View.OnTouchListener
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.ralberia.app51718.Home.activity.Activity_MultiSite
import com.ralberia.app51718.Home.activity.WebViewActivity
import com.ralberia.app51718.ModelClasses.StoreModel.AppSettings
import com.ralberia.app51718.ModelClasses.StoreModel.BaseStyle
import com.ralberia.app51718.ModelClasses.StoreModel.GeneralSettings
import com.ralberia.app51718.ModelClasses.StoreModel.StoreData
import com.ralberia.app51718.ModelClasses.StoreModel.SubscriptionAddOns
import com.ralberia.app51718.ModelClasses.StoreModel.Theme
import com.ralberia.app51718.NewScreens.MultipleLanguageActivity
import com.ralberia.app51718.NewScreens.SideMenuActivity
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Helper.colorcodeverify
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants
import java.util.Locale

class SettingsFragment : Fragment() {
    companion object
    {
        // Takes no arguments, because the fragment gets its setup from the host activity's intent
        // and from shared preferences, not from fragment arguments.
        fun newInstance(): Fragment = SettingsFragment()
    }
    var rv_site: RelativeLayout? = null
    var siteArrow: ImageView? = null
    var rv_currency: RelativeLayout? = null
    var rv_language:RelativeLayout? = null
    var rv_tandc:RelativeLayout? = null
    var text_site: TextView? = null
    var text_curency: TextView? = null
    var text_Language: TextView? = null
    var push_notification: TextView? = null
    var terms_condition: TextView? = null
    var site: TextView? = null
    var currency: TextView? = null
    var language: TextView? = null
    var language_arrow:ImageView? = null
    var iv_back: ImageView? = null
    var ll_back: LinearLayout? = null
    var iv_cart: ImageView? = null
    private var hamburger: LinearLayout? = null
    var iv_hamburger: ImageView? = null
    var text_toolbar: TextView? = null

    var switch_toggle: Switch? = null
    var card_toolbar: CardView? = null
    var subscription_add_ons: SubscriptionAddOns = SubscriptionAddOns()
    var lan:String?=null
    var first:String?=null
    var second:String?=null
    /**
     * Starts empty and takes the "iv_back" value from the host's bundle. Any value other than
     * "yes", including null, leads to the side-menu branch in initViews.
     */
    private var bundleValue: String? = ""

    internal lateinit var spMain: SharedPreference
    private var baseStyle: BaseStyle? = null


    internal var bundle: Bundle? = null
    var mainLin: LinearLayout? = null
     override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
     override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
         inflater.inflate(R.layout.activity_setting, container, false)
     override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reads the host activity's intent, so the "extra" bundle belongs to whichever activity
        // holds this fragment.
        val intent = requireActivity().intent
         bundle = intent.getBundleExtra("extra")
         // "yes" under "iv_back" shows the back button instead of the side menu
         if (bundle != null) bundleValue = bundle!!.getString("iv_back")

         // initViews must run before setUiColor, because setUiColor uses the toolbar, back icon
         // and hamburger views with !!.
         initViews(requireView())
         setUiColor()
     }

    /**
     * Runs from onViewCreated and again from applyLanguage on every onResume. Each run rebinds the
     * views, rereads all preferences and sets the click listeners again, and each new
     * setOnClickListener replaces the one set before.
     */
    private fun initViews(v: View) {
        card_toolbar = v.findViewById(R.id.card_toolbar) as  CardView
        rv_currency = v.findViewById(R.id.rv_currency) as  RelativeLayout
        rv_tandc = v.findViewById(R.id.rv_tandc) as  RelativeLayout
        rv_site = v.findViewById(R.id.rv_site) as  RelativeLayout
         siteArrow = v.findViewById(R.id.siteArrow) as  ImageView
        text_site = v.findViewById(R.id.sub_text_site) as  TextView
        text_curency = v.findViewById(R.id.sub_text_currency) as  TextView
        text_Language = v.findViewById(R.id.sub_text_language) as  TextView
        push_notification = v.findViewById(R.id.pushnotificationText) as  TextView
        terms_condition = v.findViewById(R.id.tandc) as  TextView
        site = v.findViewById(R.id.text_site) as  TextView
        currency = v.findViewById(R.id.text_curency) as  TextView
        language = v.findViewById(R.id.text_Language) as  TextView
        language_arrow = v.findViewById(R.id.language_arrow) as  ImageView
        rv_language = v.findViewById(R.id.rv_language) as  RelativeLayout
        iv_back = v.findViewById(R.id.iv_back) as  ImageView
        ll_back = v.findViewById(R.id.ll_back) as  LinearLayout
        mainLin = v.findViewById(R.id.mainLin) as  LinearLayout
        switch_toggle = v.findViewById(R.id.switch_toggle) as  Switch
        iv_cart = v.findViewById(R.id.iv_cart) as  ImageView
        text_toolbar = v.findViewById(R.id.text_toolbar) as  TextView
        hamburger = v.findViewById(R.id.hamburger) as  LinearLayout
        iv_hamburger = v.findViewById(R.id.iv_hamburger)
        // The texts come from resources here so that a rerun after a locale change picks up
        // strings in the new language.
        text_toolbar!!.text = getString(R.string._settings)
        push_notification!!.setText(R.string.push_notification)
        site!!.setText(R.string.site)
        currency!!.setText(R.string._currency)
        language!!.setText(R.string.language)
        terms_condition!!.setText(R.string.terms_condition)
        iv_cart!!.visibility = GONE
        iv_back!!.setOnClickListener(View.OnClickListener {  (context as Activity).finish() })
        // An empty stored value counts as a first run and is saved as "1", so the switch starts
        // checked.
        if (SharedPreference.getInstance().getString("toggle_checked").toString().equals("")) {
            SharedPreference.getInstance().putString("toggle_checked", "1")
        }
        if (SharedPreference.getInstance().getString("toggle_checked").equals("1")) {
            switch_toggle!!.isChecked = true
        } else {
            switch_toggle!!.isChecked = false
        }
        // Saves "1" or "0" on each change. On a rerun, the listener from the previous run is still
        // attached when isChecked is set above, but it writes back the same value that was just
        // read.
        switch_toggle!!.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { compoundButton, b ->
            if (b) {
                SharedPreference.getInstance().putString("toggle_checked", "1")
            } else {
                SharedPreference.getInstance().putString("toggle_checked", "0")
            }
        })

         // String?.equals returns false for a null bundleValue, so a missing key also takes the
         // else branch.
         if (bundleValue.equals("yes")) {
             ll_back!!.visibility = VISIBLE
         } else {
             ll_back!!.visibility = GONE
             // This branch uses selectedStore, theme, app_settings and menu with !!, so if any of
             // them is missing, it throws here.
             val app_settings: AppSettings? = SharedPreference.getInstance().selectedStore!!.theme!!.app_settings
             // The hamburger shows only when menu_type is neither null nor an empty string.
             if(app_settings!!.menu!!.menu_type != "" && app_settings.menu!!.menu_type != null )
                 hamburger!!.visibility=View.VISIBLE
             else
                 hamburger!!.visibility=View.GONE


         }
         // Finishes the activity as soon as the finger goes down (ACTION_DOWN), without waiting
         // for the release. The event is then passed on to the view's own handling, and the
         // listener returns true if v is null.
         ll_back!!.setOnTouchListener(OnTouchListener { v, event ->
             val action = event?.action

             if (action!= null && action== MotionEvent.ACTION_DOWN) {
                 (context as Activity).finish()
             }
             v?.onTouchEvent(event) ?: true
         })

        hamburger!!.setOnClickListener(View.OnClickListener {
            val intent1 = Intent(getContext(), SideMenuActivity::class.java)
            startActivity(intent1)
        })

        // selectedStore is used with !! here, while the lookups further down fall back to default
        // objects.
        text_site!!.text = SharedPreference.getInstance().selectedStore!!.site_url
        text_curency!!.text = SharedPreference.getInstance().selectedStore!!.currency
         // Shows the saved language title, or a blank label when none is saved.
         if (SharedPreference.getInstance().getString(Constants.languageTitle).length == 0) text_Language!!.text =
            "" else
             text_Language!!.text = SharedPreference.getInstance().getString(Constants.languageTitle)

                spMain = SharedPreference.getInstance()
                // Each missing level falls back to a default-constructed object. A store with no
                // theme still gives a SubscriptionAddOns, and the status checks below then fail
                // and turn the rows off.
                subscription_add_ons = ((spMain.selectedStore ?: StoreData()).theme ?: Theme()).subscription_add_ons ?: SubscriptionAddOns()
                // Only a status of exactly 1 turns on the language row. Any other value, or null,
                // hides the arrow and makes the row unclickable.
                if (subscription_add_ons.language_support_feature?.status == 1) {
                    language_arrow!!.visibility = VISIBLE
                    rv_language!!.isClickable = true
                    rv_language!!.setOnClickListener {
                        startActivity(Intent(context, MultipleLanguageActivity::class.java))
                    }

                } else {
                    language_arrow!!.visibility= GONE
                    rv_language!!.isClickable = false

                }
                // orEmpty turns a null URL into "", so the terms row is hidden when the URL is
                // either null or empty.
                if (((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).general_settings ?: GeneralSettings()).website_terms_conditions_page_url.orEmpty().equals("")) {
                    rv_tandc!!.visibility = GONE
                    rv_tandc!!.isClickable = false

                }

        if (subscription_add_ons.multisite_support_feature?.status == 1) {
            siteArrow!!.visibility = VISIBLE
            rv_site!!.isClickable = true
            rv_site!!.setOnClickListener {
                startActivity(Intent(context, Activity_MultiSite::class.java))
            }
        } else  {
            siteArrow!!.visibility= GONE
            rv_site!!.isClickable = false

        }
        // Reads the terms URL again when clicked. It opens WebViewActivity in a new task, with an
        // "extra" bundle that holds the "link" URL and a "slug" title.
        rv_tandc!!.setOnClickListener {
         val i = Intent(context, WebViewActivity::class.java)
        i.flags =Intent.FLAG_ACTIVITY_NEW_TASK
        val bundle = Bundle()
            bundle.putString("link", ((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).general_settings ?: GeneralSettings()).website_terms_conditions_page_url.orEmpty())
            bundle.putString("slug", this.getString(R.string.terms_condition))
            i.putExtra("extra", bundle)
            ContextCompat.startActivity(context as Activity, Intent(i), bundle)
        }

        // Shows the currency row only when service_type prints as "1", "2" or "3". For example, 4
        // or null (which prints as "null") hides it.
        if ((SharedPreference.getInstance().selectedStore!!.service_type.toString().equals("1")) ||  (SharedPreference.getInstance().selectedStore!!.service_type.toString().equals("2")) ||  (SharedPreference.getInstance().selectedStore!!.service_type.toString().equals("3"))) {
            rv_currency!!.visibility=VISIBLE
        } else {
            rv_currency!!.visibility=GONE
        }

    }

    /**
     * Splits a stored code such as "en-US" into first = "en" and second = "US". A code without a
     * hyphen, such as "ar", gives one part, so get(1) throws, and the catch sets first to the
     * whole string "ar".
     */
    override fun onResume() {
        super.onResume()
        try {
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            first = lan!!.split("-").toTypedArray().get(0)
            second = lan!!.split("-").toTypedArray().get(1)
        } catch (e: Exception) {
            first=lan
        }
        // Arabic ("ar") and Persian ("fa") switch mainLin to right-to-left; every other code uses
        // left-to-right.
        if (first!!.equals("ar") || first!!.equals("fa")) {
            mainLin!!.layoutDirection = View.LAYOUT_DIRECTION_RTL
        } else {
            mainLin!!.layoutDirection = View.LAYOUT_DIRECTION_LTR
        }
        applyLanguage(context as Activity, first!!)
    }

    /**
     * Sets the JVM default locale and updates the resources configuration in place. It then calls
     * initViews again so that the getString and setText calls there load the strings for the new
     * locale.
     */
    private fun applyLanguage(activity: Activity, language: String) {
        val locale = Locale(language)
        val res = resources
        val dm = res.displayMetrics
        Locale.setDefault(locale)
        val conf = res.configuration
        conf.setLocale(locale)
        res.updateConfiguration(conf, dm)
       initViews(requireView())
    }

    /**
     * Applies colors only when the store's theme has a base_style. The header primary color goes
     * to the toolbar and hamburger backgrounds. The header secondary color goes to the title text,
     * the back icon filter and the hamburger icon tint. Each value passes through colorcodeverify
     * before Color.parseColor, which throws IllegalArgumentException on a string it cannot parse.
     */
    private fun setUiColor() {
        baseStyle = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style
        if (baseStyle != null) {
            card_toolbar!!.setBackgroundColor(Color.parseColor(colorcodeverify(baseStyle!!.header_primary_color)))
            text_toolbar!!.setTextColor(Color.parseColor(colorcodeverify(baseStyle!!.header_secondary_color)))
            iv_back!!.setColorFilter(Color.parseColor(colorcodeverify(baseStyle!!.header_secondary_color)), PorterDuff.Mode.SRC_IN)
            hamburger!!.setBackgroundColor(Color.parseColor(colorcodeverify(baseStyle!!.header_primary_color)))
            iv_hamburger!!.drawable.setTint(Color.parseColor(colorcodeverify(baseStyle!!.header_secondary_color)))
        }
    }
}
