package com.ralberia.app51718.Home.activity

import android.app.Activity
import android.app.ProgressDialog
import android.app.SearchManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.telephony.TelephonyManager
import android.text.Html
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.core.text.HtmlCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomnavigation.LabelVisibilityMode
import com.google.android.material.navigation.NavigationView
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.ralberia.app51718.CustomViews.AppTextViewLight
import com.ralberia.app51718.CustomViews.AppTextViewMedium
import com.ralberia.app51718.CustomViews.AppTextViewRegular
import com.ralberia.app51718.ForcedUpdateChecker
import com.ralberia.app51718.Home.fragment.HomeFragment
import com.ralberia.app51718.Login.TestAppModule.Acitvities.AppsPagesTestApp
import com.ralberia.app51718.Login.TestAppModule.Acitvities.LoginActivityTestApp
import com.ralberia.app51718.Login.activity.LoginActivity
import com.ralberia.app51718.ModelClasses.Countries
import com.ralberia.app51718.ModelClasses.DashboardModel.DashboardItems
import com.ralberia.app51718.ModelClasses.GenericDrawer.Banners
import com.ralberia.app51718.ModelClasses.GenericDrawer.Data
import com.ralberia.app51718.ModelClasses.GenericDrawer.DrawerItems
import com.ralberia.app51718.ModelClasses.PagesData
import com.ralberia.app51718.ModelClasses.RedeemPointsSettings
import com.ralberia.app51718.ModelClasses.StoreModel.AppSettings
import com.ralberia.app51718.ModelClasses.StoreModel.BaseStyle
import com.ralberia.app51718.ModelClasses.StoreModel.CMSSettings
import com.ralberia.app51718.ModelClasses.StoreModel.CustomMenuCategories
import com.ralberia.app51718.ModelClasses.StoreModel.CustomMenuPages
import com.ralberia.app51718.ModelClasses.StoreModel.GeneralSettings
import com.ralberia.app51718.ModelClasses.StoreModel.Menu as StoreMenu
import com.ralberia.app51718.ModelClasses.StoreModel.StoreData
import com.ralberia.app51718.ModelClasses.StoreModel.SubscriptionAddOns
import com.ralberia.app51718.ModelClasses.StoreModel.Theme
import com.ralberia.app51718.ModelClasses.StoreModel.bottom_menu_items
import com.ralberia.app51718.ModelClasses.StoreModel.multisite_connected_stores
import com.ralberia.app51718.ModelClasses.products.Title
import com.ralberia.app51718.ModelClasses.WooCommerceSettings
import com.ralberia.app51718.NewScreens.CustomWebviewActivity
import com.ralberia.app51718.NewScreens.Fragments.AllPagesFragment
import com.ralberia.app51718.NewScreens.Fragments.BlogCategoryFragment
import com.ralberia.app51718.NewScreens.Fragments.BlogSearchFragment
import com.ralberia.app51718.NewScreens.Fragments.BlogSearchReplacementActivity
import com.ralberia.app51718.NewScreens.Fragments.CartFragment
import com.ralberia.app51718.NewScreens.Fragments.CartReplacementActivity
import com.ralberia.app51718.NewScreens.Fragments.CustomeWebviewFragment
import com.ralberia.app51718.NewScreens.Fragments.MyAccountFragment
import com.ralberia.app51718.NewScreens.Fragments.MyAccountReplacementActivity
import com.ralberia.app51718.NewScreens.Fragments.MyOrdersFragment
import com.ralberia.app51718.NewScreens.Fragments.ProductCategoryFragment
import com.ralberia.app51718.NewScreens.Fragments.SearchFragment
import com.ralberia.app51718.NewScreens.Fragments.SearchReplacementActivity
import com.ralberia.app51718.NewScreens.Fragments.SettingsFragment
import com.ralberia.app51718.NewScreens.Fragments.SettingsReplacementActivity
import com.ralberia.app51718.NewScreens.SideMenuActivity
import com.ralberia.app51718.R
import com.ralberia.app51718.RoomDatabase.AppDataBase
import com.ralberia.app51718.Utils.Const
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.Network.API
import com.ralberia.app51718.Utils.Network.NetworkCall
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.Utils.wacApp
import com.ralberia.app51718.constants.Constants
import com.ralberia.app51718.drawer.data.BaseItem
import com.ralberia.app51718.drawer.data.CustomDataProvider
import com.ralberia.app51718.drawer.views.LevelBeamView
import com.ralberia.app51718.presenter.ScreenRemove
import com.ralberia.app51718.structure.ItemInfo
import com.ralberia.app51718.structure.MultiLevelListAdapter
import com.ralberia.app51718.structure.MultiLevelListView
import com.ralberia.app51718.structure.NestType
import com.ralberia.app51718.structure.OnItemClickListener
import java.net.MalformedURLException
import java.net.URL
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

// Bottom navigation handling: finds the menu entry configured for the tapped
// position and adds its fragment to the home container, plus a small list
// adapter helper backed by CustomDataProvider.
// This file shows only part of the HomeActivity class: the list adapter that builds each
// row of the home menu, and the view holder that keeps the row's views.
// Members used here and declared elsewhere in the class:
// val getname: String?
// var clickedObject: Any?
// val context: Context
@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
class HomeActivity : AppCompatActivity(), View.OnClickListener,
    NetworkCall.MyNetworkCallBack, ForcedUpdateChecker.OnUpdateNeededListener,
    BottomNavigationView.OnNavigationItemSelectedListener, ScreenRemove {

    companion object {
        /**
         * Request code for the flexible in-app update flow. onCreate passes the literal 101 and
         * onActivityResult checks the literal 101, so a new value here has to be made at those two
         * places as well.
         */
        const val MY_REQUEST_CODE = 101
    }

    private var homeFragment: HomeFragment? = null
    private var cartFragment: CartFragment? = null
    /**
     * Created in onCreate from AppUpdateManagerFactory; the install listener built there completes
     * the update or unregisters itself through this manager.
     */
    lateinit var appUpdateManager: AppUpdateManager
    /**
     * Last StoreData parsed from an API_STORE reply; the same object is written to
     * SharedPreference as the selected store.
     */
    private var store: StoreData? = null
    private var api: API? = null
    /**
     * Refreshed from the selected store in setUiColors and getGenericNavItems, with an empty
     * AppSettings when the store or theme is missing; the finalapipages branch of getAPIB reads
     * its custom pages list.
     */
    private var appsettings: AppSettings? = null
    /**
     * Header colours used by setUiColors and by every drawer row. It is null when no store is
     * saved at startup, in which case setUiColors skips all tinting and ListAdapter puts a default
     * BaseStyle in its place.
     */
    private var baseStyle: BaseStyle? = null
    private var redeem: RedeemPointsSettings? = null
    private var dashboardItems: DashboardItems? = null
    /**
     * Latest array parsed from a menu or product-category reply. getGenericNavItems wraps it in a
     * fresh DrawerItems when neither custom pages nor custom categories are enabled, and it may
     * still be null at that point if no reply has been parsed yet.
     */
    private var packagesArray: Array<Data>? = null
    /**
     * Filled by getDashBoardFromDB from the local dashboard table; it stays empty when the read
     * fails or returns null.
     */
    private var dbDashboardList: List<DashboardItems> = emptyList()
    /**
     * Text of the last request body, or the apitype for redeem settings, kept only so it can be
     * attached to crash reports when a reply fails to parse.
     */
    private var request: String = ""
    /**
     * apitype of the last request that recorded it; crash reports carry it next to request and the
     * failure reason.
     */
    private var requestUrl: String = ""
    /**
     * Feature switches of the selected store, read at startup for the multisite and white-label
     * decisions and replaced when a store reply arrives. Other classes can read it, but only this
     * class assigns it.
     */
    var subscription_add_ons = SubscriptionAddOns()
        private set
    private var title: String? = null
    /**
     * Language part of the stored language code; with "pt-BR", first is "pt" and second is "BR". A
     * code without a dash leaves second as it was and puts the whole code in first.
     */
    private var first: String? = null
    private var second: String? = null
    /**
     * Rendered title of the first page in the last pages reply. ListAdapter strips its markup and
     * gives the top-level row with that exact name the header text colour.
     */
    private var getname: String? = ""
    /**
     * Language code as stored under Constants.languageCode, or as derived from the store's
     * language in the store reply.
     */
    private var lan: String? = null
    /**
     * Pages URL with its include[] query, built in getGenericNavItems. The same string is the
     * apitype matched in getAPIB and SuccessCallBack, so the pages reply is recognised only while
     * this value stays unchanged between request and reply.
     */
    private var finalapipages = ""
  /**
   * Icon folder picked from the current bottom menu item's icon type; an item whose type is not
   * light, regular or bold keeps the folder left by the item before it.
   */
  private var icon_path: String? = ""
    private var var_id = ""
    /**
     * True from the moment getAPIB builds a menu, category or pages request until a success or
     * error reply clears it; onResume starts no new menu fetch while it is set.
     */
    private var fetchingMenu = false
    /**
     * Set to true by setupHome; the dashboard reply reads it to choose between
     * setDashboardRecyclerview and updateRecyclerview.
     */
    private var initial_launch: Boolean = false

    /**
     * Last drawer group row that was tapped; getViewForObject compares each expandable row with it
     * by equality.
     */
    private var clickedObject: Any? = null

    lateinit var searchParentlay: LinearLayout
    lateinit var searchEditText: EditText

    private var show_product_search_bool: Int? = null
    /**
     * Becomes true in initViews when the store lists the WooCommerce Points and Rewards plugin,
     * and initViews then requests the redeem points settings.
     */
    private var wooRewardsPoints: Boolean? = false
    private var search_bottom: Boolean? = null
    private var blog_search_bottom: Boolean? = null

    /* from HomeActivity.kt: MOnItemClickListener exists nowhere; the listener kept below is the one from HomeActivity.2.kt
    private val mOnItemClickListener: MOnItemClickListener = MOnItemClickListener()
    */
    private val mOnItemClickListener = object : OnItemClickListener {

        // Leaf taps: the row is handled by showItemDescription, then the drawer closes from the
        // start edge and the keyboard is hidden.
        override fun onItemClicked(parent: MultiLevelListView, view: View, item: Any, itemInfo: ItemInfo) {
            showItemDescription(item, itemInfo)
            drawer.closeDrawer(Gravity.START)
            Helper.closeKeyboard(this@HomeActivity)
        }

        // Group taps: the row is remembered in clickedObject before it is handled, and the click
        // on closeSearch afterwards runs onClick, which makes both search layouts visible again.
        // The drawer is not closed here.
        override fun onGroupItemClicked(parent: MultiLevelListView, view: View, item: Any, itemInfo: ItemInfo) {
            clickedObject = item
            showItemDescription(item, itemInfo)
            Helper.closeKeyboard(this@HomeActivity)
            closeSearch.performClick()
        }

        // Chooses the screen for a drawer row. The row must be a BaseItem, or the cast below
        // throws ClassCastException. intent starts out as a ProductsActivity intent, and the
        // empty-type category branch reuses it unchanged; bundle collects the extras for whichever
        // branch runs.
        private fun showItemDescription(`object`: Any?, itemInfo: ItemInfo) {
            var intent = Intent(this@HomeActivity, ProductsActivity::class.java)
            val getpage_title = ""
            val bundle = Bundle()
            val item = `object` as BaseItem
            // Rows with cat above 14 are pages from the pages reply; rows with cat 14 or below are
            // the fixed entries (call, email, share, login, blogs) or menu data, matched further
            // down.
            if (item.cat > 14) {
                // custom pages: open the page whose rendered title matches the menu entry
                for (i in SharedPreference.getInstance().getPagesdataArrayList()) {
                    // A missing title becomes an empty Title and a missing rendered text becomes
                    // an empty string. HtmlCompat then strips markup and decodes entities, so a
                    // stored "News &amp; Events" compares as "News & Events".
                    val getpage_titles = HtmlCompat.fromHtml((i.title ?: Title("")).rendered ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
                    // The match is exact and case-sensitive. The loop keeps going after a hit, so
                    // two pages with the same rendered title each start an activity. A null row
                    // name throws here.
                    if (item.name!!.equals(getpage_titles)) {
                        // Only the text values "1" and "0" are singled out. "1" fails this test
                        // and goes to the link-only CustomWebviewActivity further down. Any other
                        // value passes, including a missing one, which is replaced by the number
                        // 0.
                        if ((((((SharedPreference.getInstance().getSelectedStore() ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0) != "1"
                                && !((((((SharedPreference.getInstance().getSelectedStore() ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0)).equals(null)) {
                            // Among the values that pass, only the text "0" opens WebViewActivity.
                            // A value of "2", or a missing value (the number 0 never equals the
                            // text "0"), falls to CustomWebviewActivity with link and page id.
                            if ((((((SharedPreference.getInstance().getSelectedStore() ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0) == "0") {
                                try {
                                    intent = Intent(this@HomeActivity.getApplicationContext(), WebViewActivity::class.java)
                                    // A new local bundle hides the outer one here, so nothing put
                                    // into the outer bundle reaches this activity.
                                    val bundle = Bundle()
                                    // WebViewActivity gets the page inside the "extra" bundle:
                                    // link, the rendered title as slug, the rendered body, the
                                    // date and the page id as text.
                                    bundle.putString("link", i.link)
                                    bundle.putString("slug", (i.title ?: Title()).rendered ?: "")
                                    bundle.putString("body", i.content.rendered)
                                    bundle.putString("date", i.date)
                                    bundle.putString("page_id", i.id.toString())
                                    intent.putExtra("extra", bundle)
                                    // Intent(intent) starts a copy of the intent. A launch failure
                                    // is swallowed by the empty catch, and the loop goes on with
                                    // the next page.
                                    startActivity(Intent(intent))
                                } catch (e: Exception) {
                                }
                            } else {
                                try {
                                    // ctx is this activity and is set in initViews, which onCreate
                                    // runs before any drawer tap can arrive.
                                    intent = Intent(ctx, CustomWebviewActivity::class.java)
                                    val bundle = Bundle()
                                    bundle.putString("link", i.link)
                                    bundle.putString("page_id", i.id.toString())
                                    intent.putExtra("extra", bundle)
                                    ContextCompat.startActivity(ctx, Intent(intent), bundle)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        } else {
                            try {
                                // When the setting is "1", only the link is passed, with no page
                                // id.
                                intent = Intent(ctx, CustomWebviewActivity::class.java)
                                val bundle = Bundle()
                                bundle.putString("link", i.link)
                                intent.putExtra("extra", bundle)
                                ContextCompat.startActivity(ctx, Intent(intent), bundle)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            } else {
                // drawer entries are identified by name + category + sub-category
                if (item.name + item.cat + item.subCat == context.resources.getString(R.string.call) + 8) {
                    try {
                        val callIntent = Intent(Intent.ACTION_DIAL)
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call, so no call permission is needed. The store's business
                        // phone is appended to "tel:" exactly as read.
                        callIntent.data = Uri.parse("tel:" + SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.app_business_details?.business_contact_phone)
                        startActivity(callIntent)
                    } catch (ex: ActivityNotFoundException) {
                        // When no app can handle the intent, the exception is printed and the tap
                        // has no effect.
                        ex.printStackTrace()
                    }

                } else if (item.name + item.cat + item.subCat == context.resources.getString(R.string.userEmail) + 9) {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW)
                        // The store's business email goes after "mailto:", and ACTION_VIEW hands
                        // it to a mail app that can compose to that address.
                        intent.data = Uri.parse("mailto:" + SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.app_business_details?.business_contact_email)
                        startActivity(intent)
                    } catch (ex: ActivityNotFoundException) {
                        ex.printStackTrace()
                    }

                } else if (item.name + item.cat + item.subCat == "About Us" + 10) {

                    // This branch matches the literal English "About Us" with cat 10, not a string
                    // resource, so a translated label does not reach it. WebViewActivity gets only
                    // an aboutUs key inside "extra".
                    intent = Intent(this@HomeActivity, WebViewActivity::class.java)
                    bundle.putString("aboutUs", "fsg")
                    intent.putExtra("extra", bundle)
                    startActivity(Intent(intent))

                } else if (item.name + item.cat + item.subCat == "Settings" + 13) {


                } else if (item.name + item.cat + item.subCat == context.resources.getString(R.string.share) + 11) {
                    val shareText: String?
                    val app_shareUrl = SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.general_settings?.app_share_url

                    // Only an exact empty share URL switches to the Play Store listing built from
                    // this package's name. Any other value, including null, is shared as read from
                    // the general settings.
                    if (app_shareUrl == "") {

                        shareText = "https://play.google.com/store/apps/details?id=" + packageName
                    } else {
                        shareText = SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.general_settings?.app_share_url
                    }


                    // The plain-text share goes through a chooser titled "Share via", so the user
                    // picks the target app each time.
                    val send = Intent(Intent.ACTION_SEND)
                    send.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                    send.type = "text/plain"
                    send.putExtra(Intent.EXTRA_TEXT, shareText)
                    try {
                        startActivity(Intent.createChooser(send, "Share via"))
                    } catch (e: ActivityNotFoundException) {
                        startActivity(Intent.createChooser(send, "Share via"))
                    }

                } else if (item.name + item.cat + item.subCat == context.resources.getString(R.string.Login) + 12) {

                    // LoginActivity takes over and finish removes the home screen, so Back from
                    // the login screen does not come back here.
                    val newIntent = Intent(this@HomeActivity, LoginActivity::class.java)
                    startActivity(newIntent)
                    finish()
                } else if (item.name + item.cat + item.subCat == context.resources.getString(R.string.Blogs) + 14) {

                    // Opens the blog list with the section label "Blogs" under the "blogs" extra
                    // key, the same key the blog category branch uses for BlogActivity.
                    intent = Intent(getApplicationContext(), BlogActivity::class.java)
                    bundle.putString(Constants.SECTION_NAME_LABEL, "Blogs")
                    intent.putExtra("blogs", bundle)
                    startActivity(intent)
                } else {

                    // Only rows that cannot expand open a screen in this part; an expandable row
                    // that gets here opens nothing.
                    if (!itemInfo.isExpandable) {

                        // The row type comes from data_subCat.object: "category" opens a blog
                        // category, "product" a product page, "product_cat" a product list, an
                        // empty type a product category with no children, and any other type its
                        // url.
                        if (item.data_subCat!!.`object`.equals("category")) {
                            intent = Intent(getApplicationContext(), BlogActivity::class.java)
                            bundle.putString(Constants.SECTION_NAME, item.data_subCat!!.title)
                            bundle.putString(Constants.SECTION_NAME_LABEL, item.data_subCat!!.title)
                            bundle.putString(Constants.CATEGORIES_ID, item.data_subCat!!.id!!.toString())
                            bundle.putBoolean(Constants.STICKY, false)
                            intent.putExtra("blogs", bundle)
                            startActivity(intent)

                        }



                        else if(item.data_subCat!!.`object`.equals("product"))
                        {
                            val intent: Intent
                            // The product id goes as text under var_id, together with type "menu".
                            // If reading the id fails, the error is printed and the activity still
                            // starts, without those extras.
                            intent = Intent(this@HomeActivity, NewProductDetailsActivity::class.java)
                            try {

                                intent.putExtra("var_id", (`object` as BaseItem).data_subCat!!.id.toString())
                                intent.putExtra("type", "menu");
                            } catch (e:Exception)
                            {
                                e.printStackTrace()
                            }
                            startActivity(intent)
                        }
                        else  if(item.data_subCat!!.`object`.equals("product_cat")){
                            // Product list with Constants.TITLE and the integer CATEGORY_ID under
                            // Const.extra; a null id throws before anything starts.
                            val intent=Intent(this@HomeActivity,ProductsActivity::class.java)
                            val bundle= Bundle()
                            bundle.putString(Constants.TITLE, item.data_subCat!!.title)
                            bundle.putInt(Constants.CATEGORY_ID, item.data_subCat!!.id!!)
                            intent.putExtra(Const.extra, bundle)
                            startActivity(intent)
                        }
                        else if (item.data_subCat!!.`object`.equals("")) {
                            // An empty type opens the ProductsActivity intent made at the top, and
                            // only when the row has no sub-categories; with sub-categories nothing
                            // opens, and any failure while starting is ignored.
                            if ((item.data_subCat!!.sub_categories!!.size== 0)) {
                                try {
                                    bundle.putString(Constants.TITLE, (`object` as BaseItem).data_subCat!!.title)
                                    bundle.putInt(Constants.CATEGORY_ID, (`object` as BaseItem).data_subCat!!.id!!)
                                    intent.putExtra(Const.extra, bundle)
                                    startActivity(intent)

                                } catch (e: Exception) {

                                }

                            }
                        }


                        else if (!itemInfo.isExpandable) {
                            // Other types open by url. A url that contains "http" is used as it
                            // is, a url without "#" is appended to the store's home_url, and a url
                            // that contains "#" opens nothing.
                            if ((item.data_subCat!!.url ?: "").contains("http")) {
                                // Same switch as for pages. Any value except the text "1" lets
                                // page and post rows use WebViewActivity and other rows use
                                // CustomWebviewActivity; "1" sends every url to
                                // CustomWebviewActivity.
                                if ((((((SharedPreference.getInstance().getSelectedStore() ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0) != "1"
                                        && !((((((SharedPreference.getInstance().getSelectedStore() ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0)).equals(null)) {

                                    // Pages pass link, slug, page id and post content. A missing
                                    // url falls back to getpage_title, which is the empty string.
                                    if(item.data_subCat!!.`object`.equals("page")) {

                                        intent = Intent(getApplicationContext(), WebViewActivity::class.java)
                                        bundle.putString("link", item.data_subCat!!.url ?: getpage_title)
                                        bundle.putString("slug", item.data_subCat!!.title)
                                        bundle.putString("page_id", item.data_subCat!!.id.toString())
                                        bundle.putString("body", item.data_subCat!!.post_content)
                                        intent.putExtra("extra", bundle)
                                        startActivity(Intent(intent))
                                    }   else if(item.data_subCat!!.`object`.equals("post"))
                                    {
                                        // Posts pass the url under "blogs" instead of "link", and
                                        // no slug.
                                        intent = Intent(getApplicationContext(), WebViewActivity::class.java)
                                        bundle.putString("blogs", item.data_subCat!!.url ?: getpage_title)
                                        bundle.putString("page_id", item.data_subCat!!.id.toString())
                                        bundle.putString("body", item.data_subCat!!.post_content)
                                        intent.putExtra("extra", bundle)
                                        startActivity(Intent(intent))
                                    } else {
                                        try {
                                            // Other types, such as custom links, open in
                                            // CustomWebviewActivity with the link only.
                                            intent = Intent(ctx, CustomWebviewActivity::class.java)
                                            bundle.putString("link", (`object` as BaseItem).data_subCat!!.url)
                                            intent.putExtra("extra", bundle)
                                            ContextCompat.startActivity(ctx, Intent(intent), bundle)
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }
                                }
                                else {
                                    try {
                                        intent = Intent(ctx, CustomWebviewActivity::class.java)
                                        bundle.putString("link", (`object` as BaseItem).data_subCat!!.url)
                                        intent.putExtra("extra", bundle)
                                        ContextCompat.startActivity(ctx, Intent(intent), bundle)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }

                                }
                            } else if (!(item.data_subCat!!.url ?: getpage_title).contains("#")) {
                                // For a relative url, home_url is put in front as plain text, so
                                // home_url "H" and url "/contact/" give "H/contact/". No slash is
                                // added or removed between the two parts.
                                if ((((((SharedPreference.getInstance().getSelectedStore() ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0) != "1"
                                        && !((((((SharedPreference.getInstance().getSelectedStore() ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0)).equals(null)) {
                                    intent = Intent(getApplicationContext(), WebViewActivity::class.java)
                                    bundle.putString("link", SharedPreference.getInstance().getSelectedStore()!!.home_url + item.data_subCat!!.url)
                                    bundle.putString("slug", item.data_subCat!!.title)
                                    bundle.putString("page_id", item.data_subCat!!.id.toString())
                                    intent.putExtra("extra", bundle)
                                    startActivity(Intent(intent))
                                }
                                else {
                                    try {
                                        intent = Intent(ctx, CustomWebviewActivity::class.java)
                                        bundle.putString("link", SharedPreference.getInstance().getSelectedStore()!!.home_url + (`object` as BaseItem).data_subCat!!.url)
                                        intent.putExtra("extra", bundle)
                                        ContextCompat.startActivity(ctx, Intent(intent), bundle)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }

                                }
                            }
                        }
                    } else if (!itemInfo.isExpandable) {
                        if ((item.data_subCat!!.url ?: "").contains("http")) {
                            if ((((((SharedPreference.getInstance().getSelectedStore() ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0) != "1"
                                    && !((((((SharedPreference.getInstance().getSelectedStore() ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0)).equals(null)) {
                                intent = Intent(getApplicationContext(), WebViewActivity::class.java)
                                bundle.putString("link", item.data_subCat!!.url ?: getpage_title)
                                bundle.putString("slug", item.data_subCat!!.title)
                                bundle.putString("page_id", item.data_subCat!!.id.toString())
                                intent.putExtra("extra", bundle)
                                startActivity(Intent(intent))
                            } else {
                                try {
                                    intent = Intent(ctx, CustomWebviewActivity::class.java)
                                    bundle.putString("link", (`object` as BaseItem).data_subCat!!.url)
                                    intent.putExtra("extra", bundle)
                                    ContextCompat.startActivity(ctx, Intent(intent), bundle)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        } else if (!(item.data_subCat!!.url ?: getpage_title).contains("#")) {
                            if ((((((SharedPreference.getInstance().getSelectedStore() ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0) != "1"
                                    && !((((((SharedPreference.getInstance().getSelectedStore() ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0)).equals(null)) {
                                intent = Intent(getApplicationContext(), WebViewActivity::class.java)
                                bundle.putString("link", SharedPreference.getInstance().getSelectedStore()!!.home_url + item.data_subCat!!.url)
                                bundle.putString("slug", item.data_subCat!!.title)
                                bundle.putString("page_id", item.data_subCat!!.id.toString())
                                intent.putExtra("extra", bundle)
                                startActivity(Intent(intent))
                            } else {
                                try {
                                    intent = Intent(ctx, CustomWebviewActivity::class.java)
                                    bundle.putString("link", SharedPreference.getInstance().getSelectedStore()!!.home_url + (`object` as BaseItem).data_subCat!!.url)
                                    intent.putExtra("extra", bundle)
                                    ContextCompat.startActivity(ctx, Intent(intent), bundle)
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


    /**
     * Set up in InitSearchView, which setupHome calls; onResume hides it for service types 4 and
     * 5, so it has to be set by then.
     */
    lateinit var searchView: SearchView

    private var nav_share: ImageView? = null
    private var nav_phone: ImageView? = null
    private var nav_mail: ImageView? = null
    private var navigation_line: TextView? = null
    private var tet: TextView? = null
    /**
     * Thread used when a dashboard insert has to be tried again; it is not the same as the local
     * thread started in onCreate.
     */
    private var thread: Thread? = null

    private var multiLevelListView: MultiLevelListView? = null

    private var contactLayout: RelativeLayout? = null
    private var toolbar_title: AppTextViewMedium? = null

    private var versionofapp: TextView? = null

    private val fm: FragmentManager = supportFragmentManager

    /**
     * This activity, set in initViews. It is used for database access and as the context for
     * starting the web view activities from the drawer.
     */
    lateinit var ctx: Context

    /**
     * Also this activity, set first in initViews. The adapter and the drawer click handler read
     * their label strings through it.
     */
    private lateinit var context: Context
    lateinit var appTextIcon: ImageView
    lateinit var banners: ArrayList<Banners>
    lateinit var cart: ImageView
    private var cartLay: FrameLayout? = null
    lateinit var closeSearch: ImageView
    private var demoheader: RelativeLayout? = null
    lateinit var drawer: DrawerLayout
    /**
     * Current drawer menu, read from the database in onResume and setDashboard or built from a
     * menu or category reply. onResume uses it only to choose between confMenu and a new fetch.
     */
    internal var drawerItems: DrawerItems? = null
    private var hamburger: LinearLayout? = null
    lateinit var homeContainer: FrameLayout
    lateinit var homeLay: RelativeLayout
    private var iv_right: ImageView? = null
    lateinit var listener: InstallStateUpdatedListener
    private var ll_profile: RelativeLayout? = null
    lateinit var mAdView: AdView
    private var mMyTask: AsyncTask<*, *, *>? = null
    /**
     * Created again on every initViews call; onPause dismisses it when it is showing.
     */
    lateinit var mProgressDialog: ProgressDialog
    /**
     * Cart badge that setMarker fills with the number of products in the cart.
     */
    lateinit var marker: TextView
    lateinit var masterCountryCodeListList: ArrayList<Countries>
    lateinit var multi_site: ArrayList<multisite_connected_stores>
    private var my_app_layout: LinearLayout? = null
    private var navigationView: BottomNavigationView? = null
    lateinit var nc: NetworkCall
    private var orignalheader: LinearLayout? = null
    lateinit var pagedata: ArrayList<PagesData>
    private var poweredImage: ImageView? = null
    private var poweredRel: RelativeLayout? = null
    private var powered_text: TextView? = null
    lateinit var searchProduct: AppTextViewLight
    lateinit var searchProductsLay: LinearLayout
    lateinit var searchview: ImageView
    private var service_type: String? = null
    lateinit var spMain: SharedPreference
    private var test_myaccpunt: TextView? = null
    private var tett: ImageView? = null
    private var tettApp: ImageView? = null
    private var tettt: TextView? = null
    /**
     * Time in milliseconds of the last back tap that showed the exit toast; it is 0 until the
     * first such tap.
     */
    private var time: Long = 0
    private var underLinelayversion: TextView? = null
    private var userProfile: ImageView? = null
    private var versionlayout: RelativeLayout? = null
    lateinit var wooCommerceSettingsList: ArrayList<WooCommerceSettings>
    private var showproductsearchbool:Int? =null

    // Interval in milliseconds used when comparing against the stored time
    private val TIME_INTERVAL: Long = 2000

    /**
     * The steps keep a fixed order: views exist only after setContentView, the store request and
     * initViews run before navigationInit reads the bottom menu, and the background thread is
     * joined, so setUiColors and addFrag run only after setupHome or the dashboard request has
     * been started.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        window.addFlags(0x80000000.toInt())
        // Window flags are changed before the layout is set. Clearing FLAG_TRANSLUCENT_STATUS is
        // what lets the status bar colour set later in setUiColors show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        // The Mobile Ads SDK starts before any banner exists; the store reply later adds AdViews
        // to adViewTop or adViewBottom.
        MobileAds.initialize(this)
        // Every install subscribes to the push topic named after the package plus "-android", for
        // example "com.ralberia.app51718-android", so a message sent to that topic reaches all
        // Android installs of this app.
        val packageName = applicationContext.packageName + "-android"
        Log.e("PackageName",packageName)
        Firebase.messaging.subscribeToTopic(packageName)
        // This activity is passed twice, once as context and once as the MyNetworkCallBack, whose
        // getAPIB, SuccessCallBack and ErrorCallBack are written below.
        nc = NetworkCall(this@HomeActivity, this@HomeActivity)
        api = API.getInstance()
        navigationView = findViewById(R.id.navigationView)
        // This first lookup uses R.id.navigationView. navigationInit later points navigationView
        // at R.id.navigation and sets this activity as its listener again.
        navigationView!!.setOnNavigationItemSelectedListener(this)

        val countries = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
        // The network country code comes back in lower case, for example "de", and is upper-cased
        // further down before it is compared with each store's country_iso.
        val iso = countries.getNetworkCountryIso()
        Log.e("Country",iso.toString())

        // With no saved store, baseStyle stays null: setUiColors keeps the default colours and the
        // drawer rows fall back to a default BaseStyle.
        if (SharedPreference.getInstance().selectedStore != null) {
            try {
                spMain = SharedPreference.getInstance()
                // Each missing level falls back to an empty object, so both assignments hold
                // default values rather than null.
                subscription_add_ons = ((spMain.selectedStore ?: StoreData()).theme ?: Theme()).subscription_add_ons ?: SubscriptionAddOns()
                baseStyle = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style ?: BaseStyle()

            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        } else {
            baseStyle = null

        }

        try {

            // A missing store or a missing store list throws here, and the catch skips the whole
            // multisite check.
            multi_site = SharedPreference.getInstance().selectedStore!!.multisite_connected_stores!!
            // Offer store selection when a parent store exists and one store is outside the device's country
            if (multi_site.size > 1) {
                // The check continues only with more than one connected store and a multisite
                // feature status of 1.
                if (subscription_add_ons.multisite_support_feature?.status == 1) {
                    if (multi_site.any { it.is_parent == 1 }) {
                        // For example, a device on a "DE" network with connected stores in DE and
                        // FR matches, because the FR store differs. The store picker then opens
                        // unless the user has already chosen to continue, saved as "continue".
                        if (multi_site.any { it.country_iso != iso.toString().uppercase(Locale.getDefault()) }) {
                            if (SharedPreference.getInstance().getString(Constants.multi_continue) != "continue") {
                                val intent = Intent(this,
                                    Activity_MultiSite::class.java)
                                startActivity(intent)
                                // finish only schedules the end of this activity; the rest of
                                // onCreate still runs, including the requests further down.
                                finish()
                            }
                        }
                    }
                }
            }			            }
			catch(e:Exception)
			{
			e.printStackTrace()
			}

        // This activity is passed as the OnUpdateNeededListener, whose onUpdateNeeded below shows
        // the update dialog.
        ForcedUpdateChecker(this, null).with(this)?.onUpdateNeeded(this)?.check()



        cartLay = findViewById(R.id.cartLay)


        try {
            // Any active bottom menu item whose type contains "cart" hides the floating cart
            // button. A missing store or menu throws, and the button stays visible.
            val list = SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items
            list?.forEach { list1 ->
                if (list1.status == 1 && list1.item_type.contains("cart")) {
                    cartLay!!.visibility = View.GONE
                }
            }
        } catch (e: Exception) {

        }


        // The cart opens on the first touch down, not on a finished click, so a press that turns
        // into a drag still opens it.
        cartLay!!.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {

                if(event?.action==MotionEvent.ACTION_DOWN)
                {
                    // The cart opens as CartReplacementActivity with "iv_back" set to "yes" in the
                    // "extra" bundle, the same extras the header cart icon uses in onClick.
                    val intent = Intent(context, CartReplacementActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("iv_back", "yes")
                    intent.putExtra("extra", bundle)
                    this@HomeActivity.startActivity(intent)
                }

                    // Handing the event back to v.onTouchEvent keeps the view's normal touch
                    // handling; with a null view the event counts as consumed.
                    return v?.onTouchEvent(event) ?: true

            }
        })


        appUpdateManager = AppUpdateManagerFactory.create(this)
        // Flexible in-app update: once the download has finished, completeUpdate installs it, and
        // once it is installed the listener removes itself.
        listener = object : InstallStateUpdatedListener {
            override fun onStateUpdate(state: InstallState) {
                if (state.installStatus() == InstallStatus.DOWNLOADED) {
                    // For a flexible update, completeUpdate starts the install, which restarts the
                    // app.
                    appUpdateManager.completeUpdate()
                } else if (state.installStatus() == InstallStatus.INSTALLED) {
                    appUpdateManager.unregisterListener(listener)
                }
            }
        }
        // Registered only here, while onStop unregisters it, so after a stop no install progress
        // reaches it until the activity is created again.
        appUpdateManager.registerListener(listener)

        appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                try {
                    // AppUpdateType.FLEXIBLE lets the user keep using the app while the update
                    // downloads; the user's answer comes back to onActivityResult under request
                    // code 101.
                    appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        AppUpdateType.FLEXIBLE,
                        this@HomeActivity,
                        101
                    )
                } catch (e: IntentSender.SendIntentException) {
                    e.printStackTrace()
                }
            } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
            }
        }

        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        // A null title keeps the toolbar free for the custom header views; setUiColors puts the
        // store's header app name into appnametext.
        supportActionBar!!.setTitle(null)
        drawer = findViewById(R.id.drawer_layout)
        // Only issues the request; the reply is handled in SuccessCallBack's API_STORE branch,
        // which saves the store and applies its language.
        getStore()
        initViews()
        // Reads the bottom menu of the saved store. Selecting the default item there already loads
        // that item's fragment through onNavigationItemSelected.
        navigationInit()
        overridePendingTransition(R.anim.enter, R.anim.exit)
        // The work runs on its own thread, but join below blocks onCreate until it ends, so the
        // steps after it see its effects.
        val thread = Thread(Runnable {
            // Guests skip the user details call.
            if (!SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) getUserDetails()
            // Without a saved store, only the dashboard is requested. Otherwise service types
            // below 4 also request the WooCommerce settings and the countries, and setupHome runs.
            if (SharedPreference.getInstance().selectedStore == null) getDashboardItems()
            else {
                if (((SharedPreference.getInstance().selectedStore ?: StoreData()).service_type ?: 0) < 4) {
                    nc.NetworkAPICall(api!!.API_WOOCOMMERCE_SETTINGS, false, Const.GET, JsonObject())
                    nc.NetworkAPICall(api!!.API_GET_COUNTRIES, false, Const.GET, JsonObject())
                }
                setupHome()
            }
            // confMenu runs in both cases, after the requests above have been issued.
            confMenu()
        })
        thread.start()
        try {
            thread.join()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        // Runs after the join, so the colours come from the store saved at this point; addFrag
        // then clicks homeLay.
        setUiColors()
        addFrag()
    }
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 101 is the request code of the flexible update flow; a cancelled update is only logged
        // and the app carries on.
        if (requestCode == 101) when (resultCode) {
            RESULT_CANCELED /* Result Cancelled */ -> Log.d("TAG", "Result Cancelled")
        }
    }

    override fun onStop() {
        super.onStop()
        // Pairs with registerListener in onCreate.
        appUpdateManager.unregisterListener(listener)
    }

    /**
     * From API 24 on, the configuration keeps a list of locales and the first one is the primary
     * locale; older versions have a single locale field.
     */
    private fun getCurrentLocal(context: Context): Locale {

        return if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.N) {
            val config = context.resources.configuration
            config.locales.get(0)
        } else {
            // Before API 24 the single, now deprecated, locale field is the only source.
            context.resources.configuration.locale
        }
    }




    /**
     * This overload takes a Context but changes this activity's own resources. A call with a
     * HomeActivity argument resolves to the Activity overload further down, which is the more
     * specific one, so this version runs only when called with a plain Context.
     */
    private fun applyLanguage(context: Context, language: String) {

        val locale = Locale(language)
        val res = resources
        val displayMetrics = res.displayMetrics
        // Locale.setDefault changes the default for the whole process, so later Locale.getDefault
        // calls and default-locale formatting use this language as well.
        Locale.setDefault(locale)

        val configuration = res.configuration
        configuration.setLocale(locale)


        // updateConfiguration changes the language of these resources, so strings read afterwards
        // come in the new language; views already showing text keep it until their text is set
        // again.
        res.updateConfiguration(configuration, displayMetrics)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    // Applies the store theme colours and the menu settings to the home screen views
    private fun setUiColors() {
        //Set the default app version
        versionofapp!!.text = "v" + Constants.APP_CODE_VERSION
        // The shown version is "v" plus APP_CODE_VERSION, and the same code is saved under
        // "version" in SharedPreference.
        SharedPreference.getInstance().putString("version", Constants.APP_CODE_VERSION)
        val storeData: StoreData =
            SharedPreference.getInstance().getSelectedStore() ?: StoreData()
        val theme: Theme = storeData.theme ?: Theme()
        appsettings = theme.app_settings ?: AppSettings()
        if (appsettings != null) {
            // Elvis binds tighter than ==, so the test reads (menu_type ?: "") == "". No menu type
            // moves the app name to margins of 40 px at left and top; any menu type shows the
            // hamburger instead. The drawer stays locked closed in both cases, and the hamburger
            // opens SideMenuActivity.
            if ((appsettings!!.menu ?: StoreMenu()).menu_type ?: "" == "" || (appsettings!!.menu ?: StoreMenu()).menu_type == null) {
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                val parms = findViewById<TextView>(R.id.appnametext).layoutParams as? ViewGroup.MarginLayoutParams
                parms?.setMargins(40, 40, 0, 0)
                findViewById<TextView>(R.id.appnametext).layoutParams = parms
            } else {
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                hamburger!!.visibility = View.VISIBLE
            }
        }
        // white label-subscription add ons
        if (subscription_add_ons.white_label_feature?.status != 0) {
            // A null status also differs from 0, so a store without a white-label entry hides the
            // powered-by block too; only status 0 shows it. When it is hidden, the version block
            // is aligned to the bottom of its parent.
            poweredRel?.visibility = View.GONE
            val params = findViewById<RelativeLayout>(R.id.versionlayout).layoutParams as RelativeLayout.LayoutParams
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        } else {
            poweredRel?.visibility = View.VISIBLE
            powered_text!!.setText(R.string.powered_by)
        }

        // Each colour passes through Helper.colorcodeverify and then Color.parseColor, which reads
        // forms such as "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException for other
        // text. When it throws, the catch at the end skips every tint after the failing one.
        if (baseStyle != null) {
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
                // Search box background: a 2 px outline in the secondary colour with 5 px corners,
                // filled with the primary colour. The same drawable object is set on both search
                // layouts.
                val gradientDrawable = GradientDrawable()
                gradientDrawable.setStroke(
                    2, Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_secondary_color
                        )
                    )
                )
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
                // The apps icon is tinted in the secondary colour and set as the background of the
                // te image view.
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
                // The same tinted dashboard drawable is set on both the tett view and
                // tett_orignal.
                val drawabletett = resources.getDrawable(R.drawable.dashboard)
                drawabletett.setTint(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_secondary_color
                        )
                    )
                )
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
                // On API 21 and above the header tints are applied again; only this block also
                // colours the status bar and the bottom navigation bar.
                if (Build.VERSION.SDK_INT >= 21) {
                    val window: Window = this.window
                    // The status bar colour shows because FLAG_TRANSLUCENT_STATUS was cleared in
                    // onCreate.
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

                    // State lists are matched in order. An item that is not checked matches the
                    // first spec and gets bottom_menu_icon_and_text_colour; a checked item fails
                    // that spec, matches the second and gets bottom_menu_selected_item_colour.
                    val states = arrayOf(
                        intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked))
                    // Any missing level of the bottom menu style throws here, and the catch ends
                    // the rest of the block.
                    val colors = intArrayOf(Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_style!!.bottom_menu_icon_and_text_colour)), Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_style!!.bottom_menu_selected_item_colour)))
                    val colorStateList = ColorStateList(states, colors)
                    navigationView!!.itemIconTintList = colorStateList
                    navigationView!!.itemTextColor = colorStateList
                    navigationView!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_style!!.bottom_menu_bg_colour)))
                    // navigation_line takes the bottom menu's border colour, while the bar itself
                    // takes the background colour set just before.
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
                e.printStackTrace()
            }
        }
    }

    // Loads the cached dashboard items from the local database
    private fun getDashBoardFromDB() {
        // The table is read on its own thread and join makes this method wait for it; any failure
        // leaves dbDashboardList as it was.
        val thread1 = Thread(Runnable {
            try {
                if (AppDataBase.getAppDatabase(ctx).dashboardItemsDao().getDashboardArrayList() != null)
                    // The list is replaced only when the read returns one; the query runs a second
                    // time for the assignment.
                    dbDashboardList = AppDataBase.getAppDatabase(ctx).dashboardItemsDao().getDashboardArrayList()
            } catch (e: Exception) {
            }
        })
        thread1.start()
        try {
            thread1.join()
        } catch (e: InterruptedException) {
        }
    }


    private fun getStore() {
        val response: JsonObject = JsonObject()
        // A GET of API_STORE with an empty JsonObject; getAPIB builds the request, and the
        // API_STORE branch of SuccessCallBack saves the result.
        nc.NetworkAPICall(
            api!!.API_STORE, false,
            Const.GET, response
        )


    }

    override fun onPause() {
        // Dialogs still on screen are dismissed before the activity leaves the foreground.
        if (nc.mprogress!!.isShowing){
            nc.mprogress!!.dismiss()
        }
        if (mProgressDialog.isShowing) {
            mProgressDialog.dismiss()
        }
        super.onPause()
    }

    /**
     * Each time the screen comes to the front, the language and layout direction are applied
     * again, controls that do not fit the store type are hidden, the profile or settings entry is
     * set up, the cart badge is refreshed and the drawer menu is loaded.
     */
    override fun onResume() {
        super.onResume()
        try {
            lan = SharedPreference.instance.getString(Constants.languageCode)
            // A code such as "en-US" gives first "en" and second "US". A code without a dash, such
            // as "en", throws on part[1], and the catch keeps the whole code in first.
            val part = lan!!.split("-")
            first = part[0]
            second= part[1]
        }catch (e:Exception){
            first = lan
        }

        // Arabic and Persian switch the drawer to right-to-left; every other language sets
        // left-to-right again.
        if(first!! == "ar" || first!! == "fa"){
            drawer.setLayoutDirection(View.LAYOUT_DIRECTION_RTL)
        }else{
            drawer.setLayoutDirection(View.LAYOUT_DIRECTION_LTR)
        }

       // With a HomeActivity argument this resolves to the Activity overload, which also runs
       // initViews again.
       applyLanguage(this, first!!)
        if (SharedPreference.instance.selectedStore != null)
            // Service types 4 and 5 have no cart or product search, so the cart button, searchView
            // and search layout are hidden.
            if ((SharedPreference.instance.selectedStore ?: StoreData()).service_type ?: 0 > 3 && (SharedPreference.instance.selectedStore ?: StoreData()).service_type ?: 0 < 6) {
                cartLay!!.visibility = View.GONE
                searchView.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.searchLay).visibility = View.GONE

            }
        try {
            if (SharedPreference.instance.selectedStore!!.service_type == 4 || SharedPreference.instance.selectedStore!!.service_type == 5) {
                // The same service types also hide the userProfile search icon; a missing store is
                // printed and ignored.
                userProfile!!.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The profile entry depends on the login module. With a theme and
        // disable_login_signup_module 0 (or missing), it shows the account greeting and opens the
        // account screen; otherwise it becomes a settings entry and the cart button is hidden.
        if ((SharedPreference.instance.selectedStore ?: StoreData()).theme != null &&
            (((((SharedPreference.instance.selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).general_settings ?: GeneralSettings()).disable_login_signup_module ?: 0) == 0){
            try {
                val name = SharedPreference.instance.getString(Constants.name)
                val lname = SharedPreference.instance.getString(Constants.lname)
                // Guests, and users without a saved first name, see the My account label. Others
                // see the greeting text, the first name and the last name joined by single spaces,
                // so name N and last name L give "<hi> N L".
                if (!SharedPreference.instance.getBoolean(Constants.IS_GUEST)){
                    if (name!!.isEmpty()){
                        tet!!.text = getString(R.string.myAccount)
                    }else{
                        tet!!.text = "${getString(R.string.hi)} $name $lname"
                    }
                }else{
                    tet!!.text = getString(R.string.myAccount)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                // An active bottom menu item whose type contains "profile" hides the drawer
                // profile row and the divider under it.
                for (i in SharedPreference.instance.selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!) {
                    if (i.status == 1 && i.item_type.contains("profile")) {
                        ll_profile!!.visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_line).visibility = View.GONE
                    }
                }
            } catch (e: Exception) {

            }
            // The listener is set again on every resume. Each tap opens the account screen with
            // "iv_back" set to "yes", then closes the drawer and the keyboard.
            ll_profile!!.setOnClickListener {
                val intent = Intent(this, MyAccountReplacementActivity::class.java)
                val bnd = Bundle()
                bnd.putString("iv_back", "yes")
                intent.putExtra("extra", bnd)
                startActivity(intent)
                drawer.closeDrawer(GravityCompat.START)
                Helper.closeKeyboard(this)
            }
        }else{
            try {
                // Without the login module, an active bottom menu item whose type contains
                // "settings" hides the drawer row.
                for (i in SharedPreference.instance.selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!) {
                    if (i.status == 1 && i.item_type.contains("settings")) {
                        ll_profile!!.visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_line).visibility = View.GONE
                    }
                }
            } catch (e: Exception) {

            }
            try {
                for (i in SharedPreference.instance.selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!) {
                    // With service type 5 the row is also hidden as soon as any active bottom menu
                    // item exists, whatever its type.
                    if (i.status == 1 && (i.item_type.contains("profile") || SharedPreference.instance.selectedStore!!.service_type == 5)) {
                        ll_profile!!.visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_line).visibility = View.GONE
                    }
                }
            } catch (e: Exception) {

            }
            // Without the login module the row reads Settings and opens
            // SettingsReplacementActivity with the back arrow flag.
            tet!!.text = getString(R.string.settings)
            ll_profile!!.setOnClickListener {
                val intent = Intent(this, SettingsReplacementActivity::class.java)
                val bnd = Bundle()
                bnd.putString("iv_back", "yes")
                intent.putExtra("extra", bnd)
                startActivity(intent)
                drawer.closeDrawer(GravityCompat.START)
                Helper.closeKeyboard(this)
            }
            cartLay!!.visibility = View.GONE
        }

        // The cart badge and search bar are reset on every return; the closeSearch click goes
        // through onClick and makes both search layouts visible.
        setMarker()
        closeSearch.performClick()

//========= call menu --------------------------
        val exec = Executors.newSingleThreadExecutor()
        // The database read runs on a single-thread executor; shutdown lets the submitted read
        // finish while refusing new tasks.
        exec.submit(Runnable {
            try {
                drawerItems = AppDataBase.getAppDatabase(ctx).drawerItemsDao().getDrawer()
            } catch (e: Exception) {
            }
        })
        exec.shutdown()
        // Wait at most 800 ms for the menu to load
        try {
            // If the read takes longer than the wait, shutdownNow interrupts it and drawerItems
            // keeps whatever value it held before.
            if (!exec.awaitTermination(800, java.util.concurrent.TimeUnit.MILLISECONDS)) {
                exec.shutdownNow()
            }
        } catch (e: InterruptedException) {
            exec.shutdownNow()
        }
        // Configure the drawer from the loaded menu, otherwise fetch the menu items
      if (drawerItems != null) {
          // A stored or loaded menu only causes the drawer list to be rebuilt.
          confMenu()
      } else if (SharedPreference.instance.selectedStore != null && !fetchingMenu) {
            // A new menu is requested only when a store is selected and no menu, category or pages
            // request is pending, as tracked by fetchingMenu.
            getGenericNavItems()
      }
    }

    /**
     * Same locale change as the Context version, followed by initViews, which binds views and
     * listeners again, creates a new progress dialog and may request the redeem settings again.
     */
    private fun applyLanguage(activity: Activity, language: String) {
        val locale = Locale(language)
        val res = resources
        val dm = res.displayMetrics
        Locale.setDefault(locale)
        val conf = res.configuration
        conf.setLocale(locale)
        res.updateConfiguration(conf, dm)
        initViews()
    }

    private fun setProfileIcon() {
        userProfile!!.visibility = View.VISIBLE
    }

    /**
     * Every toolbar menu item goes to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.getItemId()) {
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }
    /**
     * Sets up searchSV: it starts collapsed, the searchProduct prompt shows while it is closed and
     * hides while it is open, and every submitted query is saved under Const.SEARCHED_QUERY.
     */
    public fun InitSearchView() {
        searchView = findViewById(R.id.searchSV)
        // Starts collapsed to its search icon and is made visible even if it was hidden before.
        searchView.setIconified(true)
        searchView.setVisibility(View.VISIBLE)
        searchView.setOnCloseListener(object : SearchView.OnCloseListener {
            override fun onClose(): Boolean {
                // Closing brings back the prompt and its layout and collapses the view; returning
                // false lets SearchView clear its text and collapse as usual.
                searchProduct.visibility = View.VISIBLE
                searchProductsLay.visibility = View.VISIBLE
                searchView.isFocusable = false
                searchView.setIconified(true)
                return false
            }
        })

        searchView.setOnSearchClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                searchView.isFocusable = true
                // Opening hides the prompt text while the field is in use.
                searchProduct!!.visibility = View.GONE
            }
        })

        // search_plate and search_button are the appcompat SearchView's own child views; the plate
        // is made transparent, so the parent's background shows behind the query field.
        val searchPlate: View = searchView.findViewById(R.id.search_plate)
        searchview = searchView.findViewById(R.id.search_button)
        searchPlate.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent))

        searchView.setQueryHint("")
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                SharedPreference.getInstance().putString(Const.SEARCHED_QUERY, query)
                Helper.closeKeyboard(this@HomeActivity)
                // Returning false leaves the submit to SearchView's default handling, which sends
                // the query to the searchable activity set up below.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                return false
            }
        })
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        // Uses the searchable configuration declared for this activity's component;
        // getSearchableInfo returns null when none is declared.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))

    }

    /**
     * Shows the number of cart products on the badge, so 3 products give "3". An empty cart hides
     * the badge, and a null list leaves it unchanged.
     */
    private fun setMarker() {
        if (SharedPreference.getInstance().getCartProductsArrayList() != null) {
            val carzCount = SharedPreference.getInstance().getCartProductsArrayList().size
            if (carzCount > 0) {
                marker.visibility = View.VISIBLE
                marker.setText("" + carzCount)
            } else {
                marker.visibility = View.GONE
            }
        }
    }

    private fun checkMenuUpdate() {
        getGenericNavItems()
    }

    private fun setGenericNavItems() {
        SharedPreference.getInstance().getDrawerItems()
    }

    private fun getDashboardItems() {
        // The reply goes to the API_DASHBOARD branch of SuccessCallBack.
        nc.NetworkAPICall(api!!.API_DASHBOARD, false, Const.GET, JsonObject())
    }

    /**
     * Chooses which menu source to request. A "custom" menu type requests product categories
     * and/or pages; any other type, including none, requests API_MENU. Each reply comes back
     * through SuccessCallBack and rebuilds the drawer.
     */
    private fun getGenericNavItems() {
        appsettings = ((SharedPreference.getInstance().getSelectedStore() ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()
        appsettings?.let {
            if ((it.menu ?: StoreMenu()).menu_type ?: "" == "custom") {
                // Categories are requested only when they are enabled and the service type is 3 or
                // below; a missing service type counts as 0.
                if (((it.menu ?: StoreMenu()).custom_menu_categories ?: CustomMenuCategories()).enable == true && (SharedPreference.getInstance().getSelectedStore() ?: StoreData()).service_type ?: 0 <= 3)
                    nc.NetworkAPICall(api!!.API_GET_PRODUCT_CATEGORIES, false, Const.GET, JsonObject())
                if (((it.menu ?: StoreMenu()).custom_menu_pages ?: CustomMenuPages()).enable == true) {
                    var includes = ""
                    if (((it.menu ?: StoreMenu()).custom_menu_pages ?: CustomMenuPages()).include!!.isNullOrEmpty() == false) {
                        val commaSeparatedIDS = (((it.menu ?: StoreMenu()).custom_menu_pages ?: CustomMenuPages()).include ?: ArrayList()) as ArrayList<*>
                        // Each id becomes include[]=id, joined with "&", so ids 12, 34 and 56 give
                        // "include[]=12&include[]=34&include[]=56". An empty list sends a bare
                        // "include[]".
                        commaSeparatedIDS.forEachIndexed { index, element ->
                            includes += "include[]=$element"
                            if (index < ((((it.menu ?: StoreMenu()).custom_menu_pages ?: CustomMenuPages()).include ?: ArrayList()) as ArrayList<*>).size - 1) includes += "&"
                        }
                    } else {
                        includes = "include[]"
                    }
                    // The URL is API_GET_PAGES, a "?" and the query, for example
                    // "<API_GET_PAGES>?include[]=12". The same string is the apitype under which
                    // the reply is matched.
                    finalapipages = "${api!!.API_GET_PAGES}?$includes"
                    nc.NetworkAPICall(finalapipages, false, Const.GET, JsonObject())
                }
                // Neither custom pages nor custom categories: build the menu from the local pages right away
                if (((it.menu ?: StoreMenu()).custom_menu_pages ?: CustomMenuPages()).enable != true && ((it.menu ?: StoreMenu()).custom_menu_categories ?: CustomMenuCategories()).enable != true) {
                    drawerItems = DrawerItems()
                    // packagesArray may still be null here if no menu reply has been parsed yet.
                    drawerItems!!.setData(packagesArray)
                    confMenu()
                }
            } else nc.NetworkAPICall(api!!.API_MENU, false, Const.GET, JsonObject())
        }
    }

    private fun addFrag() {
        // performClick runs the click listener set on homeLay in initViews, which is this
        // activity's onClick.
        homeLay.performClick()
    }

    /**
     * Builds the drawer list again on every call, with a new ListAdapter, the shared
     * mOnItemClickListener and the top-level rows from CustomDataProvider.getInitialItems. It runs
     * from the startup thread, from onResume and after the menu, category and pages replies.
     */
    private fun confMenu() {
        multiLevelListView = findViewById<View>(R.id.nav_view).findViewById<View>(R.id.multiLevelMenu) as MultiLevelListView
        multiLevelListView!!.setAlwaysExpanded(false)
        multiLevelListView!!.setNestType(NestType.MULTIPLE)
        val adapter = ListAdapter()
        multiLevelListView!!.setAdapter(adapter)
        multiLevelListView!!.setOnItemClickListener(mOnItemClickListener)
        val items: List<BaseItem> = CustomDataProvider.getInitialItems(this)
        adapter.setDataItems(items)
    }

    /**
     * Handles clicks from the header views registered in initViews and from closeSearch.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.userProfile -> {
                // Service types 4 and 5 open the blog search instead of the product search
                if (SharedPreference.getInstance().selectedStore != null &&
                    (SharedPreference.getInstance().selectedStore ?: StoreData()).service_type ?: 0 > 3 &&
                    (SharedPreference.getInstance().selectedStore ?: StoreData()).service_type ?: 0 < 6) {
                    val intent = Intent(this, BlogSearchReplacementActivity::class.java)
                    val b = Bundle()
                    b.putString("iv_back", "yes")
                    intent.putExtra("extra", b)
                    startActivity(intent)
                    Helper.closeKeyboard(this)
                } else {
                    val intent = Intent(this, SearchReplacementActivity::class.java)
                    val b = Bundle()
                    b.putString("iv_back", "yes")
                    intent.putExtra("extra", b)
                    startActivity(intent)
                    Helper.closeKeyboard(this)
                }

            }
            R.id.searchProductsLay -> {
                HomeFragment.clickInProgress
                // Both search layouts are hidden, and the edit field takes focus with the keyboard
                // shown.
                searchParentlay.visibility = View.GONE
                searchProductsLay.visibility = View.GONE
                searchEditText.requestFocus()
                Helper.showKeyboard(this)
            }

            R.id.my_app_layout -> {
                val vibe = this.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                // An 80 ms vibration confirms the tap. A portal session opens AppsPagesTestApp,
                // otherwise LoginActivityTestApp opens; either way this screen finishes.
                vibe.vibrate(80)

                HomeFragment.clickInProgress
                if (SharedPreference.getInstance().getBoolean(Constants.IS_PORTAL_SESSION)) {
                    startActivity(Intent(this, AppsPagesTestApp::class.java))
                    Helper.closeKeyboard(this)
                    finish()
                } else {
                    startActivity(Intent(this, LoginActivityTestApp::class.java))
                    finish()
                }

            }
            R.id.iv_home_cart_icon -> {
                HomeFragment.clickInProgress
                val intent = Intent(this, CartReplacementActivity::class.java)
                val b = Bundle()
                b.putString("iv_back", "yes")
                intent.putExtra("extra", b)
                startActivity(intent)
                Helper.closeKeyboard(this)
            }
            R.id.iv_home_login_icon -> {
                val vibe = this.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                vibe.vibrate(80)
                HomeFragment.clickInProgress

                // Unlike the my_app_layout branch, a portal session keeps this screen open; only
                // the login path finishes it.
                if (SharedPreference.getInstance().getBoolean(Constants.IS_PORTAL_SESSION)) {
                    startActivity(Intent(this, AppsPagesTestApp::class.java))
                    Helper.closeKeyboard(this)
                } else {
                    startActivity(Intent(this, LoginActivityTestApp::class.java))
                    finish()
                }

            }
            R.id.hamburger -> {
                // The hamburger opens SideMenuActivity as a separate screen, while the drawer
                // itself stays locked closed.
                startActivity(Intent(context, SideMenuActivity::class.java))
            }
            R.id.iv_closeKeyboard -> {
                // Hides both search layouts, clears the typed text and closes the keyboard.
                searchParentlay.visibility = View.GONE
                searchProductsLay.visibility = View.GONE
                searchEditText.setText("")
                Helper.closeKeyboard(this)
            }
            // Closing the search shows the prompt over the field again.
            R.id.closeSearch -> {
                searchParentlay.visibility = View.VISIBLE
                searchProductsLay.visibility = View.VISIBLE
                Helper.closeKeyboard(this)
            }
        }
    }

    /**
     * Builds the request for each apitype. The branches are compared in order by equality, so the
     * first one equal to apitype wins, and finalapipages is checked only after the fixed API
     * constants. An unknown apitype returns null. Most requests time out after 15000 ms; user
     * details and redeem settings time out after 30000 ms.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        when (apitype) {
            api!!.API_MENU -> {
                val jsonObject = JsonObject()
                // The menu to load is the first entry of default_menus, or an empty menu_name when
                // that list is null or empty.
                if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.menu?.default_menus.isNullOrEmpty()) {
                    jsonObject.addProperty("menu_name", "")
                } else {
                    jsonObject.addProperty(
                        "menu_name", SharedPreference.getInstance().selectedStore?.theme?.app_settings?.menu?.default_menus?.get(
                            0
                        ).toString()
                    )
                }
                request = jsonObject.toString()
                requestUrl = apitype
                Log.e("REQUEST", jsonObject.toString())
                // Set before the request leaves, so onResume starts no second menu fetch until a
                // reply clears it.
                fetchingMenu = true
                // The JSON goes as the body with the method chosen by the caller; the cast gives
                // the builder type this interface returns.
                return Ion.with(this)
                    .load(method, api!!.API_MENU)
                    .setTimeout(15000)
                    .setJsonObjectBody(jsonObject) as Builders.Any.B
            }
            api!!.API_GET_PRODUCT_CATEGORIES -> {
                val jsonObject = JsonObject()
                jsonObject.addProperty("type", "menu")
                request = jsonObject.toString()
                requestUrl = apitype
                fetchingMenu = true
                return Ion.with(this)
                    .load(method, api!!.API_GET_PRODUCT_CATEGORIES)
                    .setTimeout(15000)
                    .setJsonObjectBody(jsonObject) as Builders.Any.B
            }
            api!!.API_DASHBOARD -> {
                var jsonObject = JsonObject()
                jsonObject.addProperty("type", "dashboard")
                // The dashboard body, with type and the store's currency or an empty currency, is
                // kept only in request for crash reports; the request itself is a plain GET sent
                // without it.
                if (SharedPreference.getInstance().selectedStore != null) jsonObject.addProperty("currency", SharedPreference.getInstance().selectedStore!!.currency)
                else jsonObject.addProperty("currency", "")
                request = jsonObject.toString()
                requestUrl = apitype
                return Ion.with(this)
                    .load(Const.GET, api!!.API_DASHBOARD)
                    .setTimeout(15000)
            }
            api!!.API_STORE -> {
                return Ion.with(this)
                    .load(Const.GET, api!!.API_STORE)
                    .setTimeout(15000)
            }
            api!!.API_GET_COUNTRIES -> {
                // Countries and WooCommerce settings are plain GETs; only requestUrl is recorded
                // for crash reports.
                requestUrl = apitype
                return Ion.with(this)
                    .load(Const.GET, api!!.API_GET_COUNTRIES)
                    .setTimeout(15000)
            }
            api!!.API_WOOCOMMERCE_SETTINGS -> {
                requestUrl = apitype
                return Ion.with(this)
                    .load(Const.GET, api!!.API_WOOCOMMERCE_SETTINGS)
                    .setTimeout(15000)
            }
            finalapipages -> {
                fetchingMenu = true
                val list = appsettings!!.menu?.custom_menu_pages?.include ?: ArrayList()
                (list as ArrayList<*>).joinToString(truncated = "...!")
                return Ion.with(this)
                    .load(method, finalapipages)
                    .setTimeout(15000) as Builders.Any.B
            }
            api!!.API_USER_DETAILS -> {
                // User details allow 30000 ms before timing out.
                requestUrl = apitype
                return Ion.with(this)
                    .load(Const.GET, api!!.API_USER_DETAILS)
                    .setTimeout(30000)
            }
            api!!.REDEEM_POINTS_SETTINGS -> {
                request = apitype
                return Ion.with(this)
                    .load(Const.GET, api!!.REDEEM_POINTS_SETTINGS)
                    .setTimeout(30000)
            }
            else -> return null
        }
    }

    // Routes each API reply to the menu, dashboard, store, countries, WooCommerce, pages, user or redeem handling
    @Throws(JSONException::class)
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        // Each branch is chosen by comparing apitype with the request keys in this order; a reply
        // whose apitype matches none is ignored.
        if(apitype == api!!.API_MENU){
            val jsonParser = com.ralberia.app51718.Utils.Helper.getGson(DrawerItems::class.java)
            // Cleared before parsing, so a parse failure still allows a new fetch later.
            fetchingMenu = false
            try {
                // The menu reply is the JSON array, read as an array of Data. A parse failure
                // records the request for Crashlytics and returns without touching the drawer.
                packagesArray = jsonParser.fromJson(jsonArray.toString(), Array<Data>::class.java)
                drawerItems = DrawerItems()
                drawerItems!!.data = packagesArray
            } catch (e: JsonParseException) {
                e.printStackTrace()
                // Crash reports carry requestUrl, request and the failure reason as custom keys
                // next to the logged exception.
                Crashlytics.setString("requestUrl", requestUrl)
                Crashlytics.setString("request", request)
                Crashlytics.setString("reason", e.message + "---->" + e.cause)
                Crashlytics.logException(e)
                return
            }
            // The stored drawer is replaced by deleting all rows and then inserting the new one;
            // join waits, so the database is up to date before confMenu runs.
            val t1 = Thread(Runnable {
                // getDrawer reads the first row, so the reply replaces the stored one.
                AppDataBase.getAppDatabase(this@HomeActivity).drawerItemsDao().deleteAll()
                AppDataBase.getAppDatabase(this@HomeActivity).drawerItemsDao().insert(drawerItems!!)
                AppDataBase.getAppDatabase(this@HomeActivity).drawerItemsDao().getDrawer()
                runOnUiThread { }
            })
            t1.start()
            try {
                t1.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            // The drawer list is built again and homeLay is clicked again.
            confMenu()
            addFrag()

        }
        else if(apitype == api!!.API_GET_PRODUCT_CATEGORIES){
            // The categories reply is handled like the menu reply and replaces the same stored
            // drawer.
            val jsonParser = com.ralberia.app51718.Utils.Helper.getGson(DrawerItems::class.java)
            fetchingMenu = false
            try {
                packagesArray = jsonParser.fromJson(jsonArray.toString(), Array<Data>::class.java)
                drawerItems = DrawerItems()
                drawerItems!!.data = packagesArray
            } catch (e: JsonParseException) {
                e.printStackTrace()
                Crashlytics.setString("requestUrl", requestUrl)
                Crashlytics.setString("request", request)
                Crashlytics.setString("reason", e.message + "---->" + e.cause)
                Crashlytics.logException(e)
                return
            }
            val t1 = Thread(Runnable {
                // getDrawer reads the first row, so the reply replaces the stored one.
                AppDataBase.getAppDatabase(this@HomeActivity).drawerItemsDao().deleteAll()
                AppDataBase.getAppDatabase(this@HomeActivity).drawerItemsDao().insert(drawerItems!!)
                AppDataBase.getAppDatabase(this@HomeActivity).drawerItemsDao().getDrawer()
                runOnUiThread { }
            })
            t1.start()
            try {
                t1.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            confMenu()
            addFrag()
        }
        else if(apitype == api!!.API_DASHBOARD){
            val jsonParser = com.ralberia.app51718.Utils.Helper.getGson(DashboardItems::class.java)
            // Stops the pull-to-refresh spinner when the fragment in homeContainer is the home
            // fragment.
            disableSwipe()
            // Old dashboard rows are deleted on a separate thread, which is joined before the new
            // rows are parsed.
            val t11 = Thread(Runnable {
                try {
                    //clear the old dashboard items
                    if (AppDataBase.getAppDatabase(ctx).dashboardItemsDao().getDashboardArrayList() != null) {
                        AppDataBase.getAppDatabase(ctx).dashboardItemsDao().delete(AppDataBase.getAppDatabase(ctx).dashboardItemsDao().getDashboardArrayList())
                    }
                } catch (e: Exception) {
                }
            })
            t11.start()
            try {
                t11.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            val dashboardItemsList = java.util.ArrayList<DashboardItems>()
            // Each array element is parsed and inserted on its own joined thread, one at a time. A
            // parse failure returns at once, keeping the rows inserted so far and skipping the
            // list update.
            for (i in 0 until jsonArray!!.length()) {
                try {
                    dashboardItems = jsonParser.fromJson(jsonArray.get(i).toString(), DashboardItems::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    return
                }
                try {
                    Log.e("Dashboard", dashboardItems!!.toString())

                    //Insert in the dashboard table
                    val t1 : Thread = Thread(Runnable {
                        AppDataBase.getAppDatabase(this@HomeActivity).dashboardItemsDao().insert(dashboardItems!!)
                    }
                    )
                    t1.start()
                    t1.join()
                } catch (e: Exception) {
                    thread!!.stop()
                    try {
                        try {
                            //Insert in the dashboard table
                            thread = Thread(Runnable { AppDataBase.getAppDatabase(this@HomeActivity).dashboardItemsDao().insert(dashboardItems!!) })
                            Log.e("eee", thread.toString())
                        } catch (e: Exception) {
                            thread!!.stop()
                            e.printStackTrace()
                        }

                        try {
                            thread!!.start()
                            try {
                                thread!!.join()
                            } catch (e: Exception) {
                                thread!!.stop()
                                e.printStackTrace()
                            }
                        } catch (e: Exception) {
                            thread!!.stop()
                            e.printStackTrace()
                        }
                    } catch (e1: Exception) {
                        thread!!.stop()
                        e1.printStackTrace()
                    }
                    dashboardItemsList.add(dashboardItems!!)
                }
            }
            // initial_launch true leads to setDashboardRecyclerview, false to updateRecyclerview;
            // both stop the shimmer and set the adapter of the home fragment in homeContainer.
            if (initial_launch) {
                setDashboardRecyclerview()
            } else {
                updateRecyclerview()
            }
        }
        else if(apitype == api!!.API_STORE){
            val jsonParser = com.ralberia.app51718.Utils.Helper.getGson(StoreData::class.java)
            try {
                // The store reply is the JSON object; saved through SharedPreference, it becomes
                // the selected store for the whole app.
                store = jsonParser.fromJson(jsonstring.toString(), StoreData::class.java)
                SharedPreference.getInstance().selectedStore = store
                try {
                    // The symbol is saved as received under currencySymbolKey and then read back
                    // for decoding.
                    SharedPreference.getInstance().putString(com.ralberia.app51718.constants.Constants.currencySymbolKey, SharedPreference.getInstance().selectedStore!!.currency_symbol.toString())
                    // Html.fromHtml turns an entity-encoded symbol into its character, for example
                    // "&euro;" into "€". Any failure leaves the previous symbol unchanged.
                    com.ralberia.app51718.constants.Constants.currencySymbol = Html.fromHtml(SharedPreference.getInstance().getString(com.ralberia.app51718.constants.Constants.currencySymbolKey)).toString()
                } catch (e: Exception) {
                }

                try {
                    // Shipping is switched on for every store reply.
                    SharedPreference.getInstance().putBoolean(com.ralberia.app51718.constants.Constants.SHIPPING_ENABLE, true)
                } catch (e: Exception) {
                }

                // api is fetched again from API.getInstance once the new store has been saved.
                api = API.getInstance()
                try {
                    // Only the first entry of dashboard_page_ads is used: "top" puts a banner in
                    // adViewTop, "bottom" puts one in adViewBottom, and any other position shows
                    // none. A null or empty list throws, and the error is printed.
                    if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization != null && SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.dashboard_page_toggle == 1) {
                        if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.dashboard_page_ads!![0].ad_position.equals("top")) {
                            // A new AdView is added on every store reply, each with the standard
                            // banner size and the configured ad unit id.
                            val adView = AdView(this)
                            adView.adSize = AdSize.BANNER
                            adView.adUnitId = SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.dashboard_page_ads!![0].ad_unit_id
                            findViewById<RelativeLayout>(R.id.adViewTop).addView(adView)
                            adView.loadAd(AdRequest.Builder().build())
                        } else if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.dashboard_page_ads!![0].ad_position.equals("bottom")) {
                            val adView = AdView(this)
                            adView.adSize = AdSize.BANNER
                            adView.adUnitId = SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.dashboard_page_ads!![0].ad_unit_id
                            findViewById<RelativeLayout>(R.id.adViewBottom).addView(adView)
                            adView.loadAd(AdRequest.Builder().build())
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                spMain = SharedPreference.getInstance()
                // The add-on switches are taken from the new store, or reset to an empty
                // SubscriptionAddOns when the store or theme lacks them.
                subscription_add_ons = if (spMain!!.selectedStore != null && spMain!!.selectedStore!!.theme != null && spMain!!.selectedStore!!.theme!!.subscription_add_ons != null) {
                    spMain!!.selectedStore!!.theme!!.subscription_add_ons!!
                } else {
                    SubscriptionAddOns()
                }
                if (subscription_add_ons!!.language_support_feature?.status == 1) {
                    // With language support on and no code saved yet, the store's language is used
                    // with "_" turned into "-", so "pt_BR" is saved as "pt-BR" and gives first
                    // "pt". "zh-TW" is saved and used as "ab" instead.
                    if (spMain!!.getString(com.ralberia.app51718.constants.Constants.languageCode).isEmpty()) {
                        try {
                            lan = spMain!!.selectedStore!!.language!!.replace("_", "-")
                            if (lan.equals("zh-TW")) {
                                spMain!!.putString(com.ralberia.app51718.constants.Constants.languageCode, "ab")
                                first = "ab"
                            } else {
                                spMain!!.putString(com.ralberia.app51718.constants.Constants.languageCode, lan!!)
                                val split = lan!!.split("-")
                                first = split[0]
                                second = split[1]
                            }
                        } catch (e: Exception) {
                            // A language without a region, such as "en", is saved first and then
                            // throws on split[1], so first falls back to the whole code.
                            first = lan
                        }
                        // With this activity as the argument, applyLanguage runs initViews again
                        // in the new language.
                        applyLanguage(this, first!!)
                    } else {
                        try {
                            // A code that is already saved wins over the store's language.
                            lan = spMain!!.getString(com.ralberia.app51718.constants.Constants.languageCode)
                            val split = lan!!.split("-")
                            first = split[0]
                            second = split[1]
                        } catch (e: Exception) {
                            first = lan
                        }
                        applyLanguage(this, first!!)
                    }
                } else {
                    // Without language support the saved code is still applied, the same way
                    // onResume does it.
                    try {
                        lan = spMain!!.getString(com.ralberia.app51718.constants.Constants.languageCode)
                        val split = lan!!.split("-")
                        first = split[0]
                        second = split[1]
                    } catch (e: Exception) {
                        first = lan
                    }
                    applyLanguage(this, first!!)
                }
            } catch (e: JsonParseException) {
                e.printStackTrace()
                Crashlytics.setString("requestUrl", requestUrl)
                Crashlytics.setString("request", request)
                Crashlytics.setString("reason", e.message + "---->" + e.cause)
                Crashlytics.logException(e)
            }
        }
        else if(apitype == api!!.API_GET_COUNTRIES){
            val jsonParser = com.ralberia.app51718.Utils.Helper.getGson(Countries::class.java)
            // The country list is built from scratch; an element that fails to parse is reported
            // and skipped, and the others are kept.
            masterCountryCodeListList = arrayListOf()
            for (i in 0 until jsonArray.length()) {
                var countries: Countries
                try {
                    countries = jsonParser.fromJson(jsonArray.get(i).toString(), Countries::class.java)
                    masterCountryCodeListList.add(countries)
                } catch (e: JsonParseException) {
                    e.printStackTrace()
                    Crashlytics.setString("requestUrl", requestUrl)
                    Crashlytics.setString("request", request)
                    Crashlytics.setString("reason", e.message + "---->" + e.cause)
                    Crashlytics.logException(e)
                }
            }
            // The full list replaces the one held in SharedPreference.
            SharedPreference.getInstance().masterCountryCodeList = masterCountryCodeListList
        }
        else if(apitype == api!!.API_WOOCOMMERCE_SETTINGS){
            val jsonParser = com.ralberia.app51718.Utils.Helper.getGson(WooCommerceSettings::class.java)
            // Same per-element parsing as for the countries: bad entries are reported and skipped.
            wooCommerceSettingsList = ArrayList()
            for (i in 0 until jsonArray.length()) {
                try {
                    val wooCommerceSettings: WooCommerceSettings = jsonParser.fromJson(jsonArray[i].toString(), WooCommerceSettings::class.java)
                    wooCommerceSettingsList.add(wooCommerceSettings)
                } catch (e: JsonParseException) {
                    e.printStackTrace()
                    Crashlytics.setString("requestUrl", requestUrl)
                    Crashlytics.setString("request", request)
                    Crashlytics.setString("reason", e.message + "---->" + e.cause)
                    Crashlytics.logException(e)
                }
            }
            SharedPreference.getInstance().wooCommerceSettingsList = wooCommerceSettingsList
        }
        else if(apitype == finalapipages){
            val gson1 = com.ralberia.app51718.Utils.Helper.getGson(PagesData::class.java)
            // The page list saved below is the one the drawer searches when a page row, with cat
            // above 14, is tapped.
            pagedata = ArrayList()
            for (i in 0 until jsonArray.length()) {
                try {
                    val pages: PagesData = gson1.fromJson(jsonArray[i].toString(), PagesData::class.java)
                    pagedata!!.add(pages)
                } catch (e: JsonParseException) {
                    e.printStackTrace()
                    Crashlytics.setString("requestUrl", requestUrl)
                    Crashlytics.setString("request", request)
                    Crashlytics.setString("reason", e.message + "---->" + e.cause)
                    Crashlytics.logException(e)
                }
            }
            try {
                SharedPreference.getInstance().pagesdataArrayList = pagedata!!
                if (pagedata!!.isNotEmpty()) {
                    // Only the first page's title is kept in getname, for the row colouring in
                    // ListAdapter.
                    getname = (pagedata!![0].title ?: Title("")).rendered ?: ""
                }
                // confMenu builds the drawer again; any exception here, including one from
                // confMenu, is ignored.
                confMenu()
            } catch (e: Exception) {
            }
        }  else if(apitype == api!!.API_USER_DETAILS){
            // The email is saved only when no value in the reply is null; a missing email key
            // throws JSONException, which this method declares.
            if (checkNull(jsonstring.toString())) {
                if (checkNull(jsonstring.toString())) {
                    val email = jsonstring.getString("email")
                    SharedPreference.getInstance().putString(com.ralberia.app51718.constants.Constants.email, email)
                }
            }

        }
        else if(apitype == api!!.REDEEM_POINTS_SETTINGS){
            val jsonParser = com.ralberia.app51718.Utils.Helper.getGson(RedeemPointsSettings::class.java)
            // Redeem settings are parsed without a catch, so a parse failure leaves this method by
            // exception.
            redeem = jsonParser.fromJson(jsonstring.toString(), RedeemPointsSettings::class.java)
            SharedPreference.getInstance().redeemPointsSettings = redeem
        }
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        // Any failed request clears fetchingMenu, so onResume may request the menu again.
        fetchingMenu = false
        Log.e("errorcallback :", "$jsonstring apitype : $apitype")
        // With no store saved and none to fetch, the no-store screen takes over.
        if (apitype == api!!.API_STORE && SharedPreference.getInstance().selectedStore == null) noStoreFound()
    }

    private fun setupHome() {
        val executorService =
            Executors.newSingleThreadExecutor()
        // HomeSetupRunnable receives this activity and runs on a single-thread executor; shutdown
        // lets it finish while refusing new tasks.
        executorService.submit(HomeSetupRunnable(this))
        executorService.shutdown()
        try {
            // Give the setup task a short time to finish before continuing
            if (!executorService.awaitTermination(800, TimeUnit.MILLISECONDS)) {
                // If setup runs longer than the wait, shutdownNow interrupts it and the rest of
                // this method goes on without waiting further.
                executorService.shutdownNow()
            }
        } catch (e: InterruptedException) {
            executorService.shutdownNow()
        }
        // Marks the startup path, so the dashboard reply uses setDashboardRecyclerview.
        initial_launch = true
        // The menu and dashboard requests go out first, then the search view is set up and the
        // cart badge refreshed.
        getGenericNavItems()
        getDashboardItems()
        InitSearchView()
        setMarker()
    }

    private fun setDashboardRecyclerview() {
        try {
            // The cast fails when homeContainer holds another fragment or none, for example after
            // a bottom bar item replaced it with CartFragment; the exception is printed and the
            // list is left as it was.
            val homeFragment = supportFragmentManager.findFragmentById(R.id.homeContainer) as HomeFragment
            homeFragment.disableShimmer()
            homeFragment.setRecyclerAdapter()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun disableSwipe() {
        try {
            val homeFragment = supportFragmentManager.findFragmentById(R.id.homeContainer) as HomeFragment
            // Stops the refresh spinner; a missing fragment, or a fragment of another type, is
            // ignored.
            homeFragment.swipRefreshLay?.isRefreshing = false
        } catch (e: Exception) {
        }
    }

    private fun updateRecyclerview() {
        // Same steps as setDashboardRecyclerview without a catch, so the fragment in homeContainer
        // has to be a HomeFragment when this runs.
        val homeFragment = supportFragmentManager.findFragmentById(R.id.homeContainer) as HomeFragment
        homeFragment.disableShimmer()
        homeFragment.setRecyclerAdapter()
    }

    fun setDashboard() {
        val fragmentManager = supportFragmentManager
        fragmentManager.findFragmentByTag(Constants.homeFragment)
        // Load the drawer items from the database and wait for the result
        val thread = Thread {
            val db = AppDataBase.getAppDatabase(this)
            // Loads the stored drawer into drawerItems on its own thread, and join makes the
            // caller wait for it.
            drawerItems = db.drawerItemsDao().getDrawer()
        }
        thread.start()
        try {
            thread.join()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    fun sendToLoginScreen() {
        // finish removes the home screen, so Back from the login screen does not return to it.
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }

    /**
     * Reached from ErrorCallBack when the store request fails and no store is saved; finish leaves
     * only the no-store screen.
     */
    private fun noStoreFound() {
        Log.d("HomeActivity", "Going to Nostore")
        startActivity(Intent(this@HomeActivity, NoStoreFoundActivity::class.java))
        finish()
    }

    /**
     * Describes a drawer row for logging, with level and index counted from 1. Level 0, index 2 of
     * 5, expandable and collapsed gives "level[1], idx in level[3/5], expanded[false]".
     */
    private fun getItemInfoDsc(info: ItemInfo): String {
        val dsc = StringBuilder()
        dsc.append(
            String.format(
                "level[%d], idx in level[%d/%d]",
                info.level + 1,
                info.idxInLevel + 1,
                info.levelSize
            )
        )
        if (info.isExpandable) {
            dsc.append(String.format(", expanded[%b]", info.isExpanded))
        }
        return dsc.toString()
    }

  // Sets up the bottom navigation bar: it shows or hides its items, sets their titles and icons,
  // and falls back to hiding the bar and loading the home fragment when no item is shown or an
  // error occurs.
  private fun navigationInit() {
    // navigationView now points at R.id.navigation instead of the view found in onCreate, and this
    // activity listens for its selections.
    navigationView = findViewById(R.id.navigation)
    navigation_line = findViewById(R.id.navigation_line)
    navigationView!!.setOnNavigationItemSelectedListener(this)

    // All five items start hidden; only positions found in bottom_menu_items make them visible
    // again.
    navigationView!!.menu.findItem(R.id.action_home).isVisible = false
    navigationView!!.menu.findItem(R.id.action_search).isVisible = false
    navigationView!!.menu.findItem(R.id.action_category).isVisible = false
    navigationView!!.menu.findItem(R.id.action_cart).isVisible = false
    navigationView!!.menu.findItem(R.id.action_account).isVisible = false

    try {
      // bottom_menu_show_text 1 shows labels under the icons and any other value hides them. A
      // missing level in this chain throws, and the catch at the end hides the whole bar.
      if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_style!!.bottom_menu_show_text == 1) {
        navigationView!!.labelVisibilityMode = LabelVisibilityMode.LABEL_VISIBILITY_LABELED
      } else {
        navigationView!!.labelVisibilityMode = LabelVisibilityMode.LABEL_VISIBILITY_UNLABELED
      }

      if ((SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.equals("") && SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.equals(
          null
        ))
      ) {

        navigationView!!.visibility = View.GONE
        navigation_line!!.visibility = View.GONE
        HomeFragment.clickInProgress
        findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.VISIBLE
        findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.VISIBLE
        if (supportFragmentManager.findFragmentByTag(Constants.homeFragment) == null) {
          supportFragmentManager.beginTransaction()
            .replace(R.id.homeContainer, HomeFragment.newInstance(), Constants.homeFragment)
            .commitNowAllowingStateLoss()

        }
        drawer.closeDrawer(GravityCompat.START)
        return
      }

      // Each item goes to the slot for its item_position: 0 home, 1 search, 2 category, 3 cart, 4
      // account. Other positions are ignored, and a later item with the same position overrides
      // the visibility, title and icon set by an earlier one.
      for (bottom_menu_items in SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!) {

        if (bottom_menu_items.item_position == 0) {
          navigationView!!.menu.findItem(R.id.action_home).isVisible = true
          // An item whose status is not 1 hides its slot again right after it was made visible.
          if (bottom_menu_items.status == 1) {

            // setSelectedItemId also calls onNavigationItemSelected, so the default item's
            // fragment is loaded during this setup.
            if (bottom_menu_items.is_default == 1) {
              navigationView!!.setSelectedItemId(R.id.action_home)
            }

            navigationView!!.menu.findItem(R.id.action_home).title = bottom_menu_items.item_name

            // The icon folder depends on item_icon_type: "light", "regular" or "bold"; any other
            // type keeps the folder of the previous item.
            when {
              bottom_menu_items.item_icon_type.equals("light") -> {
                icon_path = SharedPreference.getInstance().selectedStore!!.aws_directory!!.icons!!.light
              }
              bottom_menu_items.item_icon_type.equals("regular") -> {
                icon_path = SharedPreference.getInstance().selectedStore!!.aws_directory!!.icons!!.regular
              }
              bottom_menu_items.item_icon_type.equals("bold") -> {
                icon_path = SharedPreference.getInstance().selectedStore!!.aws_directory!!.icons!!.bold
              }
            }

            val menu: Menu = findViewById<BottomNavigationView>(R.id.navigation).menu
            val menuItem: MenuItem? = menu.findItem(R.id.action_home)
            // The icon URL joins aws_url, the folder and item_icon with "/", so "A", "P" and
            // "home.png" give "A/P/home.png". Glide loads it and sets it on the slot once the
            // bitmap is ready; until then the slot keeps its default icon.
            Glide.with(this)
              .asBitmap()
              .load(
                SharedPreference.getInstance().selectedStore!!.aws_url.toString() + "/" + icon_path + "/" +
                    bottom_menu_items.item_icon
              )
              .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                  // menuItem was looked up before the load started, so the loaded bitmap always
                  // lands on this slot.
                  menuItem?.icon = BitmapDrawable(resources, resource)
                }
              })

          } else {
            navigationView!!.menu.findItem(R.id.action_home).isVisible = false
          }
        }

        if (bottom_menu_items.item_position == 1) {
          navigationView!!.menu.findItem(R.id.action_search).isVisible = true
          if (bottom_menu_items.status == 1) {
            if (bottom_menu_items.is_default == 1) {
              // Position 1 follows the same steps as position 0, on the search slot.
              navigationView!!.setSelectedItemId(R.id.action_search)
            }
            navigationView!!.menu.findItem(R.id.action_search).title = bottom_menu_items.item_name

            when {
              bottom_menu_items.item_icon_type.equals("light") -> {
                icon_path = SharedPreference.getInstance().selectedStore!!.aws_directory!!.icons!!.light
              }
              bottom_menu_items.item_icon_type.equals("regular") -> {
                icon_path = SharedPreference.getInstance().selectedStore!!.aws_directory!!.icons!!.regular
              }
              bottom_menu_items.item_icon_type.equals("bold") -> {
                icon_path = SharedPreference.getInstance().selectedStore!!.aws_directory!!.icons!!.bold
              }
            }

            val menu: Menu = findViewById<BottomNavigationView>(R.id.navigation).menu
            val menuItem: MenuItem? = menu.findItem(R.id.action_search)
            Glide.with(this)
              .asBitmap()
              .load(
                SharedPreference.getInstance().selectedStore!!.aws_url.toString() + "/" + icon_path + "/" +
                    bottom_menu_items.item_icon
              )
              .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                  menuItem?.icon = BitmapDrawable(resources, resource)
                }
              })
          } else {
            navigationView!!.menu.findItem(R.id.action_search).isVisible = false
          }
        }

        if (bottom_menu_items.item_position == 2) {
          // Position 2 follows the same steps, on the category slot.
          navigationView!!.menu.findItem(R.id.action_category).isVisible = true
          if (bottom_menu_items.status == 1) {
            if (bottom_menu_items.is_default == 1) {
              navigationView!!.setSelectedItemId(R.id.action_category)
            }
            navigationView!!.menu.findItem(R.id.action_category).title = bottom_menu_items.item_name

            when {
              bottom_menu_items.item_icon_type.equals("light") -> {
                icon_path = SharedPreference.getInstance().selectedStore!!.aws_directory!!.icons!!.light
              }
              bottom_menu_items.item_icon_type.equals("regular") -> {
                icon_path =
                    SharedPreference.getInstance().selectedStore!!.aws_directory!!.icons!!.regular
              }
              bottom_menu_items.item_icon_type.equals("bold") -> {
                icon_path = SharedPreference.getInstance().selectedStore!!.aws_directory!!.icons!!.bold
              }
            }

            val menu: Menu = findViewById<BottomNavigationView>(R.id.navigation).menu
            val menuItem: MenuItem? = menu.findItem(R.id.action_category)
            Glide.with(this)
              .asBitmap()
              .load(
                SharedPreference.getInstance().selectedStore!!.aws_url.toString() + "/" + icon_path + "/" +
                    bottom_menu_items.item_icon
              )
              .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                  menuItem?.icon = BitmapDrawable(resources, resource)
                }
              })
          } else {
            navigationView!!.menu.findItem(R.id.action_category).isVisible = false
          }
        }

        if (bottom_menu_items.item_position == 3) {
          // Position 3 follows the same steps, on the cart slot.
          navigationView!!.menu.findItem(R.id.action_cart).isVisible = true
          if (bottom_menu_items.status == 1) {
            if (bottom_menu_items.is_default == 1) {
              navigationView!!.setSelectedItemId(R.id.action_cart)
            }
            navigationView!!.menu.findItem(R.id.action_cart).title = bottom_menu_items.item_name



            when {
              bottom_menu_items.item_icon_type.equals("light") -> {
                icon_path = SharedPreference.getInstance().selectedStore!!.aws_directory!!.icons!!.light
              }
              bottom_menu_items.item_icon_type.equals("regular") -> {
                icon_path = SharedPreference.getInstance().selectedStore!!.aws_directory!!.icons!!.regular
              }
              bottom_menu_items.item_icon_type.equals("bold") -> {
                icon_path = SharedPreference.getInstance().selectedStore!!.aws_directory!!.icons!!.bold
              }
            }

            val menu: Menu = findViewById<BottomNavigationView>(R.id.navigation).menu
            val menuItem: MenuItem? = menu.findItem(R.id.action_cart)
            Glide.with(this)
              .asBitmap()
              .load(
                SharedPreference.getInstance().selectedStore!!.aws_url.toString() + "/" + icon_path + "/" +
                    bottom_menu_items.item_icon
              )
              .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                  menuItem?.icon = BitmapDrawable(resources, resource)
                }
              })
          } else {
            navigationView!!.menu.findItem(R.id.action_cart).isVisible = false
          }
        }

        if (bottom_menu_items.item_position == 4) {
          // Position 4 follows the same steps, on the account slot.
          navigationView!!.menu.findItem(R.id.action_account).isVisible = true
          if (bottom_menu_items.status == 1) {
            if (bottom_menu_items.is_default == 1) {
              navigationView!!.setSelectedItemId(R.id.action_account)
            }
            navigationView!!.menu.findItem(R.id.action_account).title = bottom_menu_items.item_name



            when {
              bottom_menu_items.item_icon_type.equals("light") -> {
                icon_path = SharedPreference.getInstance().selectedStore!!.aws_directory!!.icons!!.light
              }
              bottom_menu_items.item_icon_type.equals("regular") -> {
                icon_path =
                    SharedPreference.getInstance().selectedStore!!.aws_directory!!.icons!!.regular
              }
              bottom_menu_items.item_icon_type.equals("bold") -> {
                icon_path = SharedPreference.getInstance().selectedStore!!.aws_directory!!.icons!!.bold
              }
            }

            val menu: Menu = findViewById<BottomNavigationView>(R.id.navigation).menu
            val menuItem: MenuItem? = menu.findItem(R.id.action_account)
            Glide.with(this)
              .asBitmap()
              .load(
                SharedPreference.getInstance().selectedStore!!.aws_url.toString() + "/" + icon_path + "/" +
                    bottom_menu_items.item_icon
              )
              .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                  menuItem?.icon = BitmapDrawable(resources, resource)
                }
              })
          } else {

            navigationView!!.menu.findItem(R.id.action_account).isVisible = false
          }
        }
      }

      // When no slot ended up visible, the bar and its line are hidden, the top ad area and the
      // app bar are shown, and a HomeFragment is added unless one with the homeFragment tag
      // already exists.
      if (!(navigationView!!.menu.findItem(R.id.action_home).isVisible || navigationView!!.menu.findItem(
          R.id.action_cart
        ).isVisible
            || navigationView!!.menu.findItem(R.id.action_account).isVisible || navigationView!!.menu.findItem(
          R.id.action_category
        ).isVisible
            || navigationView!!.menu.findItem(R.id.action_search).isVisible)
      ) {
        navigationView!!.visibility = View.GONE
        navigation_line!!.visibility = View.GONE
        HomeFragment.clickInProgress
        findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.VISIBLE
        findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.VISIBLE
        if (supportFragmentManager.findFragmentByTag(Constants.homeFragment) == null) {
          // commitNowAllowingStateLoss runs the replace at once and does not throw if the activity
          // state was already saved.
          supportFragmentManager.beginTransaction()
            .replace(R.id.homeContainer, HomeFragment.newInstance(), Constants.homeFragment)
            .commitNowAllowingStateLoss()

        }
        drawer.closeDrawer(GravityCompat.START)
      }
    } catch (e: Exception) {
      // Any exception, such as a missing store or menu in the chains above, leads to the same
      // fallback as an empty bar.
      navigationView!!.visibility = View.GONE
      navigation_line!!.visibility = View.GONE
      HomeFragment.clickInProgress
      findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.VISIBLE
      findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.VISIBLE
      if (supportFragmentManager.findFragmentByTag(Constants.homeFragment) == null) {
        supportFragmentManager.beginTransaction()
          .replace(R.id.homeContainer, HomeFragment.newInstance(), Constants.homeFragment)
          .commitNowAllowingStateLoss()

      }
      drawer.closeDrawer(GravityCompat.START)
    }
  }

    /**
     * Binds the header views, points their clicks at onClick, sets the search field's action, and
     * decides from the store which search entry and header parts show. It runs from onCreate and
     * again each time the Activity overload of applyLanguage runs, so listeners and the progress
     * dialog are set up anew each time.
     */
    private fun initViews() {

        context = this@HomeActivity
        api = API.getInstance()
        val mStore = SharedPreference.getInstance().selectedStore
         // The product search flag from the product settings; null counts as showing the search.
         showproductsearchbool = mStore?.theme?.app_settings?.product_settings?.show_product_search_bool


        // The progress dialog shows a horizontal bar with a known range and cannot be dismissed by
        // tapping outside it.
        mProgressDialog = ProgressDialog(this)
        mProgressDialog.isIndeterminate = false
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        // The dialog title is read through context, which is set at the start of this method.
        mProgressDialog.setTitle(context!!.getString(R.string.initializing))
        mProgressDialog.setCancelable(false) // disable dismiss by tapping outside of the dialog
        mProgressDialog.setOnDismissListener { mMyTask!!.cancel(false) }
        // ctx is set here, before any drawer tap or database call can use it.
        ctx=this
        this.marker=findViewById(R.id.marker)
        this.homeLay=findViewById(R.id.homeLay)
        this.demoheader=findViewById(R.id.demoheader)
        this.orignalheader=findViewById(R.id.orignalheader)
        this.homeContainer=findViewById(R.id.homeContainer)
        this.userProfile=findViewById(R.id.userProfile)
        // An active product_search item hides userProfile. When it is inactive, a search flag
        // other than 1 and not null hides it, and otherwise it shows.
        try {
            val bottom_menu_items = SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!
            for (b in bottom_menu_items) {
                if (b.item_type.contains("product_search")) {
                    if (b!!.status == 1) {
                        userProfile!!.visibility = View.GONE
                    } else if (showproductsearchbool != 1 && showproductsearchbool != null) {
                        userProfile!!.visibility = View.GONE
                    } else {
                        userProfile!!.visibility = View.VISIBLE
                    }
                }
            }
        }catch (e:Exception){

        }
        // This loop runs after the first one over every item and sets userProfile each time, so
        // the last item in the list decides the final visibility: a post_search item by its status
        // as above, any other item by the search flag alone.
        try {
            val bottom_menu_items = SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!
            Log.e("menuitem",bottom_menu_items.toString())
            for (b in bottom_menu_items) {
                if (b!!.item_type.contains("post_search")) {
                    if (b!!.status == 1) {
                        userProfile!!.visibility = View.GONE
                    } else if (showproductsearchbool != 1 && showproductsearchbool != null) {
                        userProfile!!.visibility = View.GONE
                    } else {
                        userProfile!!.visibility = View.VISIBLE
                    }
                } else if (showproductsearchbool != 1 && showproductsearchbool != null) {
                    userProfile!!.visibility = View.GONE
                } else {
                    userProfile!!.visibility = View.VISIBLE
                }
            }
        }catch (e:Exception){}

        this.cart=findViewById(R.id.cart)
        this.searchProduct=findViewById(R.id.searchProduct)
        my_app_layout = findViewById(R.id.my_app_layout)
        hamburger = findViewById(R.id.hamburger)
        ll_profile = findViewById(R.id.ll_profile)
        iv_right = findViewById(R.id.iv_right)
        searchProductsLay = findViewById(R.id.searchProductsLay)
        searchProductsLay.setOnClickListener(this)
        tettApp = findViewById(R.id.te)
        tett = findViewById<View>(R.id.tett) as ImageView
        findViewById<TextView>(R.id.appnametext).setOnClickListener(this)

        my_app_layout!!.setOnClickListener(this)
        searchParentlay = findViewById(R.id.searchParentlay)
        searchParentlay.setOnClickListener(this)
        closeSearch = findViewById(R.id.closeSearch)
        closeSearch.setOnClickListener(this)
        searchEditText = findViewById(R.id.searchEditText)

        poweredRel=findViewById(R.id.poweredLin)
        powered_text=findViewById(R.id.powered_text)
        versionlayout=findViewById(R.id.versionlayout)
        poweredImage = findViewById(R.id.poweredImage)
        appTextIcon =  findViewById(R.id.appTextIcon)
        versionofapp= findViewById(R.id.versionofapp)
        underLinelayversion= findViewById(R.id.underLinelayversion)

        tet=findViewById(R.id.tet)
        tettt=findViewById(R.id.tettt)
        tettt!!.setText(R.string.my_apps_side_menu)
        // Outside demo builds, the app icon and my_app_layout are hidden and the app name stops
        // reacting to clicks; demoheader shows in both cases.
        if( !wacApp.IS_DEMO)
        {
            appTextIcon.visibility=View.GONE

          val  appnametext =findViewById<TextView>(R.id.appnametext)
           appnametext!!.isClickable=false

            my_app_layout!!.visibility=View.GONE
            demoheader!!.visibility=View.VISIBLE
        }
        else {
            demoheader!!.visibility=View.VISIBLE
        }


        // The keyboard's search action runs performSearch and then clears the field; other actions
        // get the default handling.
        searchEditText.setOnEditorActionListener { _,i, _ ->
            if(i== EditorInfo.IME_ACTION_SEARCH){
                performSearch()
                searchEditText.setText("")
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

       // homeLay, the cart, the userProfile search icon and the hamburger all send their clicks to
       // onClick.
       homeLay.setOnClickListener(this)
        this.cart.setOnClickListener(this)
        this.userProfile!!.setOnClickListener(this)
        hamburger!!.setOnClickListener(this)

        this.banners = ArrayList()

        try {
            val mStore = SharedPreference.getInstance().selectedStore
            // Service type 4 asks to search blogs, and any other service type asks to search
            // products; a missing store throws and leaves the text unchanged.
            if (mStore!!.service_type != null && mStore!!.service_type == 1) {
                 searchProduct.setText(getString(R.string.searchProducts))
            }else if (mStore!!.service_type != null && mStore!!.service_type == 4) {
                 searchProduct.setText(getString(R.string.searchBlogs))
            } else {
                searchProduct.setText(R.string.searchProducts)
            }

        }catch (e:Exception){e.printStackTrace()
        }


        try {

            val mStore = SharedPreference.getInstance().selectedStore
            val activePlugins =  if (mStore != null) mStore.active_plugins else null
            // The plugin name must equal "WooCommerce Points and Rewards" exactly; a missing store
            // or plugin list is ignored.
            for(activePlugin in activePlugins!!){
                if(activePlugin.name!! == "WooCommerce Points and Rewards"){
                    this.wooRewardsPoints = true
                }
            }

        }catch (e:Exception){

        }


        if(this.wooRewardsPoints == true){
            // Redeem settings are requested on every initViews run while the flag is true; the
            // reply goes to the REDEEM_POINTS_SETTINGS branch.
            this.nc.NetworkAPICall(this.api!!.REDEEM_POINTS_SETTINGS, false, Const.GET, JsonObject())
        }
    }

    /**
     * Returns null for text that is not a valid URL, such as one with no scheme, after printing
     * the exception.
     */
    protected fun stringToURL(urlString: String): URL? {
        try {
            val url = URL(urlString)
            return url
        } catch(ex: MalformedURLException) {
            // Log exception
            ex.printStackTrace()
            return null
        }
    }

    fun getUpdatedData() {
        try {
            // Requests the dashboard again; the reply refreshes the home list through
            // SuccessCallBack.
            getDashboardItems()
            val homeFragment = supportFragmentManager.findFragmentById(R.id.homeContainer) as HomeFragment?
        }catch (e:Exception){}

    }

    private fun performSearch(){
        // Whitespace is trimmed, so "  shoes " searches for "shoes" and a blank field does
        // nothing.
        val keyword = searchEditText.text.toString().trim()
        if(keyword != "") {
            // The keyword goes to ProductsActivity under "searchKeyword", and the keyboard closes
            // before the start.
            val intent = Intent(this, ProductsActivity::class.java)
            intent.putExtra("searchKeyword",searchEditText.text.toString().trim())
            Helper.closeKeyboard(this)
            startActivity(intent)
        }
    }

    private fun  closeActivityWithDoubleClick(){
        // Exit needs two taps within TIME_INTERVAL. A tap at 10,000 ms records the time and shows
        // the toast; a tap at 11,500 ms finishes, because 12,000 is later; a tap at 12,500 ms
        // shows the toast again.
        if(time +TIME_INTERVAL> System.currentTimeMillis())
            finish()
        else
        {
            Toast.makeText(this,getString(R.string.tap_exit),Toast.LENGTH_SHORT).show()
            time= System.currentTimeMillis()
        }
    }

    override fun onBackPressed() {
        val drawer = findViewById<View>(R.id.drawer_layout) as DrawerLayout

        // Back closes an open drawer first; otherwise the activity finishes at once, without the
        // double-tap check.
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START)
        else
            finish()
    }
    // Reports a JSON object that has a null value for any of its keys
    private fun checkNull(jsonobject: String): Boolean {
        // Reads the reply into a map. A key holding a JSON null, as in {"email":"x","phone":null},
        // or text that is not a JSON object makes the method return false after reporting to
        // Crashlytics.
        return try {
            val map= Gson().fromJson<Map<String, Any>>(jsonobject, object : TypeToken<Map<String, Any?>?>() {}.getType())
            val keys: Set<String> = map.keys
            for (key in keys) {
                if (map[key] == null) {
                    // For the key "phone" the message reads "Null option -> phone".
                    val message = String.format("%1\$s -> %2\$s", "Null option", key)
                    throw JsonParseException(message)
                }
            }
            true
        }catch (e:JsonParseException){
            e.printStackTrace()
            Crashlytics.setString("requestUrl", requestUrl)
            Crashlytics.setString("request", request)
            Crashlytics.setString("reason", "${e.message}---->${e.cause}")
            Crashlytics.logException(e)
            false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A dialog still showing is dismissed so it does not outlive the activity's window.
        if (nc.mprogress!!.isShowing )
        {
            nc.mprogress!!.dismiss()
        }
    }


    /**
     * Shown when an update is required: Update opens updateUrl, and No thanks finishes this
     * screen. A null updateUrl throws at the log call.
     */
    override fun onUpdateNeeded(updateUrl: String?) {
        Log.e("UpdatedURL",updateUrl!!)
        val dialog = AlertDialog.Builder(this)
            .setTitle("New version available")
            .setMessage("Please, update app to new version to continue reporting.")
            .setPositiveButton("Update", DialogInterface.OnClickListener { dialogInterface, i -> redirectStore(updateUrl) })
            .setNegativeButton("No, thanks") { dialog, which ->
                finish()

            }.create()
        dialog.show()
    }

    private fun redirectStore(updateUrl: String) {

        // FLAG_ACTIVITY_NEW_TASK lets the store page or browser open in its own task.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent)
    }

    /**
     * Maps the tapped slot to its item_position (home 0, search 1, category 2, cart 3, account 4)
     * and replaces homeContainer with the fragment for that entry's item_type. Only the home type
     * keeps the ad areas and the app bar visible. An unknown type changes nothing, and the method
     * always returns true, so the tapped item shows as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            R.id.action_home -> {
                val mySelectedStore = SharedPreference.getInstance().selectedStore
                // A missing store, theme, settings, bottom menu or list throws here, and nothing
                // in this method catches it.
                val appBottomMenuItemsList: List<bottom_menu_items>  = mySelectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!
                // The loop does not stop at the first match. If two entries share item_position 0,
                // both are committed in list order and the later one replaces the earlier.
                for (i in appBottomMenuItemsList.indices) {
                    val bottom_menu_item: bottom_menu_items = appBottomMenuItemsList[i]
                    if (bottom_menu_item.item_position == 0) {

                        if (bottom_menu_item.item_type.equals("home")) {

                            // The home page brings back both ad areas and the app bar that every
                            // other page hides.
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.VISIBLE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.VISIBLE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.VISIBLE
                            val fragment = HomeFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            // replace removes whatever fragments are already in homeContainer and
                            // shows the new one in their place, so the container holds one
                            // fragment. commit only schedules the change to run on a later
                            // main-thread pass. It throws IllegalStateException if called after
                            // the activity's state has been saved.
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            // Logged with position and type, for example "0-home".
                            Log.e("Transaction","0-home")
                        } else if (bottom_menu_item.item_type.equals("cart")) {
                            // Every non-home type hides the top and bottom ad areas and the app
                            // bar before its fragment is shown.
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = CartFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","0-cart")
                        }else if (bottom_menu_item.item_type.equals("pages")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = AllPagesFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","0-pages")
                        }else if (bottom_menu_item.item_type.equals("settings")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = SettingsFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","0-settings")
                        }else if (bottom_menu_item.item_type.equals("profile")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = MyAccountFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","0-profile")
                        }else if (bottom_menu_item.item_type.equals("product_categories")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = ProductCategoryFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","0-product_category")
                        }else if (bottom_menu_item.item_type.equals("product_search")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = SearchFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","0-product_search")
                        }else if (bottom_menu_item.item_type.equals("post_categories")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = BlogCategoryFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","0-blog_category")
                        }else if (bottom_menu_item.item_type.equals("post_search")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = BlogSearchFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","0-blog_search")
                        }else if (bottom_menu_item.item_type.equals("orders")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = MyOrdersFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","0-orders")
                        }else if (bottom_menu_item.item_type.equals("web_view")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val bundle = Bundle()
                            if (bottom_menu_item.web_view_protocol == 0) {
//                                http
                                bundle.putString("url", "http://" + bottom_menu_item.web_view_url)
                            } else {
//                                https
                                bundle.putString("url", "https://" + bottom_menu_item.web_view_url)
                            }
                            val fragment =
                                CustomeWebviewFragment()
                            // The URL reaches the web view fragment through its arguments under
                            // "url".
                            fragment.arguments = bundle
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            // Same replace behaviour as the other types: the web view fragment
                            // takes the place of any fragment already in the container.
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","0-web_view")
                        }
                    }

                }
            }
            R.id.action_search -> {

                // Same lookup as for the home slot, for the entry at item_position 1.
                val mySelectedStore = SharedPreference.getInstance().selectedStore
                val appBottomMenuItemsList: List<bottom_menu_items>  = mySelectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!

                for (i in appBottomMenuItemsList.indices) {
                    val bottom_menu_item: bottom_menu_items = appBottomMenuItemsList[i]
                    // Entries at other positions are passed over, and every entry at position 1 is
                    // handled in list order.
                    if (bottom_menu_item.item_position == 1) {

                        if (bottom_menu_item.item_type.equals("home")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.VISIBLE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.VISIBLE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.VISIBLE
                            val fragment = HomeFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            // The earlier fragment in homeContainer is removed for the new one;
                            // commit runs later on the main thread.
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","1-home")
                        } else if (bottom_menu_item.item_type.equals("cart")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = CartFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","1-cart")
                        }else if (bottom_menu_item.item_type.equals("pages")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = AllPagesFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","1-pages")
                        }else if (bottom_menu_item.item_type.equals("settings")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = SettingsFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","1-settings")
                        }else if (bottom_menu_item.item_type.equals("profile")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = MyAccountFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","1-profile")
                        }else if (bottom_menu_item.item_type.equals("product_categories")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = ProductCategoryFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","1-product_category")
                        }else if (bottom_menu_item.item_type.equals("product_search")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = SearchFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","1-product_search")
                        }else if (bottom_menu_item.item_type.equals("post_categories")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = BlogCategoryFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","1-blog_category")
                        }else if (bottom_menu_item.item_type.equals("post_search")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = BlogSearchFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","1-blog_search")
                        }else if (bottom_menu_item.item_type.equals("orders")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = MyOrdersFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","1-orders")
                        }else if (bottom_menu_item.item_type.equals("web_view")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val bundle = Bundle()
                            if (bottom_menu_item.web_view_protocol == 0) {
//                                http
                                bundle.putString("url", "http://" + bottom_menu_item.web_view_url)
                            } else {
//                                https
                                bundle.putString("url", "https://" + bottom_menu_item.web_view_url)
                            }
                            val fragment =
                                CustomeWebviewFragment()
                            fragment.arguments = bundle
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","1-web_view")
                        }
                    }

                }

            }
            R.id.action_category -> {
                // Same lookup for the entry at item_position 2.
                val mySelectedStore = SharedPreference.getInstance().selectedStore
                val appBottomMenuItemsList: List<bottom_menu_items>  = mySelectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!
                for (i in appBottomMenuItemsList.indices) {
                    val bottom_menu_item: bottom_menu_items = appBottomMenuItemsList[i]
                    // Only entries at position 2 are handled; the pages type here logs nothing.
                    if (bottom_menu_item.item_position == 2) {

                        if (bottom_menu_item.item_type.equals("home")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.VISIBLE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.VISIBLE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.VISIBLE
                            val fragment = HomeFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            // replace swaps the current contents of homeContainer for the new
                            // fragment.
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","2-home")
                        } else if (bottom_menu_item.item_type.equals("cart")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = CartFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","2-cart")
                        }else if (bottom_menu_item.item_type.equals("pages")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = AllPagesFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                        }else if (bottom_menu_item.item_type.equals("settings")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = SettingsFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","2-settings")
                        }else if (bottom_menu_item.item_type.equals("profile")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = MyAccountFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","2-profile")
                        }else if (bottom_menu_item.item_type.equals("product_categories")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = ProductCategoryFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","2-product_category")
                        }else if (bottom_menu_item.item_type.equals("product_search")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = SearchFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","2-product_search")
                        }else if (bottom_menu_item.item_type.equals("post_categories")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = BlogCategoryFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","2-blog_category")
                        }else if (bottom_menu_item.item_type.equals("post_search")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = BlogSearchFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","2-blog_search")
                        }else if (bottom_menu_item.item_type.equals("orders")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = MyOrdersFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","2-orders")
                        }else if (bottom_menu_item.item_type.equals("web_view")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val bundle = Bundle()
                            if (bottom_menu_item.web_view_protocol == 0) {
//                                http
                                bundle.putString("url", "http://" + bottom_menu_item.web_view_url)
                            } else {
//                                https
                                bundle.putString("url", "https://" + bottom_menu_item.web_view_url)
                            }
                            val fragment =
                                CustomeWebviewFragment()
                            fragment.arguments = bundle
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","2-web_view")
                        }
                    }

                }
            }
            R.id.action_cart -> {
                // Same lookup for the entry at item_position 3.
                val mySelectedStore = SharedPreference.getInstance().selectedStore
                val appBottomMenuItemsList: List<bottom_menu_items>  = mySelectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!
                for (i in appBottomMenuItemsList.indices) {
                    val bottom_menu_item: bottom_menu_items = appBottomMenuItemsList[i]
                    // Only entries at position 3 are handled, each in list order.
                    if (bottom_menu_item.item_position == 3) {

                        if (bottom_menu_item.item_type.equals("home")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.VISIBLE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.VISIBLE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.VISIBLE
                            val fragment = HomeFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            // The previous fragment in homeContainer is removed for the new one.
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","3-home")
                        } else if (bottom_menu_item.item_type.equals("cart")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = CartFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","3-cart")
                        }else if (bottom_menu_item.item_type.equals("pages")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = AllPagesFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","3-pages")
                        }else if (bottom_menu_item.item_type.equals("settings")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = SettingsFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","3-settings")
                        }else if (bottom_menu_item.item_type.equals("profile")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = MyAccountFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","3-profile")
                        }else if (bottom_menu_item.item_type.equals("product_categories")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = ProductCategoryFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","3-product_category")
                        }else if (bottom_menu_item.item_type.equals("product_search")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = SearchFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","3-product_search")
                        }else if (bottom_menu_item.item_type.equals("post_categories")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = BlogCategoryFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","3-blog_category")
                        }else if (bottom_menu_item.item_type.equals("post_search")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = BlogSearchFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","3-blog_search")
                        }else if (bottom_menu_item.item_type.equals("orders")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = MyOrdersFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","3-orders")
                        }else if (bottom_menu_item.item_type.equals("web_view")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val bundle = Bundle()
                            if (bottom_menu_item.web_view_protocol == 0) {
//                                http
                                bundle.putString("url", "http://" + bottom_menu_item.web_view_url)
                            } else {
//                                https
                                bundle.putString("url", "https://" + bottom_menu_item.web_view_url)
                            }
                            val fragment =
                                CustomeWebviewFragment()
                            fragment.arguments = bundle
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","3-web_view")
                        }
                    }

                }
            }
            R.id.action_account -> {
                // Same lookup for the entry at item_position 4.
                val mySelectedStore = SharedPreference.getInstance().selectedStore
                val appBottomMenuItemsList: List<bottom_menu_items>  = mySelectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!
                for (i in appBottomMenuItemsList.indices) {
                    val bottom_menu_item: bottom_menu_items = appBottomMenuItemsList[i]
                    // Only entries at position 4 are handled, each in list order.
                    if (bottom_menu_item.item_position == 4) {

                        if (bottom_menu_item.item_type.equals("home")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.VISIBLE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.VISIBLE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.VISIBLE
                            val fragment = HomeFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            // replace removes the earlier fragments in the container for this one.
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","4-home")
                        } else if (bottom_menu_item.item_type.equals("cart")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = CartFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","4-cart")
                        }else if (bottom_menu_item.item_type.equals("pages")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = AllPagesFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","4-pages")
                        }else if (bottom_menu_item.item_type.equals("settings")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = SettingsFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","4-settings")
                        }else if (bottom_menu_item.item_type.equals("profile")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = MyAccountFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","4-profile")
                        }else if (bottom_menu_item.item_type.equals("product_categories")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = ProductCategoryFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","4-product_category")
                        }else if (bottom_menu_item.item_type.equals("product_search")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = SearchFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","4-product_search")
                            }else if (bottom_menu_item.item_type.equals("post_categories")) {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                                val fragment = BlogCategoryFragment()
                                val manager: FragmentManager = supportFragmentManager
                                val transaction: FragmentTransaction = manager.beginTransaction()
                                transaction.replace(R.id.homeContainer, fragment, "").commit()
                                Log.e("Transaction","4-blog_category")
                        }else if (bottom_menu_item.item_type.equals("post_search")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = BlogSearchFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","4-blog_search")
                        }else if (bottom_menu_item.item_type.equals("orders")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = MyOrdersFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","4-orders")
                        }else if (bottom_menu_item.item_type.equals("web_view")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val bundle = Bundle()
                            if (bottom_menu_item.web_view_protocol == 0) {
//                                http
                                bundle.putString("url", "http://" + bottom_menu_item.web_view_url)
                            } else {
//                                https
                                bundle.putString("url", "https://" + bottom_menu_item.web_view_url)
                            }
                            val fragment =
                                CustomeWebviewFragment()
                            fragment.arguments = bundle
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.replace(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","4-web_view")
                        }
                    }

                }
            }
        }
        // true marks the tapped item as selected even when no entry matched.
        return true
    }

    private fun getUserDetails() {
    }

    override fun screenValue(any: String) {}

    /**
     * Supplies the drawer rows: children and expandability come from CustomDataProvider, and each
     * row view is styled by its level, its label and the store's colours.
     */
    private inner class ListAdapter : MultiLevelListAdapter() {
        override fun getSubObjects(`object`: Any): List<Any?> {
            // A null child list throws here, because the result is forced to be non-null.
            return CustomDataProvider.getSubItems(`object` as BaseItem?)!!
        }

        /**
         * Expandability comes from CustomDataProvider for the same BaseItem.
         */
        override fun isExpandable(`object`: Any): Boolean {
            return CustomDataProvider.isExpandable(`object` as BaseItem?)
        }

        override fun getViewForObject(
            `object`: Any,
            convertView: View?, itemInfo: ItemInfo
        ): View {
            val nij: String? = null;
            val view: View
            val holder: ViewHolder

            // A new row inflates data_item and keeps a ViewHolder in its tag; a recycled row
            // reuses that holder, so each styling choice below has to be set on every call.
            if (convertView == null) {
                holder = ViewHolder()
                view = LayoutInflater.from(this@HomeActivity).inflate(R.layout.data_item, null)

                holder.nameView = view!!.findViewById<View>(R.id.dataItemName) as TextView
                // Arabic and Persian menus are laid out right to left
                if (first!!.equals("ar") || first!!.equals("fa")) {
                    // The direction is set only when a row is first inflated; recycled rows keep
                    // the direction they were created with.
                    holder.nameView!!.setTextDirection(View.TEXT_DIRECTION_RTL)
                } else {
                    holder.nameView!!.setTextDirection(View.TEXT_DIRECTION_INHERIT)
                }
                holder.arrowView = view.findViewById<View>(R.id.dataItemArrow) as ImageView
                holder.imageView = view.findViewById<View>(R.id.dataItemImage) as ImageView

                holder.mainLay = view.findViewById<RelativeLayout>(R.id.mainLay)
                holder.underlineLay = view.findViewById<LinearLayout>(R.id.underLinelay)
                holder.upperPartitionLineLay = view.findViewById<LinearLayout>(R.id.upperPartitionLineLay)
                holder.ll_sideline = view.findViewById<LinearLayout>(R.id.ll_sideline)
                // New rows start with both dividers hidden and the main layout shown.
                holder.underlineLay!!.visibility = View.GONE
                holder.upperPartitionLineLay!!.visibility = View.GONE
                holder.mainLay!!.visibility = View.VISIBLE

                // The holder goes into the tag so that recycled rows skip the view lookups.
                view.tag = holder
            } else {
                view = convertView
                // A recycled row has to carry a ViewHolder tag, and every row inflated above gets
                // one.
                holder = view.tag as ViewHolder
            }

            // The label is the BaseItem name; the text colour set here is replaced by the level
            // and expandable branches further down.
            holder.nameView!!.text = (`object` as BaseItem).name
            holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.innerPrimaryTxtColor))
            // baseStyle is the activity's field, so the default object put here stays in place for
            // later rows and for setUiColors.
            if (baseStyle == null) {
                baseStyle = BaseStyle()
            }
            // Every row starts with the primary header colour as background and dividers in the
            // secondary colour.
            view.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            holder.underlineLay!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            holder.upperPartitionLineLay!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

            val nm: String

            // Html.FROM_HTML_MODE_LEGACY exists only from API 24. Older devices use the
            // one-argument form. Either way the markup is stripped, so "A &amp; B" compares as "A
            // & B".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                nm = Html.fromHtml(getname, Html.FROM_HTML_MODE_LEGACY).toString();
            } else {
                nm = Html.fromHtml(getname).toString();
            }
            // Top-level rows are styled by label (call, email, the first page title, share, blogs,
            // login, then any other row); nested levels only reset visibility and icons.
            if (itemInfo.level == 0) {
                view.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                if (itemInfo.level == 0 && `object`.name == this@HomeActivity.context.resources.getString(R.string.call)) {
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    holder.underlineLay!!.visibility = View.GONE
                    holder.imageView!!.visibility = View.VISIBLE
                    holder.upperPartitionLineLay!!.visibility = View.GONE
                    try {
                        // An empty phone hides the call row; a null phone makes the !! throw, and
                        // the catch shows the row.
                        val b_no =SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.app_business_details?.business_contact_phone
                        if (b_no?.equals("")!!){
                            holder.mainLay!!.visibility = View.GONE
                        }else{
                            holder.mainLay!!.visibility = View.VISIBLE
                        }
                    } catch (e: Exception) {
                        holder.mainLay!!.visibility = View.VISIBLE
                    }

                    val img: Drawable = resources.getDrawable(R.drawable.nav_headphones)
                    img.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    holder.imageView!!.setBackground(img)
                } else if (itemInfo.level == 0 && `object`.name == this@HomeActivity.context.resources.getString(R.string.userEmail)) {
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    holder.underlineLay!!.visibility = View.GONE
                    holder.imageView!!.visibility = View.VISIBLE
                    holder.upperPartitionLineLay!!.visibility = View.GONE

                    val email = SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.app_business_details?.business_contact_email
                    // Only an exact empty email hides the row; a null email is not equal to "" and
                    // leaves it visible.
                    if (email.equals("")){
                        holder.mainLay!!.visibility = View.GONE
                    }else{
                        holder.mainLay!!.visibility = View.VISIBLE
                    }
                    val img: Drawable = resources.getDrawable(R.drawable.nav_mail)
                    img.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    holder.imageView!!.setBackground(img)
                } else if (itemInfo.level == 0 && `object`.name == nm) {
                    // The row whose name equals the first page title gets the header text colour
                    // and no dividers.
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

                    holder.mainLay!!.visibility = View.VISIBLE
                    holder.underlineLay!!.visibility = View.GONE
                    holder.upperPartitionLineLay!!.visibility = View.GONE
                } else if (itemInfo.level == 0 && `object`.name == this@HomeActivity.context.resources.getString(R.string.share)) {
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    holder.underlineLay!!.visibility = View.GONE
                    holder.imageView!!.visibility = View.VISIBLE
                    holder.upperPartitionLineLay!!.visibility = View.GONE
                    val share =SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.general_settings?.app_share_allowed_bool;
                    // The share row shows unless app_share_allowed_bool is exactly 0; a missing
                    // setting counts as allowed.
                    if (share == null || share != 0){
                        holder.mainLay!!.visibility = View.VISIBLE
                    }else{
                        holder.mainLay!!.visibility = View.GONE
                    }
                    val img_share: Drawable = resources.getDrawable(R.drawable.nav_heart)
                    img_share.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    holder.imageView!!.setBackground(img_share)
                } else if (itemInfo.level == 0 && `object`.name == this@HomeActivity.context.resources.getString(R.string.Blogs)){
                    holder.mainLay!!.visibility = View.VISIBLE
                    holder.underlineLay!!.visibility = View.GONE
                    holder.upperPartitionLineLay!!.visibility = View.GONE
                    holder.imageView!!.setBackground(null)
                    holder.imageView!!.visibility = View.GONE
                }  else if (itemInfo.level == 0 && `object`.name == this@HomeActivity.context.resources.getString(R.string.Login)) {
                    // The login row is hidden for guests and other users alike; the non-guest
                    // branch also clears and hides its icon.
                    if(SharedPreference.getInstance().getBoolean(Constants.IS_GUEST, false)){
                        holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

                        holder.mainLay!!.visibility = View.GONE
                        holder.underlineLay!!.visibility = View.GONE
                        holder.upperPartitionLineLay!!.visibility = View.GONE

                    }else{
                        holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

                        holder.mainLay!!.visibility = View.GONE
                        holder.underlineLay!!.visibility = View.GONE
                        holder.imageView!!.setBackground(null)
                        holder.imageView!!.visibility = View.GONE
                        holder.upperPartitionLineLay!!.visibility = View.GONE
                    }
                }else if (itemInfo.level == 0) {
                    // Any other top-level row shows its text without an icon.
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

                    holder.imageView!!.setBackground(null)
                    holder.imageView!!.visibility = View.GONE
                    holder.mainLay!!.visibility = View.VISIBLE
                    holder.underlineLay!!.visibility = View.GONE
                    holder.upperPartitionLineLay!!.visibility = View.GONE

                }
            } else if (itemInfo.level == 1) {
                // Levels 1 to 3 keep the icon INVISIBLE rather than GONE, so it still takes its
                // space and indents the text; only level 3 tints it white.
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                view.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color )))
                holder.upperPartitionLineLay!!.visibility = View.GONE

                val img1: Drawable = resources.getDrawable(R.drawable.ic_remove_white_24dp)
                holder.imageView!!.setBackground(img1)
                holder.imageView!!.visibility = View.INVISIBLE
            } else if (itemInfo.level == 2) {
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                view.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                val img1: Drawable = resources.getDrawable(R.drawable.ic_remove_white_24dp)
                holder.imageView!!.setBackground(img1)
                holder.imageView!!.visibility = View.INVISIBLE
                holder.upperPartitionLineLay!!.visibility = View.GONE
            } else if (itemInfo.level == 3) {
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                view.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                holder.upperPartitionLineLay!!.visibility = View.GONE

                val img1: Drawable = resources.getDrawable(R.drawable.ic_remove_white_24dp)
                img1.setTint(ContextCompat.getColor(this@HomeActivity, R.color.white))
                holder.imageView!!.setBackground(img1)
                holder.imageView!!.visibility = View.INVISIBLE

            } else {

                // Levels 4 and 5 get the same indent styling, but only for rows that cannot
                // expand.
                if (itemInfo.level == 4 && !itemInfo.isExpandable) {
                    holder.mainLay!!.visibility = View.VISIBLE
                    holder.underlineLay!!.visibility = View.GONE
                    holder.upperPartitionLineLay!!.visibility = View.GONE

                    val img1: Drawable = resources.getDrawable(R.drawable.ic_remove_white_24dp)
                    img1.setTint(ContextCompat.getColor(this@HomeActivity, R.color.white))
                    holder.imageView!!.setBackground(img1)
                    holder.imageView!!.visibility = View.INVISIBLE

                }
                if (itemInfo.level == 5 && !itemInfo.isExpandable) {
                    holder.mainLay!!.visibility = View.VISIBLE
                    holder.underlineLay!!.visibility = View.GONE
                    holder.upperPartitionLineLay!!.visibility = View.GONE

                    val img1: Drawable = resources.getDrawable(R.drawable.ic_remove_white_24dp)
                    img1.setTint(ContextCompat.getColor(this@HomeActivity, R.color.white))
                    holder.imageView!!.setBackground(img1)
                    holder.imageView!!.visibility = View.INVISIBLE

                }
            }

            // After the level styling, page rows (cat above 14) lose their icon and cat 0 rows
            // show it again, whatever the level branch chose.
            if ((`object` as BaseItem).cat > 14) {
                holder.imageView!!.visibility = View.GONE
            } else if ((`object` as BaseItem).cat==0){
                holder.imageView!!.visibility = View.VISIBLE
            }

            // Expandable rows show an arrow: upppp while expanded and the down arrow while
            // collapsed, both tinted in the secondary colour.
            if (itemInfo.isExpandable) {
                if (clickedObject != null && clickedObject == `object`) {
                    view.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                }
                holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

                holder.arrowView!!.visibility = View.VISIBLE
                if (itemInfo.isExpanded) {
                    holder.arrowView!!.setImageResource(R.drawable.upppp)
                } else {
                    holder.arrowView!!.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp)
                }
                val img1 = holder.arrowView!!.getDrawable()
                img1.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            } else {
                holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

                // Rows that cannot expand hide the arrow and use the secondary text colour.
                holder.arrowView!!.visibility = View.GONE
            }

            // Expanded rows show a side line in the secondary colour; nij is null, so a missing
            // colour still reaches colorcodeverify as null.
            if (itemInfo.isExpanded) {
                holder.ll_sideline!!.visibility = View.VISIBLE
                holder.ll_sideline!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color?:nij)))
            } else {
                holder.ll_sideline!!.visibility = View.GONE
            }

            return view
        }

        /**
         * References to one row's views, kept in the row's tag so that a recycled row reuses them.
         */
        private inner class ViewHolder {
            internal var imageView: ImageView? = null
            internal var arrowView: ImageView? = null
            internal var infoView: TextView? = null
            internal var nameView: TextView? = null
            internal var levelBeamView: LevelBeamView? = null
            internal var mainLay: RelativeLayout? = null
            internal var underlineLay: LinearLayout? = null
            internal var upperPartitionLineLay: LinearLayout? = null
            internal var ll_sideline: LinearLayout? = null
        }

    }

    /* from HomeActivity.7.kt: SAM lambda for OnItemClickListener, an interface with two abstract methods; uses members defined in no part (item.dataObject, startCartActivity, sign_Out, ItemNegative, ItemPositive, ...)
    private val mOnItemClickListener = OnItemClickListener { parent, view, item, id ->
        val dataObject = item.dataObject
        if (dataObject is String) {
            // Items with children only expand or collapse in place and never navigate.
            if (item.hasItems()) {
                multiLevelListView!!.expandOrCollapseItem(item)
            } else {
                val data_val: Data
                when (dataObject) {
                    Const.CART_SCREEN -> {
                        startCartActivity()
                        drawerItems!!.openDrawer(true)
                    }
                    Const.INIT_ITEM -> {
                        startActivity(Intent(this@HomeActivity, NewAddressActivity::class.java)
                                .putExtra("fromSetting", true))
                    }
                    Const.CATEGORIES_ITEM -> {
                        category_or_search()
                        drawerItems!!.openDrawer(true)
                    }
                    Const.HOME_ITEM -> {
                        getDashboardItems()
                        drawerItems!!.openDrawer(true)
                        // The home view is re-added only when no fragment is on the back stack, so
                        // an existing one is not stacked twice.
                        if (supportFragmentManager.backStackEntryCount == 0) addFrag()
                    }
                    Const.ABOUT_ITEM -> {
                        if (supportFragmentManager.backStackEntryCount != null) removeFragment()
                        if (Helper.isNetworkAvailable(this@HomeActivity)) {
                            api = API()
                            val getTermUrl =
                                api!!.API_BASE_URL_WL.plus(api!!.API_ABOUT_PAGE).plus(appsettings!!.splashScreen!!.content!!.language!!.enText)
                            nc.NetworkAPICall(getTermUrl, false, Const.GET, JsonObject())
                        } else Helper.showAlert(this@HomeActivity as Activity, getString(R.string.NO_INTERNET_CONNECTION))
                        drawerItems!!.openDrawer(true)
                    }
                    Const.SHARE_ITEM -> {
                        drawerItems!!.openDrawer(true)
                        Helper.shareApp(this@HomeActivity)
                    }
                    // The wishlist opens only with at least one favourite saved. A null or empty
                    // list shows an alert instead.
                    Const.FAV_ITEM -> if (SharedPreference.getInstance().getFavProductsArrayList() != null && SharedPreference
                            .getInstance()
                            .getFavProductsArrayList().size > 0
                    ) {
                        openActivity(Const.WISHLIST_SCREEN)

                    } else
                        Helper.showAlert(this@HomeActivity, Helper.getText(this, R.string.please_add_fav))
                    Const.MY_ORDERS_ITEM -> {
                        drawerItems!!.openDrawer(true)
                        openActivity(Const.ORDERS_SCREEN)

                    }
                    Const.HELP_ITEM -> {
                        drawerItems!!.openDrawer(true)
                        // If any one of phone, contact text or email is non-empty, the help screen
                        // opens with the loaded data. Each field must be non-null for the check to
                        // run.
                        if (helpDatum.countryPhone!!.isNotEmpty() || helpDatum.contactUs!!.isNotEmpty() || !helpDatum.email!!.isEmpty()) {
                            startActivity(Intent(this@HomeActivity, HelpActivity::class.java))
                        } else {
                            // With no help content at all, placeholder text is written into
                            // helpDatum before opening, so the help screen is never shown empty.
                            helpDatum.imageUrl = ""
                            helpDatum.contactUs = "<Add your own content here...> /n Example: contact no: xx/nopening hours: 10 pm to 12 am/n email: contact@mail.example/n address: xyz palace, london, uk"
                            helpDatum.countryPhone = "<Add your own content here...> "
                            helpDatum.email = "demo@mail.example"
                            startActivity(Intent(this@HomeActivity, HelpActivity::class.java))
                        }
                    }

                    Const.HISTORY_ITEM -> {
                        if (Helper.isNetworkAvailable(this@HomeActivity)) {
                            if (supportFragmentManager.backStackEntryCount != null) removeFragment()
                            val api = API()
                            nc.NetworkAPICall(api.API_GET_ORDER_HISTORY, true, Const.GET, JsonObject())
                            drawerItems!!.openDrawer(true)
                        } else {
                            drawerItems!!.openDrawer(true)
                            Helper.showAlert(this@HomeActivity, Helper.getText(this@HomeActivity, R.string.NO_INTERNET_CONNECTION))
                        }
                    }
                    Const.PRIVACY_POLICY_ITEM -> {
                        if (supportFragmentManager.backStackEntryCount != null) removeFragment()
                        if (Helper.isNetworkAvailable(this@HomeActivity)) {
                            val api = API()
                            val getPrivacyUrl =
                                api.API_BASE_URL_WL.plus(api.API_PRIVACY_PAGE).plus(appsettings!!.splashScreen!!.content!!.language!!.enText)
                            nc.NetworkAPICall(getPrivacyUrl, false, Const.GET, JsonObject())
                        } else Helper.showAlert(this@HomeActivity as Activity, getString(R.string.NO_INTERNET_CONNECTION))
                        drawerItems!!.openDrawer(true)
                    }
                    else -> {
                        // Marker checks run in this order and the first substring match wins. So a
                        // key that contains more than one marker is routed by the earliest check.
                        if (dataObject.contains(Const.Companion.REPLACE_CATEGORY_SCREEN)) {
                            if (supportFragmentManager.backStackEntryCount != null) removeFragment()
                            if (Helper.isNetworkAvailable(this@HomeActivity)) {
                                val bun = Bundle()
                                bun.putString(Const.TRANSLATED_NAME, item.getLabel())
                                bun.putString(Const.PRODUCT_ID, dataObject)
                                addFragment(CategoryFragment(this), bun)
                                drawerItems!!.openDrawer(true)
                            } else {
                                Helper.showAlert(this@HomeActivity as Activity, getString(R.string.NO_INTERNET_CONNECTION))
                                drawerItems!!.openDrawer(true)
                            }
                        } else if (dataObject.contains(Const.Companion.REPLACE_PAGE_SCREEN)) {
                            if (!Helper.isNetworkAvailable(this@HomeActivity)) {
                                Helper.showAlert(this@HomeActivity as Activity, getString(R.string.NO_INTERNET_CONNECTION))
                                drawerItems!!.openDrawer(true)
                            } else {
                                // After the marker is removed, the rest of the key must be a plain
                                // integer index into packagesArray. Otherwise toInt throws, or the
                                // lookup goes out of bounds.
                                data_val = packagesArray!![dataObject.replace(Const.Companion.REPLACE_PAGE_SCREEN, "").toInt()]
                                addFragment(PageFragment(this), DashboardFragment.getData(data_val))
                                onChangeFrag(false)
                                drawerItems!!.openDrawer(true)
                            }
                        } else if (dataObject.contains(Const.Companion.REPLACE_SCREEN)) {
                            if (!Helper.isNetworkAvailable(this@HomeActivity)) {
                                Helper.showAlert(this@HomeActivity as Activity, getString(R.string.NO_INTERNET_CONNECTION))
                                drawerItems!!.openDrawer(true)
                            } else {
                                addFragment(MoreFragment(this), bundleOf(Const.PAGE_CONTENT to page_content))
                                onChangeFrag(false)
                                drawerItems!!.openDrawer(true)
                            }
                        } else if (dataObject.contains(Const.Companion.CUSTOM_SCREEN)) {
                            if (Helper.isNetworkAvailable(this@HomeActivity)) {
                                // Same rule as page keys: the text after CUSTOM_SCREEN is an
                                // integer index into dashboardResponse.customs. The label must be
                                // non-null.
                                openPage(dashboardResponse.customs!![dataObject.replace(Const.Companion.CUSTOM_SCREEN, "").toInt()].key!!,
                                        item.getLabel()!!)
                            } else Helper.showAlert(this@HomeActivity as Activity, getString(R.string.NO_INTERNET_CONNECTION))
                        }
                    }
                }

            }
        } else if (dataObject is ItemNegative) {
            //signout (negative)
            sign_Out()
            drawerItems!!.openDrawer(true)
        } else if (dataObject is ItemPositive) {
            //login (positive)
            startActivity(Intent(this@HomeActivity, LoginActivity::class.java))
            drawerItems!!.openDrawer(true)
        }
    }
    */
}
