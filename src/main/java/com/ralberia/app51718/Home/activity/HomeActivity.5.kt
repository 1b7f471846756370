package com.ralberia.app51718.Home.activity

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.ralberia.app51718.CustomViews.AppTextViewLight
import com.ralberia.app51718.CustomViews.AppTextViewRegular
import com.ralberia.app51718.ForcedUpdateChecker
import com.ralberia.app51718.ModelClasses.StoreModel.AppSettings
import com.ralberia.app51718.ModelClasses.StoreModel.BaseStyle
import com.ralberia.app51718.ModelClasses.StoreModel.Menu
import com.ralberia.app51718.ModelClasses.StoreModel.StoreData
import com.ralberia.app51718.ModelClasses.StoreModel.SubscriptionAddOns
import com.ralberia.app51718.ModelClasses.StoreModel.Theme
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.Network.NetworkCall
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants
import com.ralberia.app51718.presenter.ScreenRemove

/**
 * Home screen that applies the selected store's theme, white-label status and menu settings to its
 * header, search bar, drawer and bottom navigation.
 */
class HomeActivity : AppCompatActivity(),
    View.OnClickListener,
    NetworkCall.MyNetworkCallBack,
    ForcedUpdateChecker.OnUpdateNeededListener,
    BottomNavigationView.OnNavigationItemSelectedListener, ScreenRemove  {
    /**
     * Views declared lateinit must be assigned before setUiColors runs, or reading them throws
     * UninitializedPropertyAccessException. The nullable views are read with !!, so they must be
     * bound as well. versionofapp is dereferenced before the try, so an unbound one is not caught.
     */
    lateinit var drawer: DrawerLayout
    lateinit var searchProductsLay: LinearLayout
    lateinit var searchParentlay: LinearLayout
    lateinit var searchProduct: AppTextViewLight
    lateinit var searchEditText: EditText
    lateinit var closeSearch: ImageView
    lateinit var cart: ImageView
    private var userProfile: ImageView? = null
    lateinit var homeLay: RelativeLayout
    lateinit var appTextIcon: ImageView
    private var hamburger: LinearLayout? = null
    private var powered_text: TextView? = null
    private var tettApp: ImageView? = null
    private var versionofapp: TextView? = null
    private var appsettings: AppSettings? = null
    private var tettt: TextView? = null
    private var poweredRel: RelativeLayout? = null
    private var underLinelayversion: TextView? = null
    private var tett: ImageView? = null
    private var tet: TextView? = null
    private var iv_right: ImageView? = null
    /**
     * The white-label check in setUiColors reads only this instance, which is created with the
     * activity and never replaced.
     */
    private val subscription_add_ons: SubscriptionAddOns = SubscriptionAddOns()
    /**
     * Gates all header and bottom menu theming in setUiColors.
     */
    private var baseStyle: BaseStyle? = null
    private var navigation_line: TextView? = null
    private var navigationView: BottomNavigationView? = null

    // Applies the store theme colours and the menu settings to the home screen views
    private fun setUiColors() {
        //Set the default app version
        versionofapp!!.text = "v" + Constants.APP_CODE_VERSION
        // Keeps the stored "version" value equal to the version shown under the menu each time the
        // theme is applied.
        SharedPreference.getInstance().putString("version", Constants.APP_CODE_VERSION)
        val storeData: StoreData =
            SharedPreference.getInstance().getSelectedStore() ?: StoreData()
        val theme: Theme = storeData.theme ?: Theme()
        // Each level falls back to a new default instance, so a missing store, theme or app
        // settings gives defaults instead of null. appsettings is replaced on every call.
        appsettings = theme.app_settings ?: AppSettings()
        if (appsettings != null) {
            // An empty or null menu_type leaves the hamburger as the layout has it and shifts the
            // app name instead. Both branches keep the drawer locked closed, so it cannot be
            // opened by swiping.
            if ((appsettings!!.menu ?: Menu()).menu_type ?: "" == "" || (appsettings!!.menu ?: Menu()).menu_type == null) {
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                val parms = findViewById<TextView>(R.id.appnametext).layoutParams as? ViewGroup.MarginLayoutParams
                // setMargins takes pixels, so these 40s are not scaled by screen density. If the
                // params are not MarginLayoutParams, parms is null and nothing is changed here.
                parms?.setMargins(40, 40, 0, 0)
                // Assigning the params back makes the view lay itself out again with the new
                // margins.
                findViewById<TextView>(R.id.appnametext).layoutParams = parms
            } else {
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                hamburger!!.visibility = View.VISIBLE
            }
        }
        // white label-subscription add ons
        if (subscription_add_ons.white_label_feature?.status != 0) {
            poweredRel?.visibility = View.GONE
            // This cast throws ClassCastException if versionlayout's parent is not a
            // RelativeLayout, and it sits outside the try. The rule is added to the existing
            // params object, which pins the version row to the bottom in place of the powered-by
            // row.
            val params = findViewById<RelativeLayout>(R.id.versionlayout).layoutParams as RelativeLayout.LayoutParams
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        } else {
            poweredRel?.visibility = View.VISIBLE
            powered_text!!.setText(R.string.powered_by)
        }

        // Without a base style, none of the colours below are applied, and the views keep the
        // colours from their layouts. Header primary colours go to backgrounds, and header
        // secondary colours go to icons, text and strokes.
        if (baseStyle != null) {
            // Any exception here stops the remaining steps, but the views already tinted keep
            // their colours. Color.parseColor throws IllegalArgumentException for an unrecognised
            // colour string, and each !! below throws on null, so the screen can end up partly
            // themed.
            try {
                userProfile!!.drawable.setTint(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_secondary_color
                        )
                    )
                )
                cart.drawable.setTint(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_secondary_color
                        )
                    )
                )
                // A null header_app_name leaves the title empty, since TextView shows null text as
                // empty.
                findViewById<TextView>(R.id.appnametext).text =
                    baseStyle?.header_app_name
                appTextIcon.setColorFilter(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_secondary_color
                        )
                    )
                )
                findViewById<RelativeLayout>(R.id.searchLay).setBackgroundColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_primary_color
                        )
                    )
                )
                searchParentlay.setBackgroundColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_primary_color
                        )
                    )
                )
                hamburger!!.setBackgroundColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_primary_color
                        )
                    )
                )
                findViewById<ImageView>(R.id.iv_hamburger).drawable.setTint(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_secondary_color
                        )
                    )
                )
                searchEditText.setTextColor(
                    Color.parseColor(
                        Helper.colorcodeverify(

                            baseStyle?.header_secondary_color
                        )
                    )
                )
                // One drawable is given a 2 px secondary-colour stroke, 5 px corners and a
                // primary-colour fill. It is then set on both search layouts, so any later change
                // to it shows in both.
                val gradientDrawable = GradientDrawable()
                gradientDrawable.setStroke(
                    2, Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_secondary_color
                        )
                    )
                )
                // The corner radius is in pixels.
                gradientDrawable.cornerRadius = 5f
                gradientDrawable.setColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_primary_color
                        )
                    )
                )
                val drawable = resources.getDrawable(R.drawable.search_view_background)
                drawable.setTint(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_secondary_color
                        )
                    )
                )
                searchProductsLay.background = gradientDrawable
                searchParentlay.background = gradientDrawable
                tettt!!.setTextColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_secondary_color
                        )
                    )
                )
                findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_primary_color
                        )
                    )
                )
                findViewById<NavigationView>(R.id.nav_view).setBackgroundColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_primary_color
                        )
                    )
                )
                closeSearch.drawable.setTint(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_secondary_color
                        )
                    )
                )
                val drawable1 = resources.getDrawable(R.drawable.my_apps_icon)
                drawable1.setTint(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_secondary_color
                        )
                    )
                )
                tettApp!!.background = drawable1
                versionofapp!!.setTextColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_secondary_color
                        )
                    )
                )
                underLinelayversion!!.setBackgroundColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_secondary_color
                        )
                    )
                )
                homeLay.setBackgroundColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_primary_color
                        )
                    )
                )
                val drawabletett = resources.getDrawable(R.drawable.dashboard)
                drawabletett.setTint(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_secondary_color
                        )
                    )
                )
                // The same tinted drawable instance becomes the background of both dashboard
                // icons.
                tett!!.background = drawabletett
                findViewById<ImageView>(R.id.tett_orignal).background = drawabletett
                findViewById<ImageView>(R.id.searchIcon).drawable.setTint(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_secondary_color
                        )
                    )
                )
                searchProduct.setTextColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_secondary_color
                        )
                    )
                )
                tet!!.setTextColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_secondary_color
                        )
                    )
                )
                findViewById<AppTextViewRegular>(R.id.tet_orignal).setTextColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_secondary_color
                        )
                    )
                )
                searchProduct.setTextColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_secondary_color
                        )
                    )
                )
                iv_right!!.drawable.setTint(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_secondary_color
                        )
                    )
                )
                findViewById<TextView>(R.id.appnametext).setTextColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_secondary_color
                        )
                    )
                )
                // On API 21 and above this sets the status bar colour, which needs API 21. It also
                // reapplies the header colours and themes the bottom navigation. Below 21 the
                // bottom navigation and its border line keep their layout colours.
                if (Build.VERSION.SDK_INT >= 21) {
                    val window: Window = this.window
                    window.statusBarColor = Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_primary_color
                        )
                    )
                    userProfile!!.drawable.setTint(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                baseStyle?.header_secondary_color
                            )
                        )
                    )
                    cart.drawable.setTint(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                baseStyle?.header_secondary_color
                            )
                        )
                    )
                    findViewById<TextView>(R.id.appnametext).text =
                        baseStyle?.header_app_name
                    appTextIcon.setColorFilter(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                baseStyle?.header_secondary_color
                            )
                        )
                    )
                    findViewById<RelativeLayout>(R.id.searchLay).setBackgroundColor(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                baseStyle?.header_primary_color
                            )
                        )
                    )
                    searchParentlay.setBackgroundColor(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                baseStyle?.header_primary_color
                            )
                        )
                    )
                    hamburger!!.setBackgroundColor(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                baseStyle?.header_primary_color
                            )
                        )
                    )
                    findViewById<ImageView>(R.id.iv_hamburger).drawable.setTint(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                baseStyle?.header_secondary_color
                            )
                        )
                    )
                    searchEditText.setTextColor(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                baseStyle?.header_secondary_color
                            )
                        )
                    )
                    val gradientDrawable1 = GradientDrawable()
                    gradientDrawable1.setStroke(
                        2, Color.parseColor(
                            Helper.colorcodeverify(
                                baseStyle?.header_secondary_color
                            )
                        )
                    )
                    gradientDrawable1.cornerRadius = 5f
                    gradientDrawable1.setColor(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                baseStyle?.header_primary_color
                            )
                        )
                    )
                    val drawable1a = resources.getDrawable(R.drawable.search_view_background)
                    drawable1a.setTint(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                baseStyle?.header_secondary_color
                            )
                        )
                    )
                    searchProductsLay.background = gradientDrawable1
                    searchParentlay.background = gradientDrawable1
                    tettt!!.setTextColor(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                baseStyle?.header_secondary_color
                            )
                        )
                    )
                    findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                baseStyle?.header_primary_color
                            )
                        )
                    )
                    findViewById<NavigationView>(R.id.nav_view).setBackgroundColor(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                baseStyle?.header_primary_color
                            )
                        )
                    )
                    closeSearch.drawable.setTint(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                baseStyle?.header_secondary_color
                            )
                        )
                    )
                    val apps_icon_drawable = resources.getDrawable(R.drawable.my_apps_icon)
                    apps_icon_drawable.setTint(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                baseStyle?.header_secondary_color
                            )
                        )
                    )
                    tettApp!!.background = apps_icon_drawable
                    versionofapp!!.setTextColor(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                baseStyle?.header_secondary_color
                            )
                        )
                    )
                    underLinelayversion!!.setBackgroundColor(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                baseStyle?.header_secondary_color
                            )
                        )
                    )
                    homeLay.setBackgroundColor(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                baseStyle?.header_primary_color
                            )
                        )
                    )
                    val drawable2 = resources.getDrawable(R.drawable.dashboard)
                    drawable2.setTint(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                baseStyle?.header_secondary_color
                            )
                        )
                    )
                    tett!!.background = drawable2
                    findViewById<ImageView>(R.id.tett_orignal).background = drawable2
                    findViewById<ImageView>(R.id.searchIcon).drawable.setTint(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                baseStyle?.header_secondary_color
                            )
                        )
                    )
                    searchProduct.setTextColor(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                baseStyle?.header_secondary_color
                            )
                        )
                    )
                    tet!!.setTextColor(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                baseStyle?.header_secondary_color
                            )
                        )
                    )
                    searchProduct.setTextColor(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                baseStyle?.header_secondary_color
                            )
                        )
                    )
                    findViewById<TextView>(R.id.appnametext).setTextColor(
                        Color.parseColor(
                            Helper.colorcodeverify(
                            baseStyle?.header_secondary_color
                            )))

                    // A negative attribute means that state must be absent. ColorStateList uses
                    // the first entry that matches, so the unchecked entry comes first and the
                    // checked entry covers the selected item.
                    val states = arrayOf(
                        intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked))
                    // Unlike the header fields, this reads the selected store again through a
                    // chain of !!. A missing theme, app_settings, app_bottom_menu or
                    // bottom_menu_style throws, and the catch below then skips the bottom
                    // navigation and border colours. The two colours are index-aligned with
                    // states: the icon-and-text colour for unchecked items and the selected-item
                    // colour for the checked one.
                    val colors = intArrayOf(Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_style!!.bottom_menu_icon_and_text_colour)), Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_style!!.bottom_menu_selected_item_colour)))
                    val colorStateList = ColorStateList(states, colors)
                    // The same list is used for icon tint and text colour, so an item's icon and
                    // label always change colour together when it is selected.
                    navigationView!!.itemIconTintList = colorStateList
                    navigationView!!.itemTextColor = colorStateList
                    navigationView!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_style!!.bottom_menu_bg_colour)))
                    navigation_line!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_style!!.bottom_menu_border_colour)))

                    if (Build.VERSION.SDK_INT >= 21) {
                        window.statusBarColor = Color.parseColor(
                            Helper.colorcodeverify(
                                baseStyle?.header_primary_color
                            )
                        )
                    }
                }
            } catch (e: Exception) {
                // The exception is only printed and not rethrown, so a bad colour or a missing
                // bottom menu style never closes the screen. It just leaves the later views with
                // their layout colours.
                e.printStackTrace()
            }
        }
    }
}
