package com.ralberia.app51718.Home.activity

import android.app.ProgressDialog
import android.content.Context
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
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralberia.app51718.CustomViews.AppTextViewLight
import com.ralberia.app51718.CustomViews.AppTextViewMedium
import com.ralberia.app51718.ForcedUpdateChecker
import com.ralberia.app51718.Home.fragment.HomeFragment
import com.ralberia.app51718.ModelClasses.Countries
import com.ralberia.app51718.ModelClasses.DashboardModel.DashboardItems
import com.ralberia.app51718.ModelClasses.GenericDrawer.Banners
import com.ralberia.app51718.ModelClasses.PagesData
import com.ralberia.app51718.ModelClasses.StoreModel.AppSettings
import com.ralberia.app51718.ModelClasses.StoreModel.SubscriptionAddOns
import com.ralberia.app51718.ModelClasses.StoreModel.multisite_connected_stores
import com.ralberia.app51718.ModelClasses.WooCommerceSettings
import com.ralberia.app51718.NewScreens.Fragments.CartFragment
import com.ralberia.app51718.Utils.Network.API
import com.ralberia.app51718.Utils.Network.NetworkCall
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.presenter.ScreenRemove
import java.util.ArrayList

/**
 * The activity is its own click, network-callback, forced-update, bottom-navigation and
 * ScreenRemove listener. It can therefore be passed wherever any of those interfaces is expected.
 */
class HomeActivity : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack,
    ForcedUpdateChecker.OnUpdateNeededListener,
    BottomNavigationView.OnNavigationItemSelectedListener, ScreenRemove {
    /**
     * Every lateinit field must be assigned before it is first read. Reading one earlier throws
     * UninitializedPropertyAccessException. The nullable fields start as null instead and need
     * null checks.
     */
    internal lateinit var drawer: DrawerLayout
    internal lateinit var spMain: SharedPreference
    internal lateinit var cart: ImageView
    lateinit var multi_site: ArrayList<multisite_connected_stores>
    internal lateinit var wooCommerceSettingsList:ArrayList<WooCommerceSettings>
    internal lateinit var masterCountryCodeListList: ArrayList<Countries>
    lateinit var appTextIcon: ImageView
    internal lateinit var homeLay: RelativeLayout
    internal var title: String? = null
    internal var toolbar_title: AppTextViewMedium? = null
    internal lateinit var homeContainer: FrameLayout
    var homeFragment: HomeFragment?=null
    var cartFragment: CartFragment? = null
    var cartLay: FrameLayout? = null
    var orignalheader: LinearLayout? = null
    var demoheader: RelativeLayout? = null
    lateinit var searchView: SearchView
    internal lateinit var searchEditText: EditText
    internal lateinit var searchview: ImageView
    internal lateinit var closeSearch: ImageView
    internal lateinit var searchParentlay: LinearLayout
    internal lateinit var searchProductsLay:LinearLayout
    internal lateinit var searchProduct:AppTextViewLight
    internal var hamburger: LinearLayout? = null
    /**
     * Starts as an empty list rather than null, so iterating it before data arrives yields no
     * items instead of failing.
     */
    private var dbDashboardList: List<DashboardItems> = emptyList()
    var navigationView: BottomNavigationView?= null
    var userProfile: ImageView? = null
    internal var poweredImage: ImageView? = null
    internal lateinit var nc:NetworkCall
    lateinit var mProgressDialog:ProgressDialog
    var ll_profile: RelativeLayout? = null
    var thread: Thread? = null
    var underLinelayversion: TextView? = null
    var versionofapp: TextView? = null
    var versionlayout: RelativeLayout? = null
     var nav_share: ImageView?=null
     var nav_mail: ImageView?=null
     var nav_phone: ImageView?=null
    var tet: TextView? = null
    var tett: ImageView? = null
    var tettApp: ImageView? = null
    var tettt: TextView? = null
    internal var my_app_layout: LinearLayout? = null
    var navigation_line: TextView? = null
    internal var powered_text: TextView? = null
    internal var poweredRel: RelativeLayout? = null
    var contactLayout: RelativeLayout? = null
    var iv_right: ImageView? = null
    /**
     * Built eagerly with the no-argument constructor, so this field holds an object from
     * construction onward, before any settings arrive.
     */
    var subscription_add_ons = SubscriptionAddOns()
    internal lateinit var marker: TextView
    /**
     * Defaults to an empty string, so string operations on it work before a value is assigned.
     */
    var finalapipages = ""
    var icon_path: String? = ""
    internal lateinit var pagedata: ArrayList<PagesData>
    private var api: API?=null
    internal lateinit var banners:ArrayList<Banners>
    internal lateinit var ctx:Context
    private lateinit var context: Context
    var var_id: String? = ""
    internal var clickedObject: Any?= null
    internal var dashboardItems: DashboardItems? = null

    internal var show_product_search_bool:Int?= null
    /**
     * These nullable Booleans have three states: true, false, or null until assigned. They must be
     * compared with == true or unwrapped before use as conditions.
     */
    var wooRewardsPoints:Boolean?= null
    var search_bottom:Boolean?=null
    var blog_search_bottom:Boolean?= null
    var getname:String? =null
    var appsettings: AppSettings? = null
}
