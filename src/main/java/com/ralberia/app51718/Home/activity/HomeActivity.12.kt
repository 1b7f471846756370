package com.ralberia.app51718.Home.activity

import android.app.ProgressDialog
import android.content.Context
import android.os.AsyncTask
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.ralberia.app51718.CustomViews.AppTextViewLight
import com.ralberia.app51718.ForcedUpdateChecker
import com.ralberia.app51718.Home.fragment.HomeFragment
import com.ralberia.app51718.ModelClasses.GenericDrawer.Banners
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Const
import com.ralberia.app51718.Utils.Network.API
import com.ralberia.app51718.Utils.Network.NetworkCall
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.Utils.wacApp
import com.ralberia.app51718.presenter.ScreenRemove
import java.net.MalformedURLException
import java.net.URL

class HomeActivity : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack, ForcedUpdateChecker.OnUpdateNeededListener,
    BottomNavigationView.OnNavigationItemSelectedListener, ScreenRemove {

    companion object

    private var tett: ImageView? = null
    private var iv_right: ImageView? = null
    private var ll_profile: RelativeLayout? = null
    private var my_app_layout: LinearLayout? = null
    private var hamburger: LinearLayout? = null
    private var demoheader : RelativeLayout? =null
    private var orignalheader : LinearLayout? =null
    lateinit var closeSearch: ImageView
    lateinit var searchParentlay: LinearLayout
    lateinit var searchProductsLay: LinearLayout
    lateinit var ctx:Context
    private var context: Context? = null
    private var api: API? = null
    private var poweredImage: ImageView? = null
    private var tettApp: ImageView? = null
    private var tet: TextView? = null
    private var mMyTask: AsyncTask<Void, String, String>? = null
    private var underLinelayversion: TextView? = null
    private var versionlayout: RelativeLayout? = null
    private var tettt: TextView? = null
    lateinit  var nc: NetworkCall
    internal lateinit var searchEditText: EditText
    private var wooRewardsPoints: Boolean? = false
    lateinit var appTextIcon: ImageView
    private var versionofapp: TextView? = null
    lateinit var banners: ArrayList<Banners?>
    private var service_type: String? = null
    lateinit var mProgressDialog: ProgressDialog
    lateinit var marker: TextView
    lateinit var homeLay: RelativeLayout
    lateinit var cart: ImageView
    lateinit var searchProduct: AppTextViewLight
    lateinit var homeContainer:FrameLayout
    private var userProfile: ImageView? = null
    private var poweredRel:RelativeLayout? = null
    private var powered_text:TextView? = null
    private var showproductsearchbool:Int? =null
    /**
     * Expects the content view to be set already, since every view is looked up by id and several
     * are dereferenced with !!.
     */
    private fun initViews() {

        context = this@HomeActivity
        api = API.getInstance()
        val mStore = SharedPreference.getInstance().selectedStore
         // This is null when any link of the chain is missing, and the checks below treat null
         // like 1.
         showproductsearchbool = mStore?.theme?.app_settings?.product_settings?.show_product_search_bool


        mProgressDialog = ProgressDialog(this)
        // A non-indeterminate horizontal style shows a progress bar that fills as progress is set.
        mProgressDialog.isIndeterminate = false
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        mProgressDialog.setTitle(context!!.getString(R.string.initializing))
        mProgressDialog.setCancelable(false) // disable dismiss by tapping outside of the dialog
        // Dismissing the dialog cancels mMyTask without interrupting it, so a running
        // doInBackground may finish, but onPostExecute is skipped.
        mProgressDialog.setOnDismissListener { mMyTask!!.cancel(false) }
        ctx=this
        this.marker=findViewById(R.id.marker)
        this.homeLay=findViewById(R.id.homeLay)
        this.demoheader=findViewById(R.id.demoheader)
        this.orignalheader=findViewById(R.id.orignalheader)
        this.homeContainer=findViewById(R.id.homeContainer)
        this.userProfile=findViewById(R.id.userProfile)
        // Any exception here, such as a null store, theme or menu, is swallowed and leaves the
        // profile icon as the layout defined it.
        try {
            val bottom_menu_items = SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!
            for (b in bottom_menu_items) {
                if (b.item_type.contains("product_search")) {
                    // An active product_search menu item hides the profile icon. Otherwise the
                    // product search setting decides, and null counts the same as 1.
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
        // This pass runs after the product_search pass and overrides it. Every item in the list
        // sets the visibility, so the last item decides. With an empty list, or if any link in the
        // store chain is null, the earlier result stays.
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
        // Only non-demo builds hide the app icon and the My Apps entry and make the app name
        // inert. demoheader is shown in both cases.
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


        // Only the search action is consumed. The field is cleared after performSearch, so the
        // query must be read inside it.
        searchEditText.setOnEditorActionListener { _,i, _ ->
            if(i== EditorInfo.IME_ACTION_SEARCH){
                performSearch()
                searchEditText.setText("")
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

       homeLay.setOnClickListener(this)
        this.cart.setOnClickListener(this)
        this.userProfile!!.setOnClickListener(this)
        hamburger!!.setOnClickListener(this)

        this.banners = ArrayList()

        // A service_type of 4 selects the blog hint. 1, null or any other value gets the product
        // hint, and so does a missing store, through the caught exception.
        try {
            val mStore = SharedPreference.getInstance().selectedStore
            if (mStore!!.service_type != null && mStore!!.service_type == 1) {
                 searchProduct.setText(getString(R.string.searchProducts))
            }else if (mStore!!.service_type != null && mStore!!.service_type == 4) {
                 searchProduct.setText(getString(R.string.searchBlogs))
            } else {
                searchProduct.setText(R.string.searchProducts)
            }

        }catch (e:Exception){e.printStackTrace()
        }


        // The plugin name must match exactly. A null store, plugin list or plugin name throws
        // here, gets swallowed, and leaves wooRewardsPoints false.
        try {

            val mStore = SharedPreference.getInstance().selectedStore
            val activePlugins =  if (mStore != null) mStore.active_plugins else null
            for(activePlugin in activePlugins!!){
                if(activePlugin.name!! == "WooCommerce Points and Rewards"){
                    this.wooRewardsPoints = true
                }
            }

        }catch (e:Exception){

        }


        // nc is lateinit, so it must be assigned before initViews runs or this throws
        // UninitializedPropertyAccessException.
        if(this.wooRewardsPoints == true){
            this.nc.NetworkAPICall(this.api!!.REDEEM_POINTS_SETTINGS, false, Const.GET, JsonObject())
        }
    }

    /**
     * Returns null for a malformed string instead of throwing, so callers must check for null.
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

    /**
     * Any failure while reloading the dashboard is swallowed silently.
     */
    fun getUpdatedData() {
        try {
            getDashboardItems()
            val homeFragment = supportFragmentManager.findFragmentById(R.id.homeContainer) as HomeFragment?
        }catch (e:Exception){}

    }

 }
