/*
 * Shows a full-screen side menu with three parts: a header row, a multi-level list of menu items,
 * and a footer with the app version and an optional "powered by" strip. The header's label and
 * target depend on the store's login setting and the signed-in user. onCreate reads the selected
 * store's theme into subscription_add_ons and baseStyle. It then runs initViews to bind views,
 * setUiColors to paint them from baseStyle, and confMenu to fill the list from CustomDataProvider.
 * onResume applies the saved language, which rebinds the views through applyLanguage, and then
 * sets up the header row. ListAdapter styles each row by its nesting level and name, and every row
 * tap goes through mOnItemClickListener to showItemDescription, which opens a screen, the dialer,
 * a mail app or a share chooser and usually finishes this activity.
 */
package com.ralberia.app51718.NewScreens

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.text.Html
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat

import com.ralberia.app51718.Home.activity.BlogActivity
import com.ralberia.app51718.Home.activity.NewProductDetailsActivity
import com.ralberia.app51718.Home.activity.ProductsActivity
import com.ralberia.app51718.Home.activity.WebViewActivity
import com.ralberia.app51718.Login.TestAppModule.Acitvities.AppsPagesTestApp
import com.ralberia.app51718.Login.TestAppModule.Acitvities.LoginActivityTestApp
import com.ralberia.app51718.Login.activity.LoginActivity
import com.ralberia.app51718.ModelClasses.StoreModel.AppSettings
import com.ralberia.app51718.ModelClasses.StoreModel.BaseStyle
import com.ralberia.app51718.ModelClasses.StoreModel.CMSSettings
import com.ralberia.app51718.ModelClasses.StoreModel.GeneralSettings
import com.ralberia.app51718.ModelClasses.StoreModel.StoreData
import com.ralberia.app51718.ModelClasses.StoreModel.SubscriptionAddOns
import com.ralberia.app51718.ModelClasses.StoreModel.Theme
import com.ralberia.app51718.ModelClasses.products.Title
import com.ralberia.app51718.NewScreens.Fragments.MyAccountReplacementActivity
import com.ralberia.app51718.NewScreens.Fragments.SettingsReplacementActivity
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Const
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.Utils.wacApp
import com.ralberia.app51718.constants.Constants
import com.ralberia.app51718.drawer.data.BaseItem
import com.ralberia.app51718.drawer.data.CustomDataProvider
import com.ralberia.app51718.drawer.views.LevelBeamView
import com.ralberia.app51718.structure.ItemInfo
import com.ralberia.app51718.structure.MultiLevelListAdapter
import com.ralberia.app51718.structure.MultiLevelListView
import com.ralberia.app51718.structure.NestType
import com.ralberia.app51718.structure.OnItemClickListener

import java.util.Locale

/**
 * Implements View.OnClickListener itself so that initViews can pass this as the listener for
 * my_app_layout. The close button and the header row get their own anonymous listeners instead.
 */
class SideMenuActivity : AppCompatActivity(), View.OnClickListener {
    var demoheader: RelativeLayout? = null
    var orignalheader: LinearLayout? = null
    private var multiLevelListView: MultiLevelListView? = null
    private lateinit var context: Context
    var tettt: TextView? = null
    internal var poweredRel: RelativeLayout? = null
    internal var powered_text: TextView? = null
    internal var poweredImage: ImageView? = null
    var versionlayout: RelativeLayout? = null
    var versionofapp: TextView? = null
    var iv_right: ImageView? = null
    var iv_cross: ImageView? = null
    var nav_view: RelativeLayout? = null
    var underLinelayversion: TextView? = null
    internal var my_app_layout: LinearLayout? = null
    var ll_profile: RelativeLayout? = null
    internal var ll_cross_lin: RelativeLayout? = null
    var tet: TextView? = null
    var ll_line: LinearLayout? = null
    /**
     * Starts as an empty SubscriptionAddOns so that setUiColors can read white_label_feature even
     * when no store is selected or the theme lookup in onCreate fails.
     */
    var subscription_add_ons: SubscriptionAddOns = SubscriptionAddOns()
    /**
     * Null when no store is selected, and then setUiColors skips all theme colouring.
     * getViewForObject replaces a null value with a default BaseStyle the first time a row is
     * drawn, so later rows and repaints use that default.
     */
    private var baseStyle: BaseStyle? = null
    /**
     * Assigned only in onCreate, and only when a selected store exists. Reading it on any other
     * path throws UninitializedPropertyAccessException, which is why the other methods call
     * SharedPreference.getInstance() directly.
     */
    internal lateinit var spMain: SharedPreference
    /**
     * Set in onResume from the saved language code. For "en-US", lan is "en-US", first is "en" and
     * second is "US". first is also read by the adapter to choose the text direction.
     */
    var lan: String? = null
    var first: String? = null
    var second: String? = null
    /**
     * getViewForObject decodes this as HTML into plainName. A level-0 row whose name equals the
     * decoded text gets the plain visible style, with no icon change.
     */
    var getname: String = ""
    /**
     * Holds the last group row that was tapped. getViewForObject compares each expandable row with
     * it by equality to repaint that row's background.
     */
    internal var clickedObject: Any? = null
    /**
     * Both callbacks lead to showItemDescription. Only group (expandable) taps record
     * clickedObject, so a tap on a leaf row leaves the previous highlight in place.
     */
    private val mOnItemClickListener = object : OnItemClickListener {
        override fun onItemClicked(parent: MultiLevelListView, view: View, item: Any, itemInfo: ItemInfo) {
            showItemDescription(item, itemInfo)
        }

        override fun onGroupItemClicked(parent: MultiLevelListView, view: View, item: Any, itemInfo: ItemInfo) {
            clickedObject = item
            showItemDescription(item, itemInfo)
        }
    }

    /**
     * The order matters: the store theme must be read before initViews and setUiColors, because
     * setUiColors decides the powered-by strip and all colours from the fields filled here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_side_menu)
        overridePendingTransition(R.anim.enter, R.anim.exit)
        // When no store is selected, subscription_add_ons keeps its default object and baseStyle
        // stays null, so the screen shows with layout colours only.
        if (SharedPreference.getInstance().selectedStore != null) {
            try {
                spMain = SharedPreference.getInstance()
                // Every missing link in the store, theme or add-ons chain falls back to a fresh
                // default object. Any NullPointerException thrown anyway is caught and printed,
                // leaving the earlier field values as they were.
                subscription_add_ons = ((spMain.selectedStore ?: StoreData()).theme ?: Theme()).subscription_add_ons ?: SubscriptionAddOns()
                baseStyle = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style ?: BaseStyle()
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        } else
            baseStyle = null

        // initViews must run first, because setUiColors and confMenu dereference the bound view
        // fields with !!.
        initViews()
        setUiColors()
        confMenu()
    }


    /**
     * Runs twice per launch: once from onCreate and again from applyLanguage in onResume. Each run
     * re-finds every view, hides iv_right and ll_line again, reattaches the click listeners and
     * reloads the typeface.
     */
    private fun initViews() {
        context = this
        demoheader = findViewById(R.id.demoheader)
        orignalheader = findViewById(R.id.orignalheader)
        my_app_layout = findViewById(R.id.my_app_layout)
        poweredRel = findViewById(R.id.poweredLin)
        powered_text = findViewById(R.id.powered_text)
        versionlayout = findViewById(R.id.versionlayout)
        poweredImage = findViewById(R.id.poweredImage)
        versionofapp = findViewById(R.id.versionofapp)
        iv_right = findViewById(R.id.iv_right)
        // iv_right is always hidden here, yet setUiColors still tints its drawable, so the view
        // must exist in activity_side_menu.
        iv_right!!.visibility = View.GONE
        iv_cross = findViewById(R.id.iv_cross)
        underLinelayversion = findViewById(R.id.underLinelayversion)
        tet = findViewById(R.id.tet)
        // The font is loaded from the app's assets on each call. A missing file makes
        // createFromAsset throw and stops the screen from opening.
        val typeface = Typeface.createFromAsset(assets, "fonts/Poppins-Light.ttf")
        tet!!.setTypeface(typeface)
        tettt = findViewById(R.id.tettt)
        tettt!!.setText(R.string.my_apps_side_menu)
        ll_profile = findViewById(R.id.ll_profile)
        nav_view = findViewById(R.id.nav_view)
        ll_line = findViewById(R.id.ll_line)
        ll_line!!.visibility = View.GONE
        ll_cross_lin = findViewById(R.id.ll_cross_lin)
        // Routed to this activity's onClick, whose my_app_layout case opens either the portal
        // pages or the portal login.
        my_app_layout!!.setOnClickListener(this)

        // The two branches differ only in whether my_app_layout is hidden. demoheader is made
        // visible either way, and when IS_DEMO is true my_app_layout keeps its layout visibility.
        if (!wacApp.IS_DEMO) {
            my_app_layout!!.visibility = View.GONE
            demoheader!!.visibility = View.VISIBLE
        } else {
            demoheader!!.visibility = View.VISIBLE
        }
        // Closing only finishes this activity. The exit animation is whatever the system or theme
        // supplies, because overridePendingTransition is applied only in onCreate.
        ll_cross_lin!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
    }

    /**
     * Runs on every return to the screen, so the language and the header row are refreshed after
     * the user changes either one in another screen.
     */
    override fun onResume() {
        super.onResume()
        try {
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            // A code with no "-" gives a one-element list, so splited[1] throws. The catch then
            // keeps the whole code, so "en" gives first = "en" and second stays as it was.
            val splited = lan!!.split("-")
            first = splited[0]
            second = splited[1]
        } catch (e: Exception) {
            first = lan
        }
        // applyLanguage also re-runs initViews, so the header logic below works on freshly bound
        // views whose ll_line is hidden again.
        applyLanguage(this, first!!)
        // Takes the settings path when the store has no theme or when disable_login_signup_module
        // is non-zero, for example 1. It takes the account path when the flag is 0 or missing,
        // because missing becomes 0 through the elvis defaults.
        if ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme == null || (((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).general_settings ?: GeneralSettings()).disable_login_signup_module ?: 0) != 0) {
            try {
                // Hides the header row when any active bottom-menu item (status 1) has an
                // item_type containing "settings", so the same screen is not offered twice. Any
                // null in the !! chain is caught silently and leaves the row visible.
                if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items != null) {
                    for (dash in SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!) {
                        if (dash.status == 1) {
                            if (dash.item_type.contains("settings")) {
                                ll_profile!!.visibility = View.GONE
                                ll_line!!.visibility = View.GONE

                            }
                        }
                    }
                }
            } catch (e: Exception) {
            }
            try {
                // A second pass over the same bottom-menu list also hides the row for active
                // "profile" items.
                if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.app_bottom_menu?.bottom_menu_items != null && SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!.size > 0) {
                    for (dash in SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!) {
                        if (dash.status == 1) {
                            // Because && binds tighter than ||, this reads as: the type contains
                            // "profile", or the store's service_type equals 5. Only the second
                            // part depends on the store, but it is checked only inside the loop,
                            // so an empty or missing item list never triggers it.
                            if (dash.item_type.contains("profile") || SharedPreference.getInstance().selectedStore!!.service_type != null && SharedPreference.getInstance().selectedStore!!.service_type == 5) {
                                ll_profile!!.visibility = View.GONE
                                ll_line!!.visibility = View.GONE

                            }
                        }
                    }
                }
            } catch (e: Exception) {
            }

            // On the settings path the row is labelled Settings no matter who is signed in.
            tet!!.text = getString(R.string.settings)
            // The "iv_back" extra set to "yes" is passed in a bundle under "extra" and read by the
            // target screen. This menu is finished so that back returns past it.
            ll_profile!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val settings = Intent(this@SideMenuActivity, SettingsReplacementActivity::class.java)
                    val bundleSettings = Bundle()
                    bundleSettings.putString("iv_back", "yes")
                    settings.putExtra("extra", bundleSettings)
                    startActivity(settings)
                    finish()

                }
            })
        } else {
            // On the account path the label is the localised "my account" text for guests and for
            // users with an empty saved name. Otherwise it is the greeting string followed by the
            // first and last name, so name "A" and lname "B" give the greeting, a space, then "A
            // B".
            try {
                val name = SharedPreference.getInstance().getString(Constants.name)
                val lname = SharedPreference.getInstance().getString(Constants.lname)
                // A guest always sees the generic label, even if a name is still stored from an
                // earlier session.
                if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST))
                    tet!!.setText(getString(R.string.myAccount))
                else
                    if (name.isEmpty() || name==""){
                        tet!!.setText(getString(R.string.myAccount))
                    }
                    else {

                        tet!!.setText(getString(R.string.hi) + " " + name+" "+lname)
                    }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                // Unlike the settings path, only an active "profile" bottom-menu item hides the
                // row here, and service_type is not checked.
                if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items != null) {
                    for (dash in SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!) {
                        if (dash.status == 1) {
                            if (dash.item_type.contains("profile")) {
                                ll_profile!!.visibility = View.GONE
                                ll_line!!.visibility = View.GONE
                            }
                        }
                    }
                }
            } catch (e: Exception) {
            }
            // The listener is replaced on every onResume, so the last path taken decides which
            // screen the header opens.
            ll_profile!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val settings = Intent(context, MyAccountReplacementActivity::class.java)
                    val bundleSettings = Bundle()
                    bundleSettings.putString("iv_back", "yes")
                    settings.putExtra("extra", bundleSettings)
                    startActivity(settings)
                    finish()

                }
            })
        }
    }

    /**
     * Sets the JVM default locale and this activity's resource configuration to the language code,
     * then rebinds the views. The activity parameter is not read, and the change applies to the
     * resources of this instance.
     */
    private fun applyLanguage(activity: Activity, language: String) {
        val myLocale = Locale(language)
        val res = resources
        val dm = res.displayMetrics as DisplayMetrics
        val conf = res.configuration
        Locale.setDefault(myLocale)
        conf.setLocale(myLocale)
        res.updateConfiguration(conf, dm)
        // The views are bound again after the configuration change. String resources read later,
        // such as the header labels in onResume and the menu names matched in showItemDescription,
        // are then resolved in the new locale.
        initViews()

    }


    /**
     * Fills the version text, chooses between the powered-by strip and a bottom-aligned version
     * row, and then, when a theme exists, paints headers, icons and the status bar with its
     * primary and secondary colours.
     */
    private fun setUiColors() {
        versionofapp!!.text = "v" + Constants.APP_CODE_VERSION
        // The strip is shown only when white_label_feature exists with status 0. A missing feature
        // gives null, which is not 0, so it takes the white-label branch.
        if (subscription_add_ons.white_label_feature?.status ==0) {
            poweredRel?.visibility = View.VISIBLE
            powered_text!!.setText(R.string.powered_by)
        } else {
            poweredRel?.visibility = View.GONE
            // With the strip hidden, the version row is pinned to the bottom of its parent. The
            // rule is added to the existing LayoutParams object in place, without calling
            // setLayoutParams.
            val relativelay = findViewById<View>(R.id.versionlayout) as RelativeLayout
            val params = relativelay.layoutParams as RelativeLayout.LayoutParams
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        }
        // All colour steps share one try block, so one colour string that Color.parseColor rejects
        // skips every step after it and only prints the stack trace.
        if (baseStyle != null) {
            try {
                // Window.statusBarColor exists only from Lollipop on, so older devices keep the
                // theme's status bar colour.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val window = window
                    window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
                }
                tettt!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                nav_view!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                versionofapp!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                underLinelayversion!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                tet!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

                // homeLay and ll_cross are looked up here rather than in initViews because only
                // this method uses them.
                val layout = findViewById<View>(R.id.homeLay) as RelativeLayout?
                layout!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                val layoutt = findViewById<View>(R.id.ll_cross) as LinearLayout?
                layoutt!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))

                // The drawables are tinted in place. Any other view sharing the same drawable
                // state may show the tint too.
                var drawableee = iv_right!!.getDrawable()
                drawableee.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                drawableee = iv_cross!!.getDrawable()
                drawableee.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * The list is set to start collapsed and to allow several groups open at once. The adapter and
     * click listener are attached before the top-level items are handed over. Child rows come from
     * ListAdapter.getSubObjects.
     */
    private fun confMenu() {
        multiLevelListView = findViewById<View>(R.id.multiLevelMenu) as MultiLevelListView

        // Passing false means groups are not forced open, so getViewForObject sees isExpanded
        // change as the user taps.
        multiLevelListView!!.setAlwaysExpanded(false)
        multiLevelListView!!.setNestType(NestType.MULTIPLE)
        val adp = ListAdapter()
        multiLevelListView!!.setAdapter(adp)
        multiLevelListView!!.setOnItemClickListener(mOnItemClickListener)
        // Only the top level is supplied here. Deeper levels are asked from CustomDataProvider
        // through getSubObjects and isExpandable.
        val initialItems = CustomDataProvider.getInitialItems(this)
        adp.setDataItems(initialItems)
    }

    /**
     * Only my_app_layout is routed here. The !! means a null view throws, and unknown ids fall
     * through with no action.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.my_app_layout -> {
                // Gives an 80 ms vibration as tap feedback, using the deprecated long-duration
                // overload.
                val v2 = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                v2.vibrate(80)
                // With a saved portal session it goes straight to the apps pages and closes the
                // keyboard. Otherwise it opens the portal login. Both finish this menu.
                if (SharedPreference.getInstance().getBoolean(Constants.IS_PORTAL_SESSION)) {
                    startActivity(Intent(this, AppsPagesTestApp::class.java))
                    Helper.closeKeyboard(this)
                    finish()

                } else {
                    startActivity(Intent(this, LoginActivityTestApp::class.java))
                    finish()
                }


            }

        }
    }


    /**
     * Bridges MultiLevelListView to CustomDataProvider. Every object it receives is cast to
     * BaseItem, so data items of any other type throw ClassCastException.
     */
    private inner class ListAdapter : MultiLevelListAdapter() {
        /**
         * The !! means that an item which reports itself expandable but has null sub-items throws
         * when opened.
         */
        override fun getSubObjects(obj: Any): List<Any> {
            return CustomDataProvider.getSubItems(obj as BaseItem)!!
        }

        override fun isExpandable(obj: Any): Boolean {
            return CustomDataProvider.isExpandable(obj as BaseItem)
        }

        /**
         * Uses the view-holder pattern: a new row is inflated and its sub-views are cached in a
         * ViewHolder tag, while a recycled convertView reuses its tag. After that, every
         * visibility, colour and icon is reset per item, because a recycled row carries the last
         * item's state.
         */
        override fun getViewForObject(obj: Any, convertView: View?, itemInfo: ItemInfo): View? {
            var view = convertView
            val holder: ViewHolder
            // Only newly inflated rows get their text direction. A recycled row keeps the
            // direction set when it was created, so a language change is applied to rows as they
            // are newly inflated.
            if (convertView == null) {
                holder = ViewHolder()
                view = LayoutInflater.from(this@SideMenuActivity).inflate(R.layout.data_item, null)
                holder.nameView = view!!.findViewById<View>(R.id.dataItemName) as TextView
                // Arabic and Persian codes force right-to-left text, and every other code inherits
                // the direction. first must already be set by onResume, or the !! throws.
                if (first!! == "ar" || first!! == "fa") {
                    holder.nameView!!.textDirection = View.TEXT_DIRECTION_RTL
                } else {
                    holder.nameView!!.textDirection = View.TEXT_DIRECTION_INHERIT
                }


                holder.arrowView = view.findViewById<View>(R.id.dataItemArrow) as ImageView

                holder.imageView = view.findViewById<View>(R.id.dataItemImage) as ImageView
                holder.mainLay = view.findViewById(R.id.mainLay)
                holder.underlineLay = view.findViewById(R.id.underLinelay)
                holder.upperPartitionLineLay = view.findViewById(R.id.upperPartitionLineLay)
                holder.ll_sideline = view.findViewById(R.id.ll_sideline)

                // New rows start with both divider lines hidden and the content visible. The level
                // branches below then set these per item.
                holder.underlineLay!!.visibility = View.GONE
                holder.upperPartitionLineLay!!.visibility = View.GONE
                holder.mainLay!!.visibility = View.VISIBLE

                // Storing the holder in the tag is what lets the else branch recover it from a
                // recycled convertView.
                view.setTag(holder)
            } else {
                holder = convertView.tag as ViewHolder
            }
            val dataObj = obj as BaseItem

            // item name
            holder.nameView!!.text = dataObj.name
            holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.innerPrimaryTxtColor))
            // A missing style is replaced once and kept in the field, so all later rows and calls
            // reuse this default.
            if (baseStyle == null) {
                baseStyle = BaseStyle()
            }
            // Every row is first painted with the primary colour. Later branches repaint the same
            // colour for the levels and for the clicked group.
            view!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))


            holder.underlineLay!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            holder.upperPartitionLineLay!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

//set Drawable for item
            var drawable: Drawable
            // Html.fromHtml with a mode flag exists only from Android N on, so older devices use
            // the one-argument form. Both give the text with markup and entities decoded.
            val plainName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(getname, Html.FROM_HTML_MODE_LEGACY).toString()
            } else {
                Html.fromHtml(getname).toString()
            }
            // Top-level rows are told apart by comparing the displayed name with localised string
            // resources. A change in a translation therefore changes which branch a row takes.
            if (itemInfo.level == 0) {
                view!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))


                // The call row hides itself when the store's contact phone equals "". If any link
                // in the !! chain is null, the catch keeps the row visible, and the headphones
                // icon is tinted with the secondary colour.
                if (itemInfo.level == 0 && dataObj.name == context.resources.getString(R.string.call)) {
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    holder.underlineLay!!.visibility = View.GONE
                    holder.imageView!!.visibility = View.VISIBLE
                    holder.upperPartitionLineLay!!.visibility = View.GONE
                    try {
                        // Only an exact "" counts as empty here. Whitespace or any other text
                        // keeps the call row visible.
                        if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_business_details!!.business_contact_phone.equals("")) {
                            holder.mainLay!!.visibility = View.GONE
                        } else {
                            holder.mainLay!!.visibility = View.VISIBLE
                        }
                    } catch (e: Exception) {
                        holder.mainLay!!.visibility = View.VISIBLE
                    }
                    drawable = resources.getDrawable(R.drawable.nav_headphones)
                    drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    holder.imageView!!.background = drawable
                } else if (itemInfo.level == 0 && dataObj.name == context.resources.getString(R.string.userEmail)) {
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    holder.underlineLay!!.visibility = View.GONE
                    holder.imageView!!.visibility = View.VISIBLE
                    holder.upperPartitionLineLay!!.visibility = View.GONE
                    // Uses a safe-call chain, so a missing email yields null. Kotlin's nullable
                    // String.equals returns false for null against "", so the email row stays
                    // visible.
                    if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.app_business_details?.business_contact_email.equals("")) {
                        holder.mainLay!!.visibility = View.GONE
                    } else {
                        holder.mainLay!!.visibility = View.VISIBLE
                    }
                    drawable = resources.getDrawable(R.drawable.nav_mail)
                    drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    holder.imageView!!.background = drawable
                } else if (itemInfo.level == 0 && dataObj.name == plainName) {
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    holder.mainLay!!.visibility = View.VISIBLE
                    holder.underlineLay!!.visibility = View.GONE
                    holder.upperPartitionLineLay!!.visibility = View.GONE
                } else if (itemInfo.level == 0 && dataObj.name == context.resources.getString(R.string.share)) {
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    holder.underlineLay!!.visibility = View.GONE
                    holder.imageView!!.visibility = View.VISIBLE
                    holder.upperPartitionLineLay!!.visibility = View.GONE
                    // The share row is hidden only when app_share_allowed_bool is exactly 0. A
                    // missing setting compares null with 0 and keeps the row.
                    if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.general_settings?.app_share_allowed_bool == 0) {
                        holder.mainLay!!.visibility = View.GONE
                    } else {
                        holder.mainLay!!.visibility = View.VISIBLE
                    }
                    drawable = resources.getDrawable(R.drawable.nav_heart)
                    drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    holder.imageView!!.background = drawable
                } else if (itemInfo.level == 0 && dataObj.name == context.resources.getString(R.string.Blogs)) {
                    holder.mainLay!!.visibility = View.VISIBLE
                    holder.underlineLay!!.visibility = View.GONE
                    holder.upperPartitionLineLay!!.visibility = View.GONE
                    holder.imageView!!.background = null
                    holder.imageView!!.visibility = View.GONE

                } else if (itemInfo.level == 0 && dataObj.name == context.resources.getString(R.string.Login)) {
                    // The Login row is hidden for guests and for signed-in users alike. Only the
                    // non-guest branch also clears the icon.
                    if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST, false)) {
                        holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                        holder.mainLay!!.visibility = View.GONE
                        holder.underlineLay!!.visibility = View.GONE
                        holder.upperPartitionLineLay!!.visibility = View.GONE
                    } else {
                        holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                        holder.mainLay!!.visibility = View.GONE
                        holder.underlineLay!!.visibility = View.GONE
                        holder.imageView!!.background = null
                        holder.imageView!!.visibility = View.GONE
                        holder.upperPartitionLineLay!!.visibility = View.GONE
                    }

                } else {
                    // The inner level check always holds here, because this else sits inside the
                    // level-0 branch. Any other top-level name gets secondary text, no icon and a
                    // visible row.
                    if (itemInfo.level == 0) {
                        holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                        holder.imageView!!.background = null
                        holder.imageView!!.visibility = View.GONE
                        holder.mainLay!!.visibility = View.VISIBLE
                        holder.underlineLay!!.visibility = View.GONE
                        holder.upperPartitionLineLay!!.visibility = View.GONE
                    }
                }
            } else if (itemInfo.level == 1) {
                // Levels 1 to 3 use the remove icon only to reserve space: it is set as the
                // background, then made INVISIBLE, which keeps the layout width without showing
                // it.
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                view!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                holder.upperPartitionLineLay!!.visibility = View.GONE
                drawable = resources.getDrawable(R.drawable.ic_remove_white_24dp)
                holder.imageView!!.background = drawable
                // INVISIBLE rather than GONE keeps the icon's space, so nested text is indented
                // the same as top-level rows that show an icon.
                holder.imageView!!.visibility = View.INVISIBLE
            } else if (itemInfo.level == 2) {
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                view!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                drawable = resources.getDrawable(R.drawable.ic_remove_white_24dp)
                holder.imageView!!.background = drawable
                holder.imageView!!.visibility = View.INVISIBLE
                holder.upperPartitionLineLay!!.visibility = View.GONE
            } else if (itemInfo.level == 3) {
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                view!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                holder.upperPartitionLineLay!!.visibility = View.GONE
                drawable = resources.getDrawable(R.drawable.ic_remove_white_24dp)
                drawable.setTint(ContextCompat.getColor(this@SideMenuActivity, R.color.white))
                holder.imageView!!.background = drawable
                holder.imageView!!.visibility = View.INVISIBLE
            } else if (itemInfo.level == 4 && !itemInfo.isExpandable) {
                // Levels 4 and 5 are styled only for leaf rows and do not repaint the background.
                // An expandable row at these depths, or any row deeper than 5, keeps whatever this
                // method set before or the recycled state.
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.upperPartitionLineLay!!.visibility = View.GONE
                drawable = resources.getDrawable(R.drawable.ic_remove_white_24dp)
                drawable.setTint(ContextCompat.getColor(this@SideMenuActivity, R.color.white))
                holder.imageView!!.background = drawable
                holder.imageView!!.visibility = View.INVISIBLE
            } else if (itemInfo.level == 5 && !itemInfo.isExpandable) {
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.upperPartitionLineLay!!.visibility = View.GONE
                drawable = resources.getDrawable(R.drawable.ic_remove_white_24dp)
                drawable.setTint(ContextCompat.getColor(this@SideMenuActivity, R.color.white))
                holder.imageView!!.background = drawable
                holder.imageView!!.visibility = View.INVISIBLE
            }


            // Runs after the level styling and overrides its icon visibility: cat above 14 always
            // hides the icon, cat 0 always shows it, and other values keep the level result.
            if (dataObj.cat > 14) {
                holder.imageView!!.visibility = View.GONE
            } else if (dataObj.cat == 0) {
                holder.imageView!!.visibility = View.VISIBLE
            }

            // Expandable rows show an up arrow when open and a down arrow when closed, tinted with
            // the secondary colour. Leaf rows hide the arrow.
            if (itemInfo.isExpandable) {
                if (clickedObject != null) {
                    // The clicked group gets the primary colour again, which is the same colour
                    // already set above, so it looks no different from the other rows.
                    if (clickedObject == obj) {
                        view!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                    }
                }
                holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                holder.arrowView!!.visibility = View.VISIBLE
                // setImageResource puts a new drawable on the view before the tint, so each call
                // tints the drawable now shown.
                holder.arrowView!!.setImageResource(if (itemInfo.isExpanded) R.drawable.upppp else R.drawable.ic_keyboard_arrow_down_black_24dp)
                drawable = holder.arrowView!!.drawable
                drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            } else {
                holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                holder.arrowView!!.visibility = View.GONE
            }
            // An open group shows a side line in the secondary colour to mark its children.
            if (itemInfo.isExpanded) {
                holder.ll_sideline!!.visibility = View.VISIBLE
                holder.ll_sideline!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            } else {
                holder.ll_sideline!!.visibility = View.GONE
            }


            return view
        }


        /**
         * Caches the row's sub-views so recycled rows skip findViewById. The fields are filled
         * only when a new row is inflated in getViewForObject.
         */
        private inner class ViewHolder {
            internal var nameView: TextView? = null
            internal var infoView: TextView? = null
            internal var arrowView: ImageView? = null
            internal var levelBeamView: LevelBeamView? = null
            internal var imageView: ImageView? = null
            internal var mainLay: RelativeLayout? = null
            internal var underlineLay: LinearLayout? = null
            internal var upperPartitionLineLay: LinearLayout? = null
            internal var ll_sideline: LinearLayout? = null
        }
    }

    // Opens the screen that belongs to the clicked menu item.
    private fun showItemDescription(obj: Any, itemInfo: ItemInfo) {
        // Created up front and used only by the branch whose data_subCat object is "". Other
        // product-category taps build their own intent and bundle.
        val browsecategories = Intent(this@SideMenuActivity, ProductsActivity::class.java)
        val bundleProducts = Bundle()
        val data = obj as BaseItem

        // Categories above 14 are CMS pages. The item is matched to its page by comparing its name
        // with the page's rendered title after HTML entities are decoded, so a title like "About
        // &amp; Us" matches the name "About & Us". Every page whose title matches is opened, not
        // only the first.
        if (data.cat > 14) {
            // Each stored page's title is decoded with a null title treated as an empty Title and
            // a null rendered text as "". A page without a title only matches a menu item whose
            // name equals the decoded empty text.
            for (datss in SharedPreference.getInstance().pagesdataArrayList) {
                val slugData = HtmlCompat.fromHtml((datss.title ?: Title("")).rendered ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
                if (data.name!! == slugData) {
                    // Because the elvis default is the Int 0, a missing flag never equals "1", and
                    // equals(null) is false for any non-null value. The test therefore passes for
                    // every value except the string "1".
                    if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0) != "1" && !(((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0).equals(null)) {
                        // Only the string "0" opens WebViewActivity with the page's link, title,
                        // body, date and id. A missing flag gives the Int 0, which is not equal to
                        // "0", so it falls to the else branch and CustomWebviewActivity.
                        if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0) == "0") {
                            try {
                                val intent = Intent(applicationContext, WebViewActivity::class.java)
                                val bundle = Bundle()
                                // The raw rendered title, still HTML-encoded, is sent as slug,
                                // while the match above used the decoded text.
                                bundle.putString("link", datss.link)
                                bundle.putString("slug", (datss.title ?: Title()).rendered ?: "")
                                bundle.putString("body", datss.content.rendered)
                                bundle.putString("date", datss.date)
                                bundle.putString("page_id", datss.id.toString())
                                intent.putExtra("extra", bundle)
                                startActivity(Intent(intent))
                                finish()

                            } catch (e: Exception) {
                            }
                        } else {
                            try {
                                // Used when the flag is neither "1" nor "0", including when it is
                                // missing. Only the link and page id are passed.
                                val intent = Intent(this@SideMenuActivity, CustomWebviewActivity::class.java)
                                val bundle = Bundle()
                                bundle.putString("link", datss.link)
                                bundle.putString("page_id", datss.id.toString())
                                intent.putExtra("extra", bundle)
                                ContextCompat.startActivity(this@SideMenuActivity, Intent(intent), bundle)
                                finish()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } else {
                        // Used when the flag is "1". Only the page link is passed, with no page
                        // id.
                        try {
                            val intent = Intent(this@SideMenuActivity, CustomWebviewActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString("link", datss.link)
                            intent.putExtra("extra", bundle)
                            ContextCompat.startActivity(this@SideMenuActivity, Intent(intent), bundle)
                            finish()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        } else {
            // Actions are chosen by joining the item's name, cat and subCat into one string. For
            // example, the localised call label with cat and subCat together written as "8"
            // matches this branch. Any other combination falls through to the next check.
            if (data.name + data.cat.toString() + data.subCat == context.resources.getString(R.string.call) + "8") {
                try {
                    val phoneCall = Intent(Intent.ACTION_DIAL)
                    // If the contact phone is missing, the safe-call chain adds the text "null" to
                    // the tel: URI, and the dialer opens with that number.
                    phoneCall.data = Uri.parse("tel:" + SharedPreference.getInstance().selectedStore?.theme?.app_settings?.app_business_details?.business_contact_phone)
                    startActivity(phoneCall)
                    finish()

                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
            } else if (data.name + data.cat.toString() + data.subCat == context.resources.getString(R.string.userEmail) + "9") {
                // Uses ACTION_VIEW with a mailto: URI, so any app that handles mailto links can
                // open it. When none exists the exception is caught and the menu stays open.
                try {
                    val Email = Intent(Intent.ACTION_VIEW)
                    Email.data = Uri.parse("mailto:" + SharedPreference.getInstance().selectedStore?.theme?.app_settings?.app_business_details?.business_contact_email)
                    startActivity(Email)
                    finish()

                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
            } else if (data.name + data.cat.toString() + data.subCat == "About Us10") {
                // This key and "Settings13" are literal English text, not resources, so they match
                // only when the item's name is exactly that text in every locale.
                val intent = Intent(this@SideMenuActivity, WebViewActivity::class.java)
                val bundle = Bundle()
                bundle.putString("aboutUs", "fsg")
                intent.putExtra("extra", bundle)
                startActivity(Intent(intent))
                finish()
            } else if (data.name + data.cat.toString() + data.subCat == "Settings13") {
                // Only leaf settings rows act. An expandable settings row just opens or closes
                // through the list.
                if (!itemInfo.isExpandable) {
                    // A relative URL without "#" is joined to the store's home_url. A relative URL
                    // that contains "#" does nothing. A URL containing "http" goes to the web-view
                    // flag check in the else-if below.
                    if (!(data.data_subCat!!.url ?: "").contains("http")) {
                        if (!(data.data_subCat!!.url ?: "").contains("#")) {
                            // Any flag value except "1" opens WebViewActivity with the joined
                            // link, title and page id. "1" opens CustomWebviewActivity with the
                            // link only.
                            if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0) != "1" && !(((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0).equals(null)) {
                                val intent = Intent(applicationContext, WebViewActivity::class.java)
                                val bundle = Bundle()
                                bundle.putString("link", SharedPreference.getInstance().selectedStore!!.home_url + data.data_subCat!!.url)
                                bundle.putString("slug", data.data_subCat!!.title)
                                bundle.putString("page_id", data.data_subCat!!.id.toString())
                                intent.putExtra("extra", bundle)
                                startActivity(Intent(intent))
                                finish()
                            } else {
                                try {
                                    val intent = Intent(this@SideMenuActivity, CustomWebviewActivity::class.java)
                                    val bundle = Bundle()
                                    bundle.putString("link", SharedPreference.getInstance().selectedStore!!.home_url + (obj as BaseItem).data_subCat!!.url)
                                    intent.putExtra("extra", bundle)
                                    ContextCompat.startActivity(this@SideMenuActivity, Intent(intent), bundle)
                                    finish()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                        }
                    } else if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0) != "1" && !(((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0).equals(null)) {
                        // Absolute URLs are passed as they are. A null url becomes "" through
                        // orEmpty.
                        val intent = Intent(applicationContext, WebViewActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("link", data.data_subCat!!.url.orEmpty())
                        bundle.putString("slug", data.data_subCat!!.title)
                        bundle.putString("page_id", data.data_subCat!!.id.toString())
                        intent.putExtra("extra", bundle)
                        startActivity(Intent(intent))
                        finish()
                    } else {
                        // Reached when the flag is "1". CustomWebviewActivity gets only the URL.
                        try {
                            val intent = Intent(this@SideMenuActivity, CustomWebviewActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString("link", (obj as BaseItem).data_subCat!!.url)
                            intent.putExtra("extra", bundle)
                            ContextCompat.startActivity(this@SideMenuActivity, Intent(intent), bundle)
                            finish()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                }
            } else if (data.name + data.cat.toString() + data.subCat == context.resources.getString(R.string.share) + "11") {
                // An app_share_url equal to "" falls back to a Play Store link built from this
                // app's package name. Any other value is shared as it is.
                val shareBody = if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.general_settings?.app_share_url.equals("")) {
                    "https://play.google.com/store/apps/details?id=" + packageName
                } else {
                    SharedPreference.getInstance().selectedStore?.theme?.app_settings?.general_settings?.app_share_url
                }
                // FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET clears the chooser from the task when the
                // task is reset. This menu is not finished, so it stays open under the chooser.
                val sharingIntent = Intent(Intent.ACTION_SEND)
                sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET)
                sharingIntent.type = "text/plain"
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
                // The catch repeats the same call, so a second ActivityNotFoundException would not
                // be caught.
                try {
                    startActivity(Intent.createChooser(sharingIntent, "Share via"))
                } catch (e: ActivityNotFoundException) {
                    startActivity(Intent.createChooser(sharingIntent, "Share via"))
                }
            } else if (data.name + data.cat.toString() + data.subCat == context.resources.getString(R.string.Login) + "12") {
                // Login opens the app's login screen and drops this menu from the back stack.
                val login = Intent(this@SideMenuActivity, LoginActivity::class.java)
                startActivity(login)
                finish()
            } else if (data.name + data.cat.toString() + data.subCat == context.resources.getString(R.string.Blogs) + "14") {
                // Uses the outer bundleProducts, which holds only the section label, stored under
                // the "blogs" extra key.
                val blogs = Intent(applicationContext, BlogActivity::class.java)
                bundleProducts.putString(Constants.SECTION_NAME_LABEL, "Blogs")
                blogs.putExtra("blogs", bundleProducts)
                startActivity(blogs)
                finish()

            } else {
                // Every remaining item is sorted by its data_subCat object type. Expandable rows
                // are skipped because tapping them only opens or closes the group.
                if (!itemInfo.isExpandable) {
                    // The !! on data_subCat means an item without it throws here, before any type
                    // check.
                    if (data.data_subCat!!.`object` == "category") {

                        val blogs = Intent(applicationContext, BlogActivity::class.java)
                        // This bundleProducts shadows the outer one. Only the "" branch below and
                        // the Blogs branch above use the outer bundle.
                        val bundleProducts = Bundle()
                        bundleProducts.putString(Constants.SECTION_NAME, data.data_subCat!!.title)
                        bundleProducts.putString(Constants.SECTION_NAME_LABEL, data.data_subCat!!.title)
                        bundleProducts.putString(Constants.CATEGORIES_ID, data.data_subCat!!.id!!.toString())
                        bundleProducts.putBoolean(Constants.STICKY, false)
                        blogs.putExtra("blogs", bundleProducts)
                        startActivity(blogs)
                        finish()

                    } else if (data.data_subCat!!.`object` == "product") {
                        // Sends the id as the "var_id" string extra, with "type" set to "menu". If
                        // building the extras fails, the product screen still opens with whatever
                        // extras were set.
                        val browsecategories = Intent(this@SideMenuActivity, NewProductDetailsActivity::class.java)
                        try {
                            browsecategories.putExtra("var_id", (obj as BaseItem).data_subCat!!.id.toString())
                            browsecategories.putExtra("type", "menu")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        startActivity(browsecategories)
                        finish()

                    } else if (data.data_subCat!!.`object` == "product_cat") {
                        // A product category opens ProductsActivity with the title and the Int
                        // category id under Const.extra. A null id throws through the !!.
                        val browsecategories = Intent(this@SideMenuActivity, ProductsActivity::class.java)
                        val bundleProducts = Bundle()
                        bundleProducts.putString(Constants.TITLE, data.data_subCat!!.title)
                        bundleProducts.putInt(Constants.CATEGORY_ID, data.data_subCat!!.id!!)
                        browsecategories.putExtra(Const.extra, bundleProducts)
                        startActivity(browsecategories)
                        finish()
                    } else if (data.data_subCat!!.`object` == "") {
                        // An untyped item opens the product list only when it has no
                        // sub-categories, and this menu is not finished. Any failure, including a
                        // null list or id, is swallowed.
                        if (data.data_subCat!!.sub_categories!!.size == 0) {
                            try {
                                bundleProducts.putString(Constants.TITLE, (obj as BaseItem).data_subCat!!.title)
                                bundleProducts.putInt(Constants.CATEGORY_ID, (obj as BaseItem).data_subCat!!.id!!)
                                browsecategories.putExtra(Const.extra, bundleProducts)
                                startActivity(browsecategories)
                            } catch (e: Exception) {
                            }

                        }
                    } else if (!itemInfo.isExpandable) {
                        // The remaining types are routed by URL. Absolute URLs go through the flag
                        // check, and relative URLs without "#" are joined to home_url. A relative
                        // URL that contains "#" does nothing.
                        if ((data.data_subCat!!.url ?: "").contains("http")) {
                            if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0) != "1" && !(((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0).equals(null)) {
                                if (data.data_subCat!!.`object` == "page") {
                                    val intent = Intent(applicationContext, WebViewActivity::class.java)
                                    val bundle = Bundle()
                                    bundle.putString("link", data.data_subCat!!.url.orEmpty())
                                    bundle.putString("slug", data.data_subCat!!.title)
                                    bundle.putString("page_id", data.data_subCat!!.id.toString())
                                    bundle.putString("body", data.data_subCat!!.post_content)
                                    intent.putExtra("extra", bundle)
                                    startActivity(Intent(intent))
                                    finish()

                                } else if (data.data_subCat!!.`object` == "post") {
                                    // Posts send their URL under "blogs" instead of "link" and
                                    // leave this menu open, unlike pages.
                                    val intent = Intent(applicationContext, WebViewActivity::class.java)
                                    val bundle = Bundle()
                                    bundle.putString("blogs", data.data_subCat!!.url.orEmpty())
                                    bundle.putString("page_id", data.data_subCat!!.id.toString())
                                    bundle.putString("body", data.data_subCat!!.post_content)
                                    intent.putExtra("extra", bundle)
                                    startActivity(Intent(intent))
                                } else {
                                    // Absolute URLs of any other object type open
                                    // CustomWebviewActivity even when the flag is not "1".
                                    try {
                                        val intent = Intent(this@SideMenuActivity, CustomWebviewActivity::class.java)
                                        val bundle = Bundle()
                                        bundle.putString("link", (obj as BaseItem).data_subCat!!.url)
                                        intent.putExtra("extra", bundle)
                                        ContextCompat.startActivity(this@SideMenuActivity, Intent(intent), bundle)
                                        finish()
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }

                                }


                            } else {
                                // A flag of "1" sends every absolute URL to CustomWebviewActivity,
                                // whatever its object type.
                                try {
                                    val intent = Intent(this@SideMenuActivity, CustomWebviewActivity::class.java)
                                    val bundle = Bundle()
                                    bundle.putString("link", (obj as BaseItem).data_subCat!!.url)
                                    intent.putExtra("extra", bundle)
                                    ContextCompat.startActivity(this@SideMenuActivity, Intent(intent), bundle)
                                    finish()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                        } else if (!(data.data_subCat!!.url ?: "").contains("#")) {
                            // Same flag rule as the Settings branch: any value but "1" opens
                            // WebViewActivity with the link joined to home_url, the title and the
                            // id.
                            if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0) != "1" && !(((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0).equals(null)) {
                                val intent = Intent(applicationContext, WebViewActivity::class.java)
                                val bundle = Bundle()
                                // home_url and the relative URL are joined with no separator
                                // added, so for example a home URL ending in "/" and a URL "about"
                                // give ".../about".
                                bundle.putString("link", SharedPreference.getInstance().selectedStore!!.home_url + data.data_subCat!!.url)
                                bundle.putString("slug", data.data_subCat!!.title)
                                bundle.putString("page_id", data.data_subCat!!.id.toString())
                                intent.putExtra("extra", bundle)
                                startActivity(Intent(intent))
                                finish()
                            } else {
                                try {

                                    // With the flag set to "1", the joined URL goes to
                                    // CustomWebviewActivity alone, with no title or id.
                                    val intent = Intent(this@SideMenuActivity, CustomWebviewActivity::class.java)
                                    val bundle = Bundle()
                                    bundle.putString("link", SharedPreference.getInstance().selectedStore!!.home_url + (obj as BaseItem).data_subCat!!.url)

                                    intent.putExtra("extra", bundle)
                                    ContextCompat.startActivity(this@SideMenuActivity, Intent(intent), bundle)
                                    finish()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                        }
                    }

                }
            }
        }
    }
}
