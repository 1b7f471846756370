package com.ralberia.app51718.Home.activity

import android.app.ProgressDialog
import android.content.Context
import android.os.AsyncTask
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentManager
import com.google.android.gms.ads.AdView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.ralberia.app51718.CustomViews.AppTextViewLight
import com.ralberia.app51718.CustomViews.AppTextViewMedium
import com.ralberia.app51718.ForcedUpdateChecker
import com.ralberia.app51718.Home.fragment.HomeFragment
import com.ralberia.app51718.ModelClasses.Countries
import com.ralberia.app51718.ModelClasses.DashboardModel.DashboardItems
import com.ralberia.app51718.ModelClasses.GenericDrawer.Banners
import com.ralberia.app51718.ModelClasses.GenericDrawer.Data
import com.ralberia.app51718.ModelClasses.GenericDrawer.DrawerItems
import com.ralberia.app51718.ModelClasses.PagesData
import com.ralberia.app51718.ModelClasses.RedeemPointsSettings
import com.ralberia.app51718.ModelClasses.StoreModel.AppSettings
import com.ralberia.app51718.ModelClasses.StoreModel.BaseStyle
import com.ralberia.app51718.ModelClasses.StoreModel.StoreData
import com.ralberia.app51718.ModelClasses.StoreModel.SubscriptionAddOns
import com.ralberia.app51718.ModelClasses.StoreModel.multisite_connected_stores
import com.ralberia.app51718.ModelClasses.WooCommerceSettings
import com.ralberia.app51718.NewScreens.Fragments.CartFragment
import com.ralberia.app51718.Utils.Network.API
import com.ralberia.app51718.Utils.Network.NetworkCall
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.presenter.ScreenRemove
import com.ralberia.app51718.structure.MultiLevelListView

/**
 * This activity is itself the listener for clicks, network callbacks, forced-update checks,
 * bottom-navigation selection and ScreenRemove, so each of those callbacks lands on this one
 * instance.
 */
class HomeActivity : AppCompatActivity(), View.OnClickListener,
    NetworkCall.MyNetworkCallBack, ForcedUpdateChecker.OnUpdateNeededListener,
    BottomNavigationView.OnNavigationItemSelectedListener, ScreenRemove {

    companion object {
        /**
         * Declared const in the companion, so other classes can read it as
         * HomeActivity.MY_REQUEST_CODE without an instance.
         */
        const val MY_REQUEST_CODE = 101
    }

    /**
     * Both fragment references stay null until assigned, so every use must check for null first.
     */
    private var homeFragment: HomeFragment? = null
    private var cartFragment: CartFragment? = null
    /**
     * Reading any lateinit property before it is assigned throws
     * UninitializedPropertyAccessException, so each must be set before first use.
     */
    lateinit var appUpdateManager: AppUpdateManager
    private var store: StoreData? = null
    private var api: API? = null
    private var appsettings: AppSettings? = null
    private var baseStyle: BaseStyle? = null
    private var redeem: RedeemPointsSettings? = null
    private var dashboardItems: DashboardItems? = null
    private var packagesArray: Array<Data>? = null
    /**
     * Starts as an empty list rather than null, so it can be iterated before any data arrives.
     */
    private var dbDashboardList: List<DashboardItems> = emptyList()
    /**
     * Both request strings start empty rather than null.
     */
    private var request: String = ""
    private var requestUrl: String = ""
    /**
     * Starts as a default instance rather than null, so its members can be read before any data is
     * loaded.
     */
    private var subscription_add_ons: SubscriptionAddOns? = SubscriptionAddOns()
    private var title: String? = null
    private var first: String? = null
    private var second: String? = null
    private var getname: String? = null
    private var lan: String? = null
    private var finalapipages = ""
    private var icon_path = ""
    private var var_id = ""
    private var fetchingMenu = false
    private var initial_launch: Boolean = false

    private var clickedObject: Any? = null

    lateinit var searchParentlay: LinearLayout
    lateinit var searchEditText: EditText

    private var show_product_search_bool: Int? = null
    private var wooRewardsPoints: Boolean? = null
    private var search_bottom: Boolean? = null
    private var blog_search_bottom: Boolean? = null

    /**
     * Created once with the activity and never reassigned, so the same listener instance is reused
     * throughout.
     */
    private val mOnItemClickListener: MOnItemClickListener = MOnItemClickListener()


    lateinit var searchView: SearchView

    private var nav_share: ImageView? = null
    private var nav_phone: ImageView? = null
    private var nav_mail: ImageView? = null
    private var navigation_line: TextView? = null
    private var tet: TextView? = null
    private var thread: Thread? = null

    private var multiLevelListView: MultiLevelListView? = null

    private var contactLayout: RelativeLayout? = null
    private var toolbar_title: AppTextViewMedium? = null

    private var versionofapp: TextView? = null

    /**
     * Read once when the activity object is constructed, and every later use shares this same
     * manager.
     */
    private val fm: FragmentManager = supportFragmentManager

    /**
     * Independent of the nullable context below, so assigning one never sets the other.
     */
    lateinit var ctx: Context

    private var context: Context? = null
    lateinit var appTextIcon: ImageView
    lateinit var banners: ArrayList<Banners>
    lateinit var cart: ImageView
    private var cartLay: FrameLayout? = null
    lateinit var closeSearch: ImageView
    private var demoheader: RelativeLayout? = null
    lateinit var drawer: DrawerLayout
    internal var drawerItems: DrawerItems? = null
    private var hamburger: LinearLayout? = null
    lateinit var homeContainer: FrameLayout
    lateinit var homeLay: RelativeLayout
    private var iv_right: ImageView? = null
    lateinit var listener: InstallStateUpdatedListener
    private var ll_profile: RelativeLayout? = null
    lateinit var mAdView: AdView
    /**
     * The star projection lets this hold a task of any parameter types.
     */
    private var mMyTask: AsyncTask<*, *, *>? = null
    lateinit var mProgressDialog: ProgressDialog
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
     * Starts at 0, so there is no stored time until something assigns one.
     */
    private var time: Long = 0
    private var underLinelayversion: TextView? = null
    private var userProfile: ImageView? = null
    private var versionlayout: RelativeLayout? = null
    lateinit var wooCommerceSettingsList: ArrayList<WooCommerceSettings>

    // Interval in milliseconds used when comparing against the stored time
    private val TIME_INTERVAL: Long = 2000

}
