/*
 * Shows one WebView whose content is picked from keys in the intent's "extra" bundle: a fixed site
 * path, a URL passed in, a styled HTML page built from blog or page fields, or a payment checkout.
 * For checkout it runs a five-minute countdown and polls the order-details API every POLL_MS
 * through NetworkCall, which asks getAPIB for each request and hands replies to SuccessCallBack or
 * ErrorCallBack. CustomWebViewClient matches URLs against the store's payment success and fail
 * callback lists with containsOnce and, on a match, hides the page and schedules finish() after
 * callbackDelay(). Missing blog or page content is fetched the same way and rendered in
 * SuccessCallBack, and onDestroy cancels the timers.
 */
package com.ralberia.app51718.Home.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Message
import android.util.DisplayMetrics
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.ClientCertRequest
import android.webkit.DownloadListener
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.ralberia.app51718.CustomViews.AppTextViewMedium
import com.ralberia.app51718.ModelClasses.Orders.Data
import com.ralberia.app51718.ModelClasses.PagesData
import com.ralberia.app51718.ModelClasses.StoreModel.AppSettings
import com.ralberia.app51718.ModelClasses.StoreModel.BaseStyle
import com.ralberia.app51718.ModelClasses.StoreModel.CMSSettings
import com.ralberia.app51718.ModelClasses.StoreModel.StoreData
import com.ralberia.app51718.ModelClasses.StoreModel.Theme
import com.ralberia.app51718.ModelClasses.products.BlogProduct
import com.ralberia.app51718.NewScreens.Fragments.MyOrderReplacementActivity
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Const
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.Network.API
import com.ralberia.app51718.Utils.Network.NetworkCall
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.net.URISyntaxException
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

/**
 * The NAME_SHADOWING suppression covers locals such as title, webView and intent that reuse outer
 * names. As a NetworkCall.MyNetworkCallBack, this activity supplies the request builder for each
 * call through getAPIB and receives each reply through SuccessCallBack or ErrorCallBack. Requests
 * and replies are tied together only by the apitype string.
 */
@Suppress("NAME_SHADOWING")
class WebViewActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {

    /**
     * The "extra" bundle from the starting intent, set in initViews. Its keys pick which content
     * branch runs, and a "checkOutUrl" key also makes the back arrow, the toolbar back views and
     * onBackPressed ask before leaving.
     */
    internal var c: Bundle? = null
    var ll_back: LinearLayout? = null
    var text_toolbar: TextView? = null
    /**
     * Created in initViews with this activity as both context and callback. It must exist before
     * the poll timer's first tick, before callbackDelay() and before any content fetch, because
     * each of them calls NetworkAPICall on it.
     */
    lateinit var nc: NetworkCall
    internal lateinit var toolbar: Toolbar
    /**
     * Base for the relative site paths in initViews. Paths such as "travel/flights/" are appended
     * with no separator, so the base has to keep its trailing slash.
     */
    var APP_URL = "https://www.vendor.example/"
    /**
     * Read from the "order_id" extra, and only in the checkout branch. getAPIB puts it into the
     * JSON body of every order-details POST as "order_id".
     */
    var order_ID: String? = null
    /**
     * Becomes "payment" only in the checkout branch. callbackDelay() and onPageFinished check it,
     * and for any other screen it stays "".
     */
    internal var type = ""
    /**
     * Reset to "" in initViews and replaced only in the checkout branch from the "callingClass"
     * extra. Compared with Const.FROM_PAYMENT_ACTIVITY when deciding whether the WebView may
     * follow a link and whether back is allowed, and compared with "" before clearing the cart
     * when a payment page finishes.
     */
    private var callingClass: String? = ""
    /**
     * Body text of the "link" branch after returnsubstring's "[...]" parts have been removed. It
     * is kept in a field so the emptiness check after the try block sees the stripped value.
     */
    var bodydata: String? = ""
    var card_toolbar: CardView? = null
    var iv_cart: ImageView? = null
    private var api: API? = null
    private var storedata: StoreData? = null
    private var baseStyle: BaseStyle? = null
    /**
     * Checkout countdown, created only by timecounter(). successpopup, failurpopup and the confirm
     * button of canclepopup dereference it with !!, so they rely on the checkout branch having
     * started it.
     */
    var timer: CountDownTimer? = null
    var iv_back: ImageView? = null
    /**
     * Body and URL of the most recent order-details request. They are attached to Crashlytics when
     * a pages or blogs entry fails to parse.
     */
    private var request = ""
    private var requestUrl = ""
    // Blogdata
    internal lateinit var blog_product_modelArrayList: ArrayList<BlogProduct>
    internal lateinit var pagedata: ArrayList<PagesData>
    // Blog
    internal lateinit var product: BlogProduct
    /**
     * Assigned only in SuccessCallBack from an order-details reply. It must not be read before the
     * first successful poll.
     */
    internal lateinit var orderData: Data
    /**
     * Each of these URLs is also the apitype key for its request. getAPIB and SuccessCallBack
     * recognise a pages or blogs call only by matching against these fields, so a field must be
     * set before NetworkAPICall and must not change until the reply arrives.
     */
    var finalapipages = ""
    var finalapiblogs = ""
    private var getContent: String? = ""
    var getContentBlog = ""

    /**
     * Runs the repeating tasks that call finish() after a callback URL is seen. onDestroy cancels
     * it, and a java.util.Timer throws IllegalStateException if a task is scheduled on it after
     * cancel().
     */
    val t = Timer()
    /**
     * Sends the order-details request during checkout. It is cancelled when a final status
     * arrives, when that request fails, or in onDestroy, whichever comes first.
     */
    private val pollTimer = Timer()
    private var extras: Bundle? = null
    private var progressBar: ProgressBar? = null
    /**
     * While it is "show", onPageStarted hides the WebView. onPageFinished sets it to "hide", and
     * showProgress changes it to "show" only when it is "".
     */
    internal var showOrHideWebViewInitialUse: String? = null
    private var collapsing_toolbar_layout: CollapsingToolbarLayout? = null

    /**
     * initViews must run before setUiColor: setUiColor uses text_toolbar, card_toolbar and iv_back
     * with !!, and only initViews looks those views up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.travel_web_view)

        initViews()
        setUiColor()
    }

    /**
     * Installs the toolbar as the action bar and paints the header from the selected store's
     * base_style. Primary color is used for backgrounds, secondary for text and icons. With no
     * store or no base_style, the layout's own colors stay.
     */
    private fun setUiColor() {
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The action bar's own title is cleared so that only the layout's title views show text.
        supportActionBar!!.title = null
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        val text_title = findViewById<View>(R.id.text_title) as AppTextViewMedium

        val selectedStore = SharedPreference.getInstance().selectedStore
        baseStyle = selectedStore?.theme?.base_style
        if (baseStyle != null) {
            val backArrow = ContextCompat.getDrawable(applicationContext, R.mipmap.back)
            // Each color string goes through Helper.colorcodeverify before Color.parseColor, which
            // throws IllegalArgumentException on a string it cannot parse.
            backArrow!!.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            supportActionBar!!.setHomeAsUpIndicator(backArrow)
            text_title.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            findViewById<TextView>(R.id.view_timer)!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            toolbar.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            iv_back!!.setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)), PorterDuff.Mode.SRC_IN)

            // Window.statusBarColor exists from API 21. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS together
            // with clearing FLAG_TRANSLUCENT_STATUS is what makes the window paint that color
            // itself.
            if (Build.VERSION.SDK_INT >= 21) {
                val window = window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color ?: null))
            }

        }

    }


    companion object {
        var title: String = ""

        /** How often a payment's order status is asked for. */
        const val POLL_MS = 5000L
    }

    /**
     * The toolbar home button behaves like back. During checkout it opens canclepopup; otherwise
     * it calls AppCompatActivity's onBackPressed directly, which skips this class's onBackPressed
     * override and its callingClass checks.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home)
        {
            if(c!=null)
            {
                if(c!!.containsKey("checkOutUrl")){
                    canclepopup()
                }else{
                    super.onBackPressed()
                }
            }else{
                super.onBackPressed()
            }
            // Returning true marks the home click as handled, so the superclass does not react to
            // it a second time.
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Looks up the views and builds the NetworkCall. It then sets up the WebView and loads exactly
     * one kind of content, chosen by the first matching key of the "extra" bundle. The order of
     * the else-if chain decides which key wins when several are present.
     */
    private fun initViews() {
        api = API.getInstance()
        card_toolbar = findViewById(R.id.card_toolbar)
        iv_back = findViewById(R.id.iv_back)
        ll_back = findViewById(R.id.ll_back)
        iv_cart = findViewById(R.id.iv_cart)

        // The cart icon from the shared toolbar layout is never shown on this screen.
        iv_cart!!.visibility = View.GONE

        // The back icon and its surrounding layout share one rule: confirm first during checkout,
        // otherwise go back through the superclass.
        iv_back!!.setOnClickListener(View.OnClickListener {
            if (c != null && c!!.containsKey("checkOutUrl")) {
                canclepopup()
            } else {
                super.onBackPressed()
            }
        })

        ll_back!!.setOnClickListener(View.OnClickListener {
            if (c != null && c!!.containsKey("checkOutUrl")) {
                canclepopup()
            } else {
                super.onBackPressed()
            }
        })

        text_toolbar = findViewById(R.id.text_toolbar)
        // When no store is selected, storedata stays null. The request-based URL override and
        // onPageFinished check it for null, while the String-based override uses storedata!!.
        if (SharedPreference.getInstance().selectedStore != null) {
            storedata = SharedPreference.getInstance().selectedStore!!
        }

        // The same object is passed as Context and as MyNetworkCallBack, which is why getAPIB and
        // SuccessCallBack receive every request this screen makes.
        nc = NetworkCall(this, this)
        callingClass = ""

        val webView = findViewById<WebView>(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true

        // Cache, form data and history are cleared and LOAD_NO_CACHE is set, so every opening
        // fetches pages fresh instead of from the cache.
        webView.clearCache(true)
        webView.settings.setDefaultZoom(WebSettings.ZoomDensity.FAR)
        webView.clearFormData()
        webView.clearHistory()
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webView.webViewClient = CustomWebViewClient()
        webView.isHorizontalScrollBarEnabled = false
        // Multiple windows are allowed, but the empty WebChromeClient set below keeps the default
        // onCreateWindow, which returns false, so no new window is created for window.open or
        // target links.
        webView.settings.setSupportMultipleWindows(true)
        webView.isVerticalScrollBarEnabled = false
        // Compatibility mode lets an HTTPS page load some insecure subresources, such as images,
        // that the strict default mode would block.
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        webView.settings.loadsImagesAutomatically = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.overScrollMode = View.OVER_SCROLL_NEVER
        webView.webChromeClient = object : WebChromeClient() {}
        // c!! assumes every caller passes an "extra" bundle; without one, initViews throws here.
        c = intent.getBundleExtra("extra")
        extras = c
        // The toolbar title is the "slug" extra with HTML entities decoded through HtmlCompat. A
        // missing "type" counts as not "Blog", because String?.equals returns false for null, so
        // the title is then set too.
        val title = c!!.getString("slug") ?: ""
        if (!c!!.getString("type").equals("Blog",ignoreCase = false)) {
            findViewById<AppTextViewMedium>(R.id.toolbar_title).text = HtmlCompat.fromHtml(title.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
            text_toolbar!!.text = HtmlCompat.fromHtml(title.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
        }

        // Fixed-path keys: only the presence of the key matters, not its value, and each key loads
        // a path under APP_URL.
        if (c!!.containsKey("Accommodation")) {
            webView.loadUrl(APP_URL + "travel/accommodation/")

        } else if (c!!.containsKey("Car_Rentals")) {
            webView.loadUrl(APP_URL + "travel/car-rentals/")

        } else if (c!!.containsKey("Flights")) {
            webView.loadUrl(APP_URL + "travel/flights/")

        } else if (c!!.containsKey("Tours")) {
            webView.loadUrl(APP_URL + "travel/tours/")

        } else if (c!!.containsKey("Transport")) {
            webView.loadUrl(APP_URL + "travel/transport/")

        } else if (c!!.containsKey("Travel_Necessities")) {
            webView.loadUrl(APP_URL + "travel/travel-necessities/")

        } else if (c!!.containsKey("BLOG")) {
            webView.loadUrl(APP_URL + "blog/")

        } else if (c!!.containsKey("loadExternalContent")) {
            webView.loadUrl(c!!.getString("loadExternalContent"))
        }else if (c!!.containsKey("loadCMSContent")) {
            webView.loadUrl(c!!.getString("loadCMSContent"))
        }
        else if (c!!.containsKey("aboutUs")) {
            webView.loadUrl(APP_URL + "about-sample-person-sample-town")

        } else if (c!!.containsKey("checkOutUrl")) {
            timecounter()
            if (intent.getBundleExtra("extra") != null) {
                val mPostData = intent.getBundleExtra("extra")
                callingClass = mPostData!!.getString("callingClass")
                order_ID = mPostData.getString("order_id")
            }
            // The first poll runs after POLL_MS and then every POLL_MS (5000 ms, so at 5 s, 10 s,
            // 15 s and so on). TimerTask runs on a background thread, so the call is posted to the
            // UI thread, and the isFinishing check stops requests once the screen is closing.
            pollTimer.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    runOnUiThread { if (!isFinishing) nc.NetworkAPICall(api!!.API_ORDER_DETAILS, false, Const.POST, JsonObject()) }
                }
            }, POLL_MS, POLL_MS)
            webView.loadUrl(c!!.getString("checkOutUrl"))
            // Setting type after loadUrl still works, because loadUrl only queues the load: the
            // page callbacks that read type run later on the UI thread, after initViews has
            // returned.
            type = "payment"

        } else if (c!!.containsKey("termsAndConditions")) {
            webView.loadUrl("https://www.vendor.example/terms-conditions/")

        }
        else if (c!!.containsKey("my-account")) {
            webView.loadUrl("https://www.vendor.example/my-account/")

        }
        else if (c!!.containsKey("checkout")) {
            webView.loadUrl("https://www.vendor.example/checkout/")

        }
        else if (c!!.containsKey("cart")) {
            webView.loadUrl("https://www.vendor.example/cart/")

        }
        else if (c!!.containsKey("terms-conditions")) {
            webView.loadUrl("https://www.vendor.example/terms-conditions/")

        }
        else if (c!!.containsKey("shop")) {
            webView.loadUrl("https://www.vendor.example")

        } else if(c!!.containsKey("blogs")) {
            text_toolbar!!.visibility=View.GONE

            // Banner ad: only the first entry of page_or_blog_detail_page_ads is used, only when
            // the toggle is 1, and its ad_position "top" or "bottom" picks the container. Any null
            // along the chain throws and is caught, so missing monetization settings simply mean
            // no ad.
            try {
                if(SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!=null){
                    if(SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.page_or_blog_detail_page_toggle!=null&&SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.page_or_blog_detail_page_toggle==1){
                        if(SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.page_or_blog_detail_page_ads!![0].ad_position.equals("top")){
                            val adView = AdView(this)
                            adView.adSize = AdSize.BANNER
                            adView.adUnitId =
                                    SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.page_or_blog_detail_page_ads!![0].ad_unit_id
                            findViewById<RelativeLayout>(R.id.adViewTop).addView(adView)
                            val adRequest = AdRequest.Builder()
                                    .build()
                            adView.loadAd(adRequest)
                        }
                        else if(SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.page_or_blog_detail_page_ads!![0].ad_position.equals("bottom")){
                            val adView = AdView(this)
                            adView.adSize = AdSize.BANNER
                            adView.adUnitId =
                                    SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.page_or_blog_detail_page_ads!![0].ad_unit_id
                            findViewById<RelativeLayout>(R.id.adViewBottom).addView(adView)
                            val adRequest = AdRequest.Builder()
                                    .build()
                            adView.loadAd(adRequest)
                        }
                    }
                }
            }
            catch (e:Exception){
                e.printStackTrace()
            }



            // Every null in the settings chain is replaced by a default object, and a missing flag
            // by the Int 0. Flag "1" skips this block and loads the "blogs" URL below. Flag "0"
            // renders inline with links removed. Any other value, including the Int 0, never
            // equals either string, so for example a missing flag renders inline with links kept;
            // both inline paths then return.
            if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0) != "1") {
                if (!(((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0).equals(null)) {
                    if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0) == "0") {
                        // With a page_id and an empty body, the post is fetched from API_BLOGS,
                        // and SuccessCallBack renders it from the reply.
                        if (c!!.containsKey("page_id")) {

                            if (c!!.getString("body")!!.isEmpty()) {

                                // For example, page_id "42" gives API_BLOGS + "?include[]=42". The
                                // URL is stored in finalapiblogs before the call so that getAPIB
                                // and SuccessCallBack can recognise it.
                                finalapiblogs = api!!.API_BLOGS + "?" + "include[]=" + c!!.getString("page_id").toString()

                                nc.NetworkAPICall(finalapiblogs, false, Const.GET, JsonObject())
                            }

                        } else {

                            // The date extra's "T" between the date part and the time part becomes
                            // a space before Helper.ChangeDateToString formats it. A blank date
                            // leaves Day empty.
                            var Day = ""
                            if (c!!.getString("date")!!.isNotBlank()) {
                                Day = Helper.ChangeDateToString(c!!.getString("date")!!.replace("T", " "))
                            }
                            // Each "[...]" part found by returnsubstring is removed from the body,
                            // and every occurrence of each part is replaced.
                            var BodaData = c!!.getString("body")!!
                            for (value in returnsubstring(BodaData)) {
                                BodaData = BodaData.replace(value, "")
                            }

                            // A non-blank "image" extra adds a full-width image 225 px high,
                            // followed by a spacer paragraph, above the body.
                            var Images = ""
                            if (!c!!.getString("image").isNullOrBlank()) {
                                Images = ("<p><img class=\"alignnone size-medium wp-image-2636\" src=\""
                                        + c!!.getString("image")
                                        + "\" alt=\"alt text\" width=\"100%\" height=\"225\" /></p>\n<p>&nbsp;</p>\n")
                            }


                            Log.e("bodydata ",BodaData)

                            // Videos get a third of the screen width minus 10 px, for example 1080
                            // px wide gives 350 px. The body font size in px is whatever
                            // Helper.getPixelsForDp(resources, 5) returns.
                            val display = windowManager.defaultDisplay
                            val outMetrics = DisplayMetrics()
                            display.getMetrics(outMetrics)
                            val width =
                                (outMetrics.widthPixels / 3) - 10

                            val mWidth = Helper.getPixelsForDp(resources, 5)
                            // Every branch of this hyperlink check builds the same page: a style
                            // block, then the slug as heading, the date, the image and the body.
                            // Here the result is decided by the web-view-interface flag being "0",
                            // not by the hyperlink flag.
                            if( SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool =="1"
                                ) {
                                if( SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool =="1"
                                    ) {
                                    // replace("href", "h") turns each href attribute into an
                                    // attribute named h, so the links have no target. The regex
                                    // then removes any "[...]" spans that are still left.
                                    BodaData =
                                        "<html>" + "<head><style>" + "@font-face{font-family:Poppins-Light; src: url('file:///android_asset/fonts/Poppins-Light.ttf');}" + ".wp-video-shortcode video{width:" + width + "px" + " !important;}" +
                                                "a{text-decoration:none !important;color: #192f6b;} " +
                                                "video{width:" + width + "px" + " !important;}" +
                                                "td{max-width: 100% !important; height:auto;}" +
                                                "table{max-width: 100% !important; height:auto;}" +
                                                "tbody{max-width: 100% !important; height:auto; }" +
                                                "img{max-width:100% !important;height:auto}" +
                                                "image{width:100% !important;height:auto}" +
                                                "object{max-width:100%;height:auto}" +
                                                "iframe{width:100% !important;}" +
                                                "object{max-width: 100% !important;height:auto;}" +
                                                "body{font-family:Poppins-Light !important;font-weight: Light;color: #333333;font-size:" + mWidth + "px !important;margin:20px;}" +
                                                "ul{padding-left:15px!important}" +
                                                "div{max-width: 100%;height: auto;}" +
                                                "</style></head>" +
                                                "<body>" +
                                                "<h3 class=\"entry-title\">" + c!!.getString("slug") + "</h3>" + "<span class=\"published\">" +
                                                Day + "</span>" + Images + "<div class=\"bodydata\">" +
                                                (BodaData).replace("href".toRegex(), "h").replace("\\[[^\\]]+\\]".toRegex(), "") +
                                                "</div>" +
                                                "</body>" +
                                                "</html>"


                                } else  if( SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool =="") {
                                    BodaData =
                                        "<html>" + "<head><style>" + "@font-face{font-family:Poppins-Light; src: url('file:///android_asset/fonts/Poppins-Light.ttf');}" + ".wp-video-shortcode video{width:" + width + "px" + " !important;}" +
                                                "a{text-decoration:none !important;color: #192f6b;} " +
                                                "video{width:" + width + "px" + " !important;}" +
                                                "td{max-width: 100% !important; height:auto;}" +
                                                "table{max-width: 100% !important; height:auto;}" +
                                                "tbody{max-width: 100% !important; height:auto; }" +
                                                "img{max-width:100% !important;height:auto}" +
                                                "image{width:100% !important;height:auto}" +
                                                "object{max-width:100%;height:auto}" +
                                                "iframe{width:100% !important;}" +
                                                "object{max-width: 100% !important;height:auto;}" +
                                                "body{font-family:Poppins-Light !important;font-weight: Light;color: #333333;font-size:" + mWidth + "px !important;margin:20px;}" +
                                                "ul{padding-left:15px!important}" +
                                                "div{max-width: 100%;height: auto;}" +
                                                "</style></head>" +
                                                "<body>" +
                                                "<h3 class=\"entry-title\">" + c!!.getString("slug") + "</h3>" + "<span class=\"published\">" +
                                                Day + "</span>" + Images + "<div class=\"bodydata\">" +
                                                (BodaData).replace("href".toRegex(), "h").replace("\\[[^\\]]+\\]".toRegex(), "") +
                                                "</div>" +
                                                "</body>" +
                                                "</html>"

                                } else {
                                    BodaData =
                                        "<html>" + "<head><style>" + "@font-face{font-family:Poppins-Light; src: url('file:///android_asset/fonts/Poppins-Light.ttf');}" + ".wp-video-shortcode video{width:" + width + "px" + " !important;}" +
                                                "a{text-decoration:none !important;color: #192f6b;} " +
                                                "video{width:" + width + "px" + " !important;}" +
                                                "td{max-width: 100% !important; height:auto;}" +
                                                "table{max-width: 100% !important; height:auto;}" +
                                                "tbody{max-width: 100% !important; height:auto; }" +
                                                "img{max-width:100% !important;height:auto}" +
                                                "image{width:100% !important;height:auto}" +
                                                "object{max-width:100%;height:auto}" +
                                                "iframe{width:100% !important;}" +
                                                "object{max-width: 100% !important;height:auto;}" +
                                                "body{font-family:Poppins-Light !important;font-weight: Light;color: #333333;font-size:" + mWidth + "px !important;margin:20px;}" +
                                                "ul{padding-left:15px!important}" +
                                                "div{max-width: 100%;height: auto;}" +
                                                "</style></head>" +
                                                "<body>" +
                                                "<h3 class=\"entry-title\">" + c!!.getString("slug") + "</h3>" + "<span class=\"published\">" +
                                                Day + "</span>" + Images + "<div class=\"bodydata\">" +
                                                (BodaData).replace("href".toRegex(), "h").replace("\\[[^\\]]+\\]".toRegex(), "") +
                                                "</div>" +
                                                "</body>" +
                                                "</html>"
                                }
                            } else {
                                BodaData =
                                    "<html>" + "<head><style>" + "@font-face{font-family:Poppins-Light; src: url('file:///android_asset/fonts/Poppins-Light.ttf');}" + ".wp-video-shortcode video{width:" + width + "px" + " !important;}" +
                                            "a{text-decoration:none !important;color: #192f6b;} " +
                                            "video{width:" + width + "px" + " !important;}" +
                                            "td{max-width: 100% !important; height:auto;}" +
                                            "table{max-width: 100% !important; height:auto;}" +
                                            "tbody{max-width: 100% !important; height:auto; }" +
                                            "img{max-width:100% !important;height:auto}" +
                                            "image{width:100% !important;height:auto}" +
                                            "object{max-width:100%;height:auto}" +
                                            "iframe{width:100% !important;}" +
                                            "object{max-width: 100% !important;height:auto;}" +
                                            "body{font-family:Poppins-Light !important;font-weight: Light;color: #333333;font-size:" + mWidth + "px !important;margin:20px;}" +
                                            "ul{padding-left:15px!important}" +
                                            "div{max-width: 100%;height: auto;}" +
                                            "</style></head>" +
                                            "<body>" +
                                            "<h3 class=\"entry-title\">" + c!!.getString("slug") + "</h3>" + "<span class=\"published\">" +
                                            Day + "</span>" + Images + "<div class=\"bodydata\">" +
                                            (BodaData).replace("href".toRegex(), "h").replace("\\[[^\\]]+\\]".toRegex(), "") +
                                            "</div>" +
                                            "</body>" +
                                            "</html>"
                            }

                            // A null base URL gives relative links and images nothing to resolve
                            // against. The font is referenced by an absolute android_asset URL.
                            webView.loadDataWithBaseURL(null, BodaData, "text/html", "UTF-8", null)


                        }

                    } else {
                        // Same fetch rule as above, for the flag values that keep links.
                        if (c!!.containsKey("page_id")) {

                            if (c!!.getString("body")!!.isEmpty()) {

                                finalapiblogs = api!!.API_BLOGS + "?" + "include[]=" + c!!.getString("page_id").toString()

                                nc.NetworkAPICall(finalapiblogs, false, Const.GET, JsonObject())
                            }

                        } else {
                            // Any exception in this path, such as a missing body extra, is caught
                            // here and leaves the WebView empty.
                            try {
                                var Day = ""
                                if (c!!.getString("date")!!.isNotBlank()) {
                                    Day = Helper.ChangeDateToString(c!!.getString("date")!!.replace("T", " "))
                                }
                                var BodaData = c!!.getString("body")!!
                                try {
                                    for (value in returnsubstring(BodaData)) {
                                        BodaData = BodaData.replace(value, "")
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                                var Images = ""
                                if (!c!!.getString("image").isNullOrBlank()) {
                                    Images = ("<p><img class=\"alignnone size-medium wp-image-2636\" src=\""
                                            + c!!.getString("image")
                                            + "\" alt=\"alt text\" width=\"100%\" height=\"225\" /></p>\n<p>&nbsp;</p>\n")
                                }

                                Log.e("bodydata ",BodaData)

                                val display = windowManager.defaultDisplay
                                val outMetrics = DisplayMetrics()
                                display.getMetrics(outMetrics)
                                val width =
                                    (outMetrics.widthPixels / 3) - 10

                                val mWidth = Helper.getPixelsForDp(resources, 5)
                                // the body is used as is here, links are kept
                                if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "1"
                                    && SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "1") {
                                    BodaData =
                                        "<html>" + "<head><style>" + "@font-face{font-family:Poppins-Light; src: url('file:///android_asset/fonts/Poppins-Light.ttf');}" + ".wp-video-shortcode video{width:" + width + "px" + " !important;}" +
                                                "a{text-decoration:none !important;color: #192f6b;} " +
                                                "video{width:" + width + "px" + " !important;}" +
                                                "td{max-width: 100% !important; height:auto;}" +
                                                "table{max-width: 100% !important; height:auto;}" +
                                                "tbody{max-width: 100% !important; height:auto; }" +
                                                "img{max-width:100% !important;height:auto}" +
                                                "image{width:100% !important;height:auto}" +
                                                "object{max-width:100%;height:auto}" +
                                                "iframe{width:100% !important;}" +
                                                "object{max-width: 100% !important;height:auto;}" +
                                                "body{font-family:Poppins-Light !important;font-weight: Light;color: #333333;font-size:" + mWidth + "px !important;margin:20px;}" +
                                                "ul{padding-left:15px!important}" +
                                                "div{max-width: 100%;height: auto;}" +
                                                "</style></head>" +
                                                "<body>" +
                                                "<h3 class=\"entry-title\">" + c!!.getString("slug") + "</h3>" + "<span class=\"published\">" +
                                                Day + "</span>" + Images + "<div class=\"bodydata\">" +
                                                BodaData +
                                                "</div>" +
                                                "</body>" +
                                                "</html>"
                                } else if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == ""
                                    && SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "") {
                                    BodaData =
                                        "<html>" + "<head><style>" + "@font-face{font-family:Poppins-Light; src: url('file:///android_asset/fonts/Poppins-Light.ttf');}" + ".wp-video-shortcode video{width:" + width + "px" + " !important;}" +
                                                "a{text-decoration:none !important;color: #192f6b;} " +
                                                "video{width:" + width + "px" + " !important;}" +
                                                "td{max-width: 100% !important; height:auto;}" +
                                                "table{max-width: 100% !important; height:auto;}" +
                                                "tbody{max-width: 100% !important; height:auto; }" +
                                                "img{max-width:100% !important;height:auto}" +
                                                "image{width:100% !important;height:auto}" +
                                                "object{max-width:100%;height:auto}" +
                                                "iframe{width:100% !important;}" +
                                                "object{max-width: 100% !important;height:auto;}" +
                                                "body{font-family:Poppins-Light !important;font-weight: Light;color: #333333;font-size:" + mWidth + "px !important;margin:20px;}" +
                                                "ul{padding-left:15px!important}" +
                                                "div{max-width: 100%;height: auto;}" +
                                                "</style></head>" +
                                                "<body>" +
                                                "<h3 class=\"entry-title\">" + c!!.getString("slug") + "</h3>" + "<span class=\"published\">" +
                                                Day + "</span>" + Images + "<div class=\"bodydata\">" +
                                                BodaData +
                                                "</div>" +
                                                "</body>" +
                                                "</html>"
                                } else {
                                    BodaData =
                                        "<html>" + "<head><style>" + "@font-face{font-family:Poppins-Light; src: url('file:///android_asset/fonts/Poppins-Light.ttf');}" + ".wp-video-shortcode video{width:" + width + "px" + " !important;}" +
                                                "a{text-decoration:none !important;color: #192f6b;} " +
                                                "video{width:" + width + "px" + " !important;}" +
                                                "td{max-width: 100% !important; height:auto;}" +
                                                "table{max-width: 100% !important; height:auto;}" +
                                                "tbody{max-width: 100% !important; height:auto; }" +
                                                "img{max-width:100% !important;height:auto}" +
                                                "image{width:100% !important;height:auto}" +
                                                "object{max-width:100%;height:auto}" +
                                                "iframe{width:100% !important;}" +
                                                "object{max-width: 100% !important;height:auto;}" +
                                                "body{font-family:Poppins-Light !important;font-weight: Light;color: #333333;font-size:" + mWidth + "px !important;margin:20px;}" +
                                                "ul{padding-left:15px!important}" +
                                                "div{max-width: 100%;height: auto;}" +
                                                "</style></head>" +
                                                "<body>" +
                                                "<h3 class=\"entry-title\">" + c!!.getString("slug") + "</h3>" + "<span class=\"published\">" +
                                                Day + "</span>" + Images + "<div class=\"bodydata\">" +
                                                BodaData +
                                                "</div>" +
                                                "</body>" +
                                                "</html>"
                                }

                                // Same loading as in the "0" path, but the body keeps its href
                                // attributes.
                                webView.loadDataWithBaseURL(null, BodaData, "text/html", "UTF-8", null)
                            } catch (e: Exception) {
                            }
                        }
                    }
                    // Both inline paths end here, so the URL load and the touch settings below are
                    // skipped.
                    return
                }
            }

            // Reached only when the web-view-interface flag is "1": the post's own URL is loaded
            // as a live page.
            webView.loadUrl(c!!.getString("blogs"))

            // Turning off clicks, focus and long-press happens only when both the hyperlink flag
            // and the form-input flag are "0". Every other combination, including both being "",
            // leaves the WebView interactive.
            if( SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool =="0" && SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_form_inputs_on_web_view_bool == "0"){
                webView.isLongClickable = false
                webView.isFocusableInTouchMode = false
                webView.isClickable = false
                webView.isFocusable = false

            }
            else if( SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool =="" && SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_form_inputs_on_web_view_bool == ""){
                webView.isLongClickable = true
                webView.isFocusableInTouchMode = true
                webView.isClickable = true
                webView.isFocusable = true

            }
            else {

                webView.isLongClickable = true
                webView.isFocusableInTouchMode = true
                webView.isClickable = true
                webView.isFocusable = true
            }

        } else if(c!!.containsKey("link")){
            text_toolbar!!.visibility=View.GONE

            try {
                if(SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!=null){
                    if(SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.page_or_blog_detail_page_toggle!=null&&SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.page_or_blog_detail_page_toggle==1){
                        if(SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.page_or_blog_detail_page_ads!![0].ad_position.equals("top")){
                            val adView = AdView(this)
                            adView.adSize = AdSize.BANNER
                            adView.adUnitId =
                                    SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.page_or_blog_detail_page_ads!![0].ad_unit_id
                            findViewById<RelativeLayout>(R.id.adViewTop).addView(adView)
                            val adRequest = AdRequest.Builder()
                                    .build()
                            adView.loadAd(adRequest)
                        }
                        else if(SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.page_or_blog_detail_page_ads!![0].ad_position.equals("bottom")){
                            val adView = AdView(this)
                            adView.adSize = AdSize.BANNER
                            adView.adUnitId =
                                    SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.page_or_blog_detail_page_ads!![0].ad_unit_id
                            findViewById<RelativeLayout>(R.id.adViewBottom).addView(adView)
                            val adRequest = AdRequest.Builder()
                                    .build()
                            adView.loadAd(adRequest)
                        }
                    }
                }
            }
            catch (e:Exception){
                e.printStackTrace()
            }


            // Same defaulting as the "blogs" branch. "0" renders the body inline; any other value
            // except "1" loads the link and returns; "1" falls through to the identical load after
            // this block.
            if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0) != "1") {
                if (!(((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0).equals(null)) {
                    if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0) == "0") {
                        try {

                            // A missing body makes the !! throw. The exception is caught, and
                            // bodydata keeps its earlier value, which is "" on a fresh screen.
                            bodydata = c!!.getString("body")!!
                            for (value in returnsubstring(bodydata!!)) {
                                bodydata = bodydata!!.replace(value, "")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        try {
                            // A body that is null, empty or exactly "<p></p>\n" counts as missing,
                            // and the page is then fetched instead of rendered.
                            if (!bodydata.isNullOrEmpty() && !bodydata.equals("<p></p>\n")) {

                                c!!.getString("data")

                                var Day = ""
                                if (!c!!.getString("date").isNullOrBlank()) {
                                    Day = Helper.ChangeDateToString(c!!.getString("date")!!.replace("T", " "))
                                }

                                val display = windowManager.defaultDisplay
                                val outMetrics = DisplayMetrics()
                                display.getMetrics(outMetrics)
                                val width =
                                    (outMetrics.widthPixels / 3) - 10

                                val mWidth = Helper.getPixelsForDp(resources, 5)
                                var body = ""
                                try {
                                    // All branches of these flag checks build the same page, with
                                    // links removed and "[...]" spans stripped. Unlike the blog
                                    // page, there is no heading, date or image.
                                    if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "1"
                                        && SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_form_inputs_on_web_view_bool == "1"
                                    ) {
                                        if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "1" && SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_form_inputs_on_web_view_bool == "1"
                                        ) {

                                            body =
                                                "<html>" + "<head><style>" + "@font-face{font-family:Poppins-Light; src: url('file:///android_asset/fonts/Poppins-Light.ttf');}" + ".wp-video-shortcode video{width:" + width + "px" + " !important;}" +
                                                        "a{text-decoration:none !important;color: #192f6b;} " +
                                                        "video{width:" + width + "px" + " !important;}" +
                                                        "td{max-width: 100% !important; height:auto;}" +
                                                        "table{max-width: 100% !important; height:auto;}" +
                                                        "tbody{max-width: 100% !important; height:auto; }" +
                                                        "img{max-width:100% !important;height:auto}" +
                                                        "image{width:100% !important;height:auto}" +
                                                        "object{max-width:100%;height:auto}" +
                                                        "iframe{width:100% !important;}" +
                                                        "object{max-width: 100% !important;height:auto;}" +
                                                        "body{font-family:Poppins-Light !important;font-weight: Light;color: #333333;font-size:" + mWidth + "px !important;margin:20px;}" +
                                                        "ul{padding-left:15px!important}" +
                                                        "div{max-width: 100%;height: auto;}" +
                                                        "</style></head>" +
                                                        "<body>" +
                                                        "<div class=\"bodydata\">" +
                                                        bodydata!!.replace("href".toRegex(), "h").replace("\\[[^\\]]+\\]".toRegex(), "") +
                                                        "</div>" +
                                                        "</body>" +
                                                        "</html>"


                                        } else if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "") {
                                            body =
                                                "<html>" + "<head><style>" + "@font-face{font-family:Poppins-Light; src: url('file:///android_asset/fonts/Poppins-Light.ttf');}" + ".wp-video-shortcode video{width:" + width + "px" + " !important;}" +
                                                        "a{text-decoration:none !important;color: #192f6b;} " +
                                                        "video{width:" + width + "px" + " !important;}" +
                                                        "td{max-width: 100% !important; height:auto;}" +
                                                        "table{max-width: 100% !important; height:auto;}" +
                                                        "tbody{max-width: 100% !important; height:auto; }" +
                                                        "img{max-width:100% !important;height:auto}" +
                                                        "image{width:100% !important;height:auto}" +
                                                        "object{max-width:100%;height:auto}" +
                                                        "iframe{width:100% !important;}" +
                                                        "object{max-width: 100% !important;height:auto;}" +
                                                        "body{font-family:Poppins-Light !important;font-weight: Light;color: #333333;font-size:" + mWidth + "px !important;margin:20px;}" +
                                                        "ul{padding-left:15px!important}" +
                                                        "div{max-width: 100%;height: auto;}" +
                                                        "</style></head>" +
                                                        "<body>" +
                                                        "<div class=\"bodydata\">" +
                                                        bodydata!!.replace("href".toRegex(), "h").replace("\\[[^\\]]+\\]".toRegex(), "") +
                                                        "</div>" +
                                                        "</body>" +
                                                        "</html>"

                                        } else {
                                            body =
                                                "<html>" + "<head><style>" + "@font-face{font-family:Poppins-Light; src: url('file:///android_asset/fonts/Poppins-Light.ttf');}" + ".wp-video-shortcode video{width:" + width + "px" + " !important;}" +
                                                        "a{text-decoration:none !important;color: #192f6b;} " +
                                                        "video{width:" + width + "px" + " !important;}" +
                                                        "td{max-width: 100% !important; height:auto;}" +
                                                        "table{max-width: 100% !important; height:auto;}" +
                                                        "tbody{max-width: 100% !important; height:auto; }" +
                                                        "img{max-width:100% !important;height:auto}" +
                                                        "image{width:100% !important;height:auto}" +
                                                        "object{max-width:100%;height:auto}" +
                                                        "iframe{width:100% !important;}" +
                                                        "object{max-width: 100% !important;height:auto;}" +
                                                        "body{font-family:Poppins-Light !important;font-weight: Light;color: #333333;font-size:" + mWidth + "px !important;margin:20px;}" +
                                                        "ul{padding-left:15px!important}" +
                                                        "div{max-width: 100%;height: auto;}" +
                                                        "</style></head>" +
                                                        "<body>" +
                                                        "<div class=\"bodydata\">" +
                                                        bodydata!!.replace("href".toRegex(), "h").replace("\\[[^\\]]+\\]".toRegex(), "") +
                                                        "</div>" +
                                                        "</body>" +
                                                        "</html>"
                                        }
                                    } else {
                                        body =
                                            "<html>" + "<head><style>" + "@font-face{font-family:Poppins-Light; src: url('file:///android_asset/fonts/Poppins-Light.ttf');}" + ".wp-video-shortcode video{width:" + width + "px" + " !important;}" +
                                                    "a{text-decoration:none !important;color: #192f6b;} " +
                                                    "video{width:" + width + "px" + " !important;}" +
                                                    "td{max-width: 100% !important; height:auto;}" +
                                                    "table{max-width: 100% !important; height:auto;}" +
                                                    "tbody{max-width: 100% !important; height:auto; }" +
                                                    "img{max-width:100% !important;height:auto}" +
                                                    "image{width:100% !important;height:auto}" +
                                                    "object{max-width:100%;height:auto}" +
                                                    "iframe{width:100% !important;}" +
                                                    "object{max-width: 100% !important;height:auto;}" +
                                                    "body{font-family:Poppins-Light !important;font-weight: Light;color: #333333;font-size:" + mWidth + "px !important;margin:20px;}" +
                                                    "ul{padding-left:15px!important}" +
                                                    "div{max-width: 100%;height: auto;}" +
                                                    "</style></head>" +
                                                    "<body>" +
                                                    "<div class=\"bodydata\">" +
                                                    bodydata!!.replace("href".toRegex(), "h").replace("\\[[^\\]]+\\]".toRegex(), "") +
                                                    "</div>" +
                                                    "</body>" +
                                                    "</html>"
                                    }
                                } catch (e: Exception) {
                                    // If building the page throws, an empty document is loaded
                                    // instead.
                                    body = ""
                                    e.printStackTrace()
                                }


                                webView.loadDataWithBaseURL(null, body, "text/html", "UTF-8", null)
                            } else {
                                // nothing usable in the extras, fetch the page instead: by its id, or else by the slug its link ends in
                                finalapipages = api!!.API_GET_PAGES + "?" + (c!!.getString("page_id")?.let { "include[]=$it" } ?: "slug=" + Uri.parse(c!!.getString("link")).lastPathSegment)
                                nc.NetworkAPICall(finalapipages, false, Const.GET, JsonObject())
                            }
                        } catch (e: Exception) {
                        }
                        // Both the inline page and the fetch return here, so the link URL is not
                        // loaded on top of them.
                        return
                    }

                    // For flag values other than "0" and "1", the link is loaded as a live page.
                    webView.loadUrl(c!!.getString("link"))
                    // If reading the settings throws, the WebView is left fully interactive.
                    try {
                        if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "0" && SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_form_inputs_on_web_view_bool == "0") {
                            webView.isLongClickable = false
                            webView.isFocusableInTouchMode = false
                            webView.isClickable = false
                            webView.isFocusable = false
                        } else if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "" && SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_form_inputs_on_web_view_bool == "") {
                            webView.isLongClickable = true
                            webView.isFocusableInTouchMode = true
                            webView.isClickable = true
                            webView.isFocusable = true
                        } else {
                            webView.isLongClickable = true
                            webView.isFocusableInTouchMode = true
                            webView.isClickable = true
                            webView.isFocusable = true
                        }
                    } catch (e: Exception) {
                        webView.isLongClickable = true
                        webView.isFocusableInTouchMode = true
                        webView.isClickable = true
                        webView.isFocusable = true
                    }
                    // Applies the same rule a second time: both flags "0" turns off touch, focus
                    // and long-press, and every other combination turns them on.
                    if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "0" && SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_form_inputs_on_web_view_bool == "0") {
                        webView.isLongClickable = false
                        webView.isFocusableInTouchMode = false
                        webView.isClickable = false
                        webView.isFocusable = false
                    } else if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "0" && SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_form_inputs_on_web_view_bool == "0") {
                        webView.isLongClickable = true
                        webView.isFocusableInTouchMode = true
                        webView.isClickable = true
                        webView.isFocusable = true
                    } else {
                        webView.isLongClickable = true
                        webView.isFocusableInTouchMode = true
                        webView.isClickable = true
                        webView.isFocusable = true
                    }
                    return
                }
            }

            // Reached when the web-view-interface flag is "1": the link loads as a live page, with
            // the same two passes of touch settings as above.
            webView.loadUrl(c!!.getString("link"))
            try {
                if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "0" && SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_form_inputs_on_web_view_bool == "0") {
                    webView.isLongClickable = false
                    webView.isFocusableInTouchMode = false
                    webView.isClickable = false
                    webView.isFocusable = false
                } else if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "" && SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_form_inputs_on_web_view_bool == "") {
                    webView.isLongClickable = true
                    webView.isFocusableInTouchMode = true
                    webView.isClickable = true
                    webView.isFocusable = true
                } else {
                    webView.isLongClickable = true
                    webView.isFocusableInTouchMode = true
                    webView.isClickable = true
                    webView.isFocusable = true
                }
            } catch (e: Exception) {
                webView.isLongClickable = true
                webView.isFocusableInTouchMode = true
                webView.isClickable = true
                webView.isFocusable = true
            }
            if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "0" && SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_form_inputs_on_web_view_bool == "0") {
                webView.isLongClickable = false
                webView.isFocusableInTouchMode = false
                webView.isClickable = false
                webView.isFocusable = false
            } else if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "0" && SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_form_inputs_on_web_view_bool == "0") {
                webView.isLongClickable = true
                webView.isFocusableInTouchMode = true
                webView.isClickable = true
                webView.isFocusable = true
            } else {
                webView.isLongClickable = true
                webView.isFocusableInTouchMode = true
                webView.isClickable = true
                webView.isFocusable = true
            }
        } else if (c!!.containsKey("custom")) {
            webView.loadUrl(c!!.getString("custom"))
        } else {
            webView.loadUrl(APP_URL + "travel")
        }
    }

    // Collects the "[...]" parts of the text, pairing opening and closing brackets by their order
    fun returnsubstring(bodydata: String): ArrayList<String> {
        // The positions of '[' and ']' are collected in order, and the i-th '[' is paired with the
        // i-th ']'. For "a[b]c[d]" the result is "[b]" and "[d]". For "[a[b]]", the pairs (0,4)
        // and (2,5) give "[a[b]" and "[b]]". substring throws when a paired ']' comes before its
        // '[', as in "]x[".
        val Firstindex = ArrayList<Int>()
        val EndIndex = ArrayList<Int>()
        val updatedname = ArrayList<String>()
        bodydata.forEachIndexed { index, c ->
            if (c.toString() == "[")
                Firstindex.add(index)
            else if (c.toString() == "]")
                EndIndex.add(index)
        }

        // All three branches loop up to the smaller of the two counts, so the extra opening or
        // closing brackets at the end are left unpaired and ignored.
        if (Firstindex.size > EndIndex.size) {
            for (i in 0 until EndIndex.size) {
                val substring = bodydata.substring(Firstindex[i], EndIndex[i] + 1)
                updatedname.add(substring)
            }
        } else if (Firstindex.size < EndIndex.size) {
            for (i in 0 until Firstindex.size) {
                val substring = bodydata.substring(Firstindex[i], EndIndex[i] + 1)
                updatedname.add(substring)
            }
        } else {
            for (i in 0 until Firstindex.size) {
                val substring = bodydata.substring(Firstindex[i], EndIndex[i] + 1)
                updatedname.add(substring)
            }
        }
        return updatedname
    }

    /**
     * NetworkCall asks for a builder for each request. Order details are a POST with the body
     * {"order_id": order_ID} and a 30 s timeout. Pages and blogs use the given method and their
     * stored URL with a 15 s timeout. Any other apitype gets null.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        val apiObj = api!!
        when {
            (apitype == apiObj.API_ORDER_DETAILS) && (method == Const.POST) -> {
                // The body is rebuilt from order_ID on every poll, and the apiRequest argument is
                // not used. Keeping it in request and requestUrl lets later parse errors report it
                // to Crashlytics.
                val j = JsonObject()
                j.addProperty("order_id", order_ID)
                request = j.toString()
                requestUrl = apitype
                Log.e("REQUEST", j.toString())
                return Ion.with(this).load(Const.POST, apiObj.API_ORDER_DETAILS).setTimeout(1000 * 30).setJsonObjectBody(j) as Builders.Any.B
            }

            (apitype == finalapipages) -> return Ion.with(this).load(method, finalapipages).setTimeout(1000 * 15) as Builders.Any.B

            (apitype == finalapiblogs) -> return Ion.with(this).load(method, finalapiblogs).setTimeout(1000 * 15) as Builders.Any.B
        }

        return null
    }

    /**
     * Routes each reply by apitype: order status goes to the payment outcome, pages and blogs are
     * rendered as styled HTML. A pages or blogs reply is recognised only while its URL still
     * matches the stored field.
     */
    @Throws(JSONException::class)
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        val apiObj = api!!
        when {
            (apitype == apiObj.API_ORDER_DETAILS) -> {
                val gson = Helper.getGson(Data::class.java)
                try {
                    orderData = gson.fromJson(jsonstring.toString(), Data::class.java)
                    // The first matching case wins: "cancelled" or "failed" means failure;
                    // "processing" or "completed" means success; otherwise a non-null date_paid
                    // means success. For example, a cancelled order with date_paid set still
                    // counts as a failure. Any other status keeps pollTimer running.
                    when {
                        orderData.status == "cancelled" -> {
                            pollTimer.cancel()
                            failurpopup()

                        }
                        orderData.status == "failed" -> {
                            pollTimer.cancel()
                            failurpopup()
                        }
                        orderData.status == "processing" -> {
                            pollTimer.cancel()
                            successpopup()
                        }
                        orderData.status == "completed" -> {
                            pollTimer.cancel()
                            successpopup()
                        }
                        orderData.date_paid != null -> {
                            pollTimer.cancel()
                            successpopup()
                        }
                        else -> {
                            // Offline payment methods count as successful once the order is on hold
                            if (orderData.payment_method != "") {
                                // For example, status "on-hold" with payment_method "cod" ends in
                                // success, while "on-hold" with any other method keeps polling.
                                if (orderData.payment_method == "bacs" || orderData.payment_method == "cod" || orderData.payment_method == "cheque") {
                                    if (orderData.status == "on-hold") {
                                        pollTimer.cancel()
                                        successpopup()
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            apitype == finalapipages -> {
                // Hides the progress bar and parses each array entry into PagesData. An entry that
                // fails to parse is reported to Crashlytics and skipped, so the remaining entries
                // are still used.
                val progressBar1: ProgressBar = findViewById(R.id.progressBar1)
                progressBar1.visibility = View.GONE
                val gson = Helper.getGson(PagesData::class.java)
                pagedata = ArrayList()
                for (i in 0 until jsonArray.length()) {
                    try {
                        val data: PagesData = gson.fromJson(jsonArray.get(i).toString(), PagesData::class.java)
                        pagedata.add(data)
                    } catch (e: JsonParseException) {
                        e.printStackTrace()
                        Crashlytics.setString("requestUrl", requestUrl)
                        Crashlytics.setString("request", request)
                        Crashlytics.setString("reason", e.message + "---->" + e.cause)
                        Crashlytics.logException(e)
                    }
                }
                try {
                    if (pagedata.isNotEmpty()) {
                        // Only the first page's rendered content is shown. An empty list leaves
                        // the WebView untouched, and any exception while building the page is
                        // ignored.
                        getContent = pagedata[0].content.rendered
                        val displayMetrics = DisplayMetrics()
                        windowManager.defaultDisplay.getMetrics(displayMetrics)
                        var width = 0
                        width = displayMetrics.widthPixels / 3 - 10
                        val fontspecs = Helper.getPixelsForDp(resources, 5)
                        var data = "<html><head>"
                        data += "<style>@font-face{font-family:Poppins-Light;" +
                                " src: url('file:///android_asset/fonts/Poppins-Light.ttf');}"
                        data += ".wp-video-shortcode video{width:" + width + "px" + " !important;}a{text-decoration:none !important;color: #192f6b;}"
                        data += " video{width:" + width + "px" + " !important;}td{max-width: 100% !important; height:auto;}"
                        data += "table{max-width: 100% !important; height:auto;}tbody{max-width: 100% !important; height:auto; }"
                        data += "img{max-width:100% !important;height:auto}image{width:100% !important;height:auto}object{max-width:100%;height:auto}"
                        data += "iframe{width:100% !important;}object{max-width: 100% !important;height:auto;}"
                        data += "body{font-family:Poppins-Light !important;font-weight: Light;" + "color: #333333;" + "font-size:" + fontspecs + "px !important;margin:20px;}"
                        data += "ul{padding-left:15px!important}div{max-width: 100%;height: auto;}</style></head><body>"
                        // Disables links and strips "[...]" shortcodes from the rendered content
                        data += (getContent!!.replace("href".toRegex(), "h").replace("\\[[^\\]]+\\]".toRegex(), ""))
                        data += "</body></html>"
                        val webView = findViewById<WebView>(R.id.webView)
                        webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null)
                    }
                } catch (e: Exception) {
                }
            }
            apitype == finalapiblogs -> {
                // An empty array only hides the progress bar. A parse failure on any entry is
                // reported and returns at once, so nothing is rendered even if other entries were
                // valid.
                val progressBar: ProgressBar = findViewById(R.id.progressBar1)
                progressBar.visibility = View.GONE
                val gson = Helper.getGson(BlogProduct::class.java)
                if (jsonArray.length() != 0) {

                    blog_product_modelArrayList = ArrayList()
                    for (i in 0 until jsonArray.length()) {
                        try {
                            product = gson.fromJson(jsonArray.get(i).toString(), BlogProduct::class.java)
                            blog_product_modelArrayList.add(product)
                        } catch (e: JsonParseException) {
                            e.printStackTrace()
                            Crashlytics.setString("requestUrl", requestUrl)
                            Crashlytics.setString("request", request)
                            Crashlytics.setString("reason", e.message + "---->" + e.cause)
                            Crashlytics.logException(e)
                            return
                        }
                    }
                    try {
                        if (blog_product_modelArrayList.isNotEmpty()) {
                            // The first post supplies the title (entities decoded), the formatted
                            // date, an optional medium image and the content. A null in any of
                            // these makes the !! throw into the empty catch, which leaves the
                            // WebView blank.
                            getContentBlog = blog_product_modelArrayList[0].content!!.rendered!!
                            val title = HtmlCompat.fromHtml(blog_product_modelArrayList[0].title!!.rendered!!, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
                            val week = Helper.ChangeDateToString(blog_product_modelArrayList[0].date!!.replace("T", " "))
                            var bodyData = ""
                            val mediumLargeUrl = blog_product_modelArrayList[0].blog_images!!.medium!!

                            // A blank medium image URL adds no image block, so the header goes
                            // straight from the date to the content.
                            bodyData = if (mediumLargeUrl.isNotBlank()) {
                                bodyData + "<p>" +
                                        "<img class=\"alignnone size-medium wp-image-2636\" src=\"" +
                                        mediumLargeUrl + "" +
                                        "\" alt=\"alt text\" " + "" +
                                        "width=\"100%\" height=\"225\" /></p>" + "\n" + "<p>" + "&nbsp;" + "</p>" + "\n"
                            } else {
                                bodyData + ""
                            }


                            val displayMetrics = DisplayMetrics()
                            windowManager.defaultDisplay.getMetrics(displayMetrics)
                            var width = 0
                            width = displayMetrics.widthPixels / 3 - 10
                            val fontspecs = Helper.getPixelsForDp(resources, 5)
                            var data = "<html><head>"
                            data += "<style>@font-face{font-family:Poppins-Light;" +
                                    " src: url('file:///android_asset/fonts/Poppins-Light.ttf');}"
                            data += ".wp-video-shortcode video{width:" + width + "px" + " !important;}a{text-decoration:none !important;color: #192f6b;}"
                            data += " video{width:" + width + "px" + " !important;}td{max-width: 100% !important; height:auto;}"
                            data += "table{max-width: 100% !important; height:auto;}tbody{max-width: 100% !important; height:auto; }"
                            data += "img{max-width:100% !important;height:auto}image{width:100% !important;height:auto}object{max-width:100%;height:auto}"
                            data += "iframe{width:100% !important;}object{max-width: 100% !important;height:auto;}"
                            data += "body{font-family:Poppins-Light !important;font-weight: Light;" + "color: #333333;" + "font-size:" + fontspecs + "px !important; margin:20px;}"
                            data += "ul{padding-left:15px!important}div{max-width: 100%;height: auto;}</style></head><body>"
                            data += ("<h3 class=\"entry-title\">" + title + "</h3>"
                                    + "<span class=\"published\">" + week + "</span>"
                                    + bodyData + "<div class=\"bodydata\">" + getContentBlog.replace("href".toRegex(), "h").replace("\\[[^\\]]+\\]".toRegex(), "") + "</body></html>")
                            val webView = findViewById<WebView>(R.id.webView)
                            webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null)
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    /**
     * Reacts only to a failed order-details request. Polling stops, and a dialog that cannot be
     * dismissed offers going home or, for non-guest users, viewing orders. Errors from the pages
     * or blogs fetch leave the progress bar and page as they were.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        try {
            // Reacts only to errors from the order status request; errors from
            // any other request are ignored here.
            if (apitype == api!!.API_ORDER_DETAILS) {
                pollTimer.cancel()
                Log.e("ERROR", jsonstring)

                val alertDialog = AlertDialog.Builder(this).create()
                val inflater = layoutInflater
                val promptsView = inflater.inflate(R.layout.payment_fail, findViewById<ViewGroup>(R.id.root))
                val paymentpage_Button = promptsView.findViewById<View>(R.id.goToHome)
                // Home is started with CLEAR_TOP and NEW_TASK. The button itself does not dismiss
                // the dialog or finish this activity.
                paymentpage_Button.setOnClickListener {
                    val intent = Intent(this@WebViewActivity, HomeActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }

                // The orders button is taken in its store button color and text color. It is
                // fetched twice, once as View and once as Button, and both references are hidden
                // for guests.
                val btnView_Orders = promptsView.findViewById<View>(R.id.viewOrdersBtn)
                btnView_Orders.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_color)))
                val viewOrdersButton = promptsView.findViewById<Button>(R.id.viewOrdersBtn)
                viewOrdersButton.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))
                if(SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)){
                    btnView_Orders.visibility = View.GONE
                    viewOrdersButton.visibility = View.GONE
                }

                btnView_Orders.setOnClickListener {
                    val intent = Intent(this@WebViewActivity, MyOrderReplacementActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    val extra = Bundle()
                    // The orders screen receives its flag inside an "extra" bundle, the same key
                    // this activity reads its own options from.
                    extra.putString("iv_back", "yes")
                    intent.putExtra("extra", extra)
                    startActivity(intent)
                }

                alertDialog.setView(promptsView)
                alertDialog.setCanceledOnTouchOutside(false)
                alertDialog.setCancelable(false)
                alertDialog.show()
            }

        } catch (e : Exception){}
    }

    /**
     * During checkout, back opens the cancel confirmation. The terms page always goes back. Other
     * screens go back only when callingClass is Const.FROM_PAYMENT_ACTIVITY or "". Since
     * callingClass changes only in the checkout branch, non-checkout screens always have "" and go
     * back.
     */
    override fun onBackPressed() {
        if(extras!=null) {
            if (extras!!.containsKey("checkOutUrl")) {
                canclepopup()
            } else if (extras!!.containsKey("termsAndConditions")) {
                super.onBackPressed()
            } else {
                if (callingClass == Const.FROM_PAYMENT_ACTIVITY) {
                    super.onBackPressed()
                }
                if (callingClass == "") {
                    super.onBackPressed()
                }
            }
        }else{
            super.onBackPressed()
        }
    }
    /**
     * The substring is compiled as a regular expression, so '.', '?' and similar characters in a
     * callback URL act as patterns; for example "pay.done" also matches "payXdone". The result is
     * true only for exactly one match: "ok" in "/ok/ok" gives false. A null text or an invalid
     * pattern throws.
     */
    fun containsOnce(text: String?, substring: String): Boolean {
        val p = Pattern.compile(substring)
        val m = p.matcher(text)
        return if (m.find()) {
            !m.find() // True only when there is no second match.
        } else {
            false

        }
    }

    /**
     * Asks whether to abandon the payment. Yes stops the countdown and calls AppCompatActivity's
     * onBackPressed directly, so this class's override does not open the dialog again. pollTimer
     * keeps running until onDestroy. The timer!! holds because only checkout screens reach this
     * method.
     */
    fun canclepopup() {
        val builder1 = AlertDialog.Builder(this)
        builder1.setMessage(getString(R.string.cancel_transaction))
        builder1.setIcon(android.R.drawable.ic_dialog_alert)
        builder1.setPositiveButton(getString(R.string.yes)) { dialog, id ->
            timer!!.cancel()

            super@WebViewActivity.onBackPressed()

        }


        // The neutral button only closes the dialog, and polling and the countdown carry on.
        builder1.setNeutralButton(getString(R.string.cancel)) { dialog, _ -> dialog.cancel() }
        val alert11 = builder1.create()
        alert11.setCancelable(false)
        alert11.show()
    }

    /**
     * The isFinishing guard matters because a poll reply, a callbackDelay reply and the countdown
     * can all reach an outcome: the first call finishes the activity, and any later call returns
     * here. The saved cart and its total are cleared before the thanks screen opens.
     */
    fun successpopup() {
        if (isFinishing) return

        timer!!.cancel()
        SharedPreference.getInstance().setCartProductsArrayList(arrayListOf())
        SharedPreference.getInstance().putString(Constants.TOTAL_PRICE_OF_CART, "")
        val intent = Intent(this@WebViewActivity, Activity_Thanks::class.java)
        startActivity(intent)
        finish()
    }

    /**
     * Also clears the saved cart and total on every failure, then opens the payment-fail screen
     * and closes this one. The same isFinishing guard stops a second outcome.
     */
    fun failurpopup() {
        if (isFinishing) return
        timer!!.cancel()
        SharedPreference.getInstance().setCartProductsArrayList(arrayListOf())
        SharedPreference.getInstance().putString(Constants.TOTAL_PRICE_OF_CART, "")
        if (callingClass == "") {
            SharedPreference.getInstance().setCartProductsArrayList(arrayListOf())
            SharedPreference.getInstance().putString(Constants.TOTAL_PRICE_OF_CART, "")
        }

        val intent = Intent(this@WebViewActivity, Activity_paymentfail::class.java)
        startActivity(intent)
        finish()

    }

    /**
     * A callback URL was reached: in a payment, asks the server for the order's status now and gives its
     * answer time to open the result before the screen closes; elsewhere it closes at once.
     */
    private fun callbackDelay(): Long {
        if (type != "payment") return 0
        nc.NetworkAPICall(api!!.API_ORDER_DETAILS, false, Const.POST, JsonObject())
        // Two poll periods, 10000 ms: the finish task waits this long, so the order-details reply
        // requested just above can open the success or fail screen first.
        return POLL_MS * 2
    }

    /**
     * All three timers are stopped so that no queued task calls finish() or sends an order request
     * after destruction. timer is null outside checkout, which is why the safe call is used.
     */
    override fun onDestroy() {
        pollTimer.cancel()
        t.cancel()
        timer?.cancel()
        super.onDestroy()
    }

    /**
     * Counts down 300000 ms (five minutes) in 1000 ms ticks and shows the remainder as minutes and
     * seconds. For example, 125000 ms left gives 2 minutes and 125 − 120 = 5 seconds, shown as
     * "02:05 ". Reaching zero is treated as a failed payment.
     */
    fun timecounter() {

        val txt_timer = findViewById<View>(R.id.view_timer) as TextView
        txt_timer.visibility = View.VISIBLE
        timer = object : CountDownTimer(300000, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                val tickTimerView = findViewById<TextView>(R.id.view_timer)
                val hms = String.format("%02d:%02d ", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)))
                tickTimerView.text = "" + hms
            }

            override fun onFinish() {
                failurpopup()
                timer!!.cancel()

            }
        }
        timer!!.start()
    }

    /**
     * Fully configures the WebView for an arbitrary site, with downloads, zoom, geolocation, a
     * fixed mobile user agent and pop-up handling. It loads the url only when the network is
     * available, otherwise it shows an alert and hides the progress bar.
     */
    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    fun webViewUrlLoading(url: String) {
        request = "GetStoreData"

        val web_view: WebView = findViewById(R.id.webView)
        //An interface that can handle downloads and sends information about the download to the application
        class MyWebViewDownLoadListener : DownloadListener {
            // Each download URL is handed to ACTION_VIEW, unchanged by staticUrl. startActivity
            // throws ActivityNotFoundException when no installed app can open it.
            override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimeType: String?, contentLength: Long) {
                var i = Intent(Intent.ACTION_VIEW)
                var staticUrlNew = staticUrl(url!!)
                i.data = Uri.parse(staticUrlNew)
                startActivity(i)

            }

        }


        //An interface that can handle downloads and sends information about the download to the application
        web_view.setDownloadListener(MyWebViewDownLoadListener())
        web_view.settings.allowFileAccess = true
        web_view.settings.javaScriptEnabled = true
        web_view.settings.useWideViewPort = true
        web_view.settings.loadWithOverviewMode = true
        web_view.settings.domStorageEnabled = true
        web_view.settings.javaScriptCanOpenWindowsAutomatically = true
        web_view.settings.allowContentAccess = true
        web_view.settings.setSupportMultipleWindows(true)
        web_view.settings.loadsImagesAutomatically = true
        web_view.settings.setSupportZoom(true)
        web_view.settings.builtInZoomControls = true
        web_view.settings.displayZoomControls = false
        web_view.isScrollbarFadingEnabled = true
        web_view.webViewClient = CustomWebViewClient()
        web_view.settings.blockNetworkLoads = false
        web_view.settings.blockNetworkImage = false
        web_view.settings.setGeolocationEnabled(true)
        web_view.settings.mediaPlaybackRequiresUserGesture = false
        web_view.settings.setSupportMultipleWindows(true)
        web_view.settings.userAgentString = "Mozilla/5.0 (Linux; Android 6.0; Nexus 5 Build/MRA58N) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/52.0.2743.116 Mobile Safari/537.36"
        web_view.settings.textZoom = 100
        web_view.settings.defaultTextEncodingName = "utf-8"


        // On API 26 and above, Safe Browsing is turned off, and image loading stays on from the
        // setting above. API 19 to 25 loads images automatically, and anything lower does not.
        when {
            Build.VERSION.SDK_INT >= 26 -> {
                if (web_view != null) {
                    web_view.getSettings().setSafeBrowsingEnabled(false)
                }
            }
            Build.VERSION.SDK_INT >= 19 -> if (web_view != null) {
                web_view.getSettings().loadsImagesAutomatically = true
            }
            else -> if (web_view != null) {
                web_view.getSettings().loadsImagesAutomatically = false
            }
        }
        web_view.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {

            }

            // Instead of a new WebView window, the link under the touch, taken from
            // hitTestResult.extra, opens in WebViewDialogue. Returning false tells the WebView
            // that no window was created.
            override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
                Log.e("web_view", view.toString())
                val href = view?.hitTestResult?.extra
                Log.e("web_view_link", href.toString())
                var webViewDialogue = WebViewDialogue(this@WebViewActivity, href)
                webViewDialogue.show()
                return false
            }

        })

        WebView.enableSlowWholeDocumentDraw();
        web_view.setHapticFeedbackEnabled(false)
        web_view.setHorizontalScrollBarEnabled(false)
        web_view.isScrollContainer = true
        web_view.setVerticalScrollBarEnabled(false)
        web_view.setHorizontalFadingEdgeEnabled(false)
        web_view.setVerticalFadingEdgeEnabled(false)
        web_view.setScrollbarFadingEnabled(true)
        // Returning false from the long-click listener lets the WebView's own long-press handling
        // run.
        web_view.setOnLongClickListener { false }
        web_view.isLongClickable = true

        //Network Connectivity Check
        if (Helper.isNetworkAvailable(applicationContext)) {
            web_view.loadUrl(url);
            Log.e("URL_STARTED", url)
        } else {
            Helper.showAlert(this@WebViewActivity, getString(R.string.NO_INTERNET_CONNECTION))
            showProgress(false)
        }
        // Hides the progress bar and reveals the page if the bar is still showing, first after 10
        // s and then every 11.5 s, for pages whose finish callback does not clear it.
        class ShowProgressBarContinuously : TimerTask() {
            override fun run() {
                runOnUiThread {

                    if (progressBar?.visibility == View.VISIBLE) {
                        progressBar?.visibility = View.GONE
                        web_view.visibility = View.VISIBLE
                    }
                }
            }
        }
        Timer().scheduleAtFixedRate(ShowProgressBarContinuously(), 10000, 11500)
    }

    /**
     * Returns the URL unchanged.
     */
    private fun staticUrl(url: String):String{
        return url
    }

    /**
     * Always runs on the UI thread. true shows the progress bar and, only while
     * showOrHideWebViewInitialUse is "", hides the WebView once and marks it "show". false only
     * hides the bar.
     */
    private fun showProgress(boolean: Boolean) {
        runOnUiThread {
            //Progress Bar
            try {
                progressBar = findViewById(R.id.progressBar1)
                if (boolean) {
                    progressBar!!.visibility = View.VISIBLE
                    if (showOrHideWebViewInitialUse == "") {
                        showOrHideWebViewInitialUse = "show"
                        findViewById<WebView>(R.id.webView).visibility = View.INVISIBLE
                    }
                } else {
                    progressBar!!.visibility = View.GONE
                }
            } catch (popup_error: KotlinNullPointerException) {
            }
        }
    }

    /**
     * An inner class, so it can read storedata, callingClass and type, and schedule finish() on t.
     */
    inner class CustomWebViewClient : WebViewClient() {
        /**
         * Sorts the URL against the success and fail callback lists. Matches in both lists let the
         * load go ahead; exactly one success match, or any fail match, hides the page, schedules
         * finish() and blocks the load. With no fail match, the load goes ahead only when both CMS
         * flags are "1" or when callingClass is Const.FROM_PAYMENT_ACTIVITY.
         */
        override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
            Log.e("URL_OVERRIDE", "String" + url);
            val mTerms_conditions : ArrayList<String> = ArrayList();
            val mTerms_conditions1 : ArrayList<String> = ArrayList();
            // storedata!! throws when no store is selected. The fail list is checked only when the
            // success list is not null.
            if (storedata!!.payment_success_callback_urls != null) {
                for (item in storedata!!.payment_success_callback_urls ?: ArrayList()) {
                    if (containsOnce(url, item)) {
                        mTerms_conditions.add(item)
                    }
                }
                for (item in storedata!!.payment_fail_callback_urls ?: ArrayList()) {
                    if (containsOnce(url, item)) {
                        mTerms_conditions1.add(item)
                    }
                }
            } else {
                Toast.makeText(applicationContext, getString(R.string.no_data_match), Toast.LENGTH_SHORT).show()
            }
            // Matches in both lists are left alone, and the WebView loads the URL normally.
            if (mTerms_conditions.isNotEmpty() && mTerms_conditions1.isNotEmpty()) {
                return false
            }
            // Two or more success matches with no fail match do not end here; they reach the link
            // rule in the else branch instead.
            if (mTerms_conditions.size == 1) {
                webView.visibility = View.GONE
                t.scheduleAtFixedRate(object : TimerTask() {
                    override fun run() {
                        runOnUiThread { finish() }
                    }
                }, callbackDelay(), 10000);
            } else {
                if (mTerms_conditions1.size <= 0) {
                    if(SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "1" && SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.cms_settings?.enable_form_inputs_on_web_view_bool == "1"){
                        return false
                    }
                    // true stops the WebView from navigating. So on a screen not opened from the
                    // payment activity, links are followed only when both CMS flags are "1".
                    return callingClass != Const.FROM_PAYMENT_ACTIVITY
                }
                webView.visibility = View.GONE
                t.scheduleAtFixedRate(object : TimerTask() {
                    override fun run() {
                        runOnUiThread { finish() }
                    }
                }, callbackDelay(), 10000);
            }
            return true
        }

        /**
         * Called for the request form of the override. http and https URLs use the String
         * overload's rules. Other schemes, such as tel: or mailto:, open in an app that can handle
         * them when one exists; otherwise an intent: URI's browser_fallback_url is loaded when
         * present.
         */
        override fun shouldOverrideUrlLoading(webview: WebView, request: WebResourceRequest): Boolean {
            Log.e("URL_OVERRIDE", "Request" + request.url.toString());
            if (request.url.toString().startsWith("http")) {
                return shouldOverrideUrlLoading(webview, request.url.toString())
            }

            val uri = Uri.parse(request.url.toString())
            val applicationInfo: PackageManager = this@WebViewActivity.packageManager
            val intent = Intent(Intent.ACTION_VIEW).setData(uri)
            if (intent.resolveActivity(applicationInfo) != null) {
                startActivity(intent)
                return true
            }

            if(request.url.toString().startsWith("intent:")){
                try {
                    //Try to get the "browser_fallback_url"
                    val intent = Intent.parseUri(request.url.toString(), Intent.URI_INTENT_SCHEME)
                    val fallbackUrl = intent.getStringExtra("browser_fallback_url")
                    if (fallbackUrl != null){
                        findViewById<WebView>(R.id.webView).loadUrl(fallbackUrl );
                        return true
                    }
                } catch (e: URISyntaxException) {
                    //not an intent uri
                }
            }

            // The URL is loaded here before the callback checks, so the load is already queued
            // even when the method later returns true.
            webview.loadUrl(request.url.toString());
            val mTerms_conditions : ArrayList<String> = ArrayList();
            val mTerms_conditions1 : ArrayList<String> = ArrayList();
            if (storedata != null) {
                if (storedata!!.payment_success_callback_urls != null) {
                    for (item in storedata!!.payment_success_callback_urls ?: ArrayList()) {
                        if (containsOnce(request.url.toString(), item)) {
                            mTerms_conditions.add(item)
                        }
                    }
                    for (item in storedata!!.payment_fail_callback_urls ?: ArrayList()) {
                        if (containsOnce(request.url.toString(), item)) {
                            mTerms_conditions1.add(item)
                        }
                    }
                } else {
                    Toast.makeText(applicationContext, getString(R.string.no_data_match), Toast.LENGTH_SHORT).show()
                }
            }
            if (mTerms_conditions.isNotEmpty() && mTerms_conditions1.isNotEmpty()) {
                return false
            }
            // Any callback match (but not matches in both lists) hides the page and schedules
            // finish(). With no match at all, the same link rule as in the String overload
            // applies.
            if (!(mTerms_conditions.isEmpty() && mTerms_conditions1.isEmpty())){
                if (mTerms_conditions.size > 0) {
                    webview.visibility = View.GONE
                    t.scheduleAtFixedRate(object : TimerTask() {
                        override fun run() {
                            runOnUiThread { finish() }
                        }
                    }, callbackDelay(), 10000);
                }else if (mTerms_conditions1.size > 0){
                    webview.visibility = View.GONE
                    t.scheduleAtFixedRate(object : TimerTask() {
                        override fun run() {
                            runOnUiThread { finish() }
                        }
                    }, callbackDelay(), 10000);
                }
            }else{
                if(SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "1" && SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.cms_settings?.enable_form_inputs_on_web_view_bool == "1"){
                    return false
                }
                return callingClass != Const.FROM_PAYMENT_ACTIVITY
            }
            return true;
        }

        /**
         * Keeps the page hidden while it loads after showProgress has marked it "show", so only
         * finished pages are seen.
         */
        override fun onPageStarted(webview: WebView, url: String, favicon: Bitmap?) {
            Log.e("URL_STARTED", url);
            if(showOrHideWebViewInitialUse == "show") {
                webview.visibility = View.INVISIBLE
            }
        }

        /**
         * These overrides only pass on to WebViewClient's defaults.
         */
        override fun onLoadResource(view: WebView?, url: String?) {
            super.onLoadResource(view, url);
        }

        override fun onReceivedClientCertRequest(view: WebView?, request: ClientCertRequest?) {
            super.onReceivedClientCertRequest(view, request);
        }

        override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
            return super.onRenderProcessGone(view, detail);
        }

        /**
         * After each page, scripts remove the site's header, footer, sidebar, product search and
         * review widgets. Each runs as a separate javascript: load, so a selector that finds
         * nothing fails only inside its own script and the others still run.
         */
        override fun onPageFinished(view: WebView, url: String) {
            //Hiding frontview(header,footer,sidebar)
            view.loadUrl("javascript:(function() { var head = document.getElementsByClassName('et_pb_widget woocommerce widget_product_search')[0];head.parentNode.removeChild(head);})()")
            view.loadUrl("javascript:(function() { var head = document.getElementsByClassName('et_pb_widget woocommerce widget_recent_reviews')[0];head.parentNode.removeChild(head);})()")
            view.loadUrl("javascrip ;'  t:(function() { var head = document.getElementsByClassName('et_pb_widget widget_execphp')[0];head.parentNode.removeChild(head);})()")
            view.loadUrl("javascript:(function() { var head = document.getElementsByTagName('header')[0];head.parentNode.removeChild(head);})()")
            view.loadUrl("javascript:(function() { var head = document.getElementsByTagName('footer')[0];head.parentNode.removeChild(head);})()")
            view.loadUrl("javascript:(function() { var head = document.getElementsById('sidebar')[0];head.parentNode.removeChild(head);})()")
            view.loadUrl("javascript:(function() { var head = document.getElementsById('header')[0];head.parentNode.removeChild(head);})()")
            view.loadUrl("javascript:(function() { var head = document.getElementsByClassName('header')[0];head.parentNode.removeChild(head);})()")
            view.loadUrl("javascript:(function() { var head = document.getElementsById('footer')[0];head.parentNode.removeChild(head);})()")
            view.loadUrl("javascript:(function() { var head = document.getElementsByClassName('footer')[0];head.parentNode.removeChild(head);})()")
            view.loadUrl("javascript:(function() { var head = document.getElementsById('.header')[0];head.parentNode.removeChild(head);})()")
            view.loadUrl("javascript:(function() { var head = document.getElementsByClassName('.header')[0];head.parentNode.removeChild(head);})()")
            view.loadUrl("javascript:(function() { var head = document.getElementsById('.footer')[0];head.parentNode.removeChild(head);})()")
            view.loadUrl("javascript:(function() { var head = document.getElementsByClassName('.footer')[0];head.parentNode.removeChild(head);})()")
            view.loadUrl("javascript:(function() { var head = document.getElementsById('#header')[0];head.parentNode.removeChild(head);})()")
            view.loadUrl("javascript:(function() { var head = document.getElementsByClassName('#header')[0];head.parentNode.removeChild(head);})()")
            view.loadUrl("javascript:(function() { var head = document.getElementsById('#footer')[0];head.parentNode.removeChild(head);})()")
            view.loadUrl("javascript:(function() { var head = document.getElementsByClassName('#footer')[0];head.parentNode.removeChild(head);})()")
            view.loadUrl("javascript:(function() { document.getElementsByClassName('sidebar')[0].style.display='none'; })()")
            view.loadUrl("javascript:(function() { document.getElementById('sidebar').style.display='none';})()")
            view.loadUrl("javascript:(function() { document.getElementsByClassName('.sidebar')[0].style.display='none'; })()")
            view.loadUrl("javascript:(function() { document.getElementById('.sidebar').style.display='none';})()")
            view.loadUrl("javascript:(function() { document.getElementsByClassName('#sidebar')[0].style.display='none'; })()")
            view.loadUrl("javascript:(function() { document.getElementById('#sidebar').style.display='none';})()")


            // Repeats the callback matching for the finished URL. When at least one list is empty,
            // exactly one success match or any fail match hides the page and schedules finish();
            // matches in both lists do nothing.
            val mTerms_conditions : ArrayList<String> = ArrayList();
            val mTerms_conditions1 : ArrayList<String> = ArrayList();
            if (storedata != null) {
                if (storedata!!.payment_success_callback_urls != null) {
                    for (item in storedata!!.payment_success_callback_urls ?: ArrayList()) {
                        if (containsOnce(url, item)) {
                            mTerms_conditions.add(item)
                        }
                    }
                    for (item in storedata!!.payment_fail_callback_urls ?: ArrayList()) {
                        if (containsOnce(url, item)) {
                            mTerms_conditions1.add(item)
                        }
                    }
                } else {
                    Toast.makeText(applicationContext, getString(R.string.no_data_match), Toast.LENGTH_SHORT).show()
                }
            }
            if (mTerms_conditions.isEmpty() || mTerms_conditions1.isEmpty()) {
                if (mTerms_conditions.size == 1) {
                    view.visibility = View.GONE
                    // Scheduling on t after it has been cancelled throws IllegalStateException,
                    // which is swallowed here.
                    try {
                        t.scheduleAtFixedRate(object : TimerTask() {
                            override fun run() {
                                runOnUiThread { finish() }
                            }
                        }, callbackDelay(), 10000);
                    } catch (e: Exception) {

                    }
                } else if (mTerms_conditions1.size > 0) {
                    view.visibility = View.GONE
                    t.scheduleAtFixedRate(object : TimerTask() {
                        override fun run() {
                            runOnUiThread { finish() }
                        }
                    }, callbackDelay(), 10000);
                }
            }
            // On a checkout not started from the payment activity, the saved cart and total are
            // cleared as soon as a payment page finishes loading, before the outcome is known.
            if (this@WebViewActivity.type == "payment" && this@WebViewActivity.callingClass == "") {
                SharedPreference.getInstance().cartProductsArrayList = ArrayList()
                SharedPreference.getInstance().putString(Constants.TOTAL_PRICE_OF_CART, "")
            }
            // Reveals the page, which ends the hiding done by onPageStarted, and removes the
            // progress bar for every finished load.
            view.visibility = View.VISIBLE
            showOrHideWebViewInitialUse = "hide"
            findViewById<ProgressBar>(R.id.progressBar1)!!.visibility = View.GONE
            super.onPageFinished(view, url)
        }
    }
}
