package com.ralberia.app51718.Home.activity

import android.os.Bundle
import android.text.Html
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.gson.JsonObject
import com.ralberia.app51718.CustomViews.AppTextViewMedium
import com.ralberia.app51718.ModelClasses.StoreModel.AppSettings
import com.ralberia.app51718.ModelClasses.StoreModel.CMSSettings
import com.ralberia.app51718.ModelClasses.StoreModel.StoreData
import com.ralberia.app51718.ModelClasses.StoreModel.Theme
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Const
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.Network.API
import com.ralberia.app51718.Utils.Network.NetworkCall
import com.ralberia.app51718.Utils.SharedPreference

class WebViewActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {

    companion object {
        var title = ""
    }

    var api: API? = null
    lateinit var nc: NetworkCall
    internal var c: Bundle? = null
    private var text_toolbar: TextView? = null
    private var bodydata: String? = ""
    private var ll_back: LinearLayout? = null
    private var iv_back: ImageView? = null
    private var iv_cart: ImageView? = null
    private var storedata: StoreData? = null
    private var finalapipages = ""
    private var finalapiblogs = ""
    private var card_toolbar: CardView? = null
    private var order_ID: String? = null
    private var APP_URL = ""
    private var callingClass: String? = ""
    private var type = ""

    private fun initViews() {
        api = API.getInstance()
        card_toolbar = findViewById(R.id.card_toolbar)
        iv_back = findViewById(R.id.iv_back)
        ll_back = findViewById(R.id.ll_back)
        iv_cart = findViewById(R.id.iv_cart)

        iv_cart!!.visibility = View.GONE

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
        if (SharedPreference.getInstance().selectedStore != null) {
            storedata = SharedPreference.getInstance().selectedStore!!
        }

        nc = NetworkCall(this, this)
        callingClass = ""

        val webView = findViewById<WebView>(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true

        webView.clearCache(true)
        webView.settings.setDefaultZoom(WebSettings.ZoomDensity.FAR)
        webView.clearFormData()
        webView.clearHistory()
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webView.webViewClient = CustomWebViewClient()
        webView.isHorizontalScrollBarEnabled = false
        webView.settings.setSupportMultipleWindows(true)
        webView.isVerticalScrollBarEnabled = false
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        webView.settings.loadsImagesAutomatically = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.overScrollMode = View.OVER_SCROLL_NEVER
        webView.webChromeClient = object : WebChromeClient() {}
        c = intent.getBundleExtra("extra")
        val title = c!!.getString("slug") ?: ""
        if (!c!!.getString("type").equals("Blog",ignoreCase = false)) {
            findViewById<AppTextViewMedium>(R.id.toolbar_title).text = Html.fromHtml(title.toString(), 0).toString()
            text_toolbar!!.text = Html.fromHtml(title.toString(), 0).toString()
        }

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
            webView.loadUrl(c!!.getString("checkOutUrl"))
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



            if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0) != "1") {
                if (!(((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0).equals(null)) {
                    if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0) == "0") {
                        if (c!!.containsKey("page_id")) {

                            if (c!!.getString("body")!!.isEmpty()) {

                                finalapiblogs = api!!.API_BLOGS + "?" + "include[]=" + c!!.getString("page_id").toString()

                                nc.NetworkAPICall(finalapiblogs, false, Const.GET, JsonObject())
                            }

                        } else {

                            var Day = ""
                            if (c!!.getString("date")!!.isNotBlank()) {
                                Day = Helper.ChangeDateToString(c!!.getString("date")!!.replace("T", " "))
                            }
                            var BodaData = c!!.getString("body")!!
                            for (value in returnsubstring(BodaData)) {
                                BodaData = BodaData.replace(value, "")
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
                            if( SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool =="1"
                                ) {
                                if( SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool =="1"
                                    ) {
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
                                                "<body>"
                                                + "<h3 class=\"entry-title\">" + c!!.getString("slug") + "</h3>" + "<span class=\"published\">" +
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
                                                "<body>"
                                                + "<h3 class=\"entry-title\">" + c!!.getString("slug") + "</h3>" + "<span class=\"published\">" +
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
                                                "<body>"
                                                + "<h3 class=\"entry-title\">" + c!!.getString("slug") + "</h3>" + "<span class=\"published\">" +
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
                                            "<body>"
                                            + "<h3 class=\"entry-title\">" + c!!.getString("slug") + "</h3>" + "<span class=\"published\">" +
                                            Day + "</span>" + Images + "<div class=\"bodydata\">" +
                                            (BodaData).replace("href".toRegex(), "h").replace("\\[[^\\]]+\\]".toRegex(), "") +
                                            "</div>" +
                                            "</body>" +
                                            "</html>"
                            }

                            webView.loadDataWithBaseURL(null, BodaData, "text/html", "UTF-8", null)


                        }

                    } else {
                        if (c!!.containsKey("page_id")) {

                            if (c!!.getString("body")!!.isEmpty()) {

                                finalapiblogs = api!!.API_BLOGS + "?" + "include[]=" + c!!.getString("page_id").toString()

                                nc.NetworkAPICall(finalapiblogs, false, Const.GET, JsonObject())
                            }

                        } else {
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
                                                "<body>"
                                                + "<h3 class=\"entry-title\">" + c!!.getString("slug") + "</h3>" + "<span class=\"published\">" +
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
                                                "<body>"
                                                + "<h3 class=\"entry-title\">" + c!!.getString("slug") + "</h3>" + "<span class=\"published\">" +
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
                                                "<body>"
                                                + "<h3 class=\"entry-title\">" + c!!.getString("slug") + "</h3>" + "<span class=\"published\">" +
                                                Day + "</span>" + Images + "<div class=\"bodydata\">" +
                                                BodaData +
                                                "</div>" +
                                                "</body>" +
                                                "</html>"
                                }

                                webView.loadDataWithBaseURL(null, BodaData, "text/html", "UTF-8", null)
                            } catch (e: Exception) {
                            }
                        }
                    }
                    return
                }
            }

            webView.loadUrl(c!!.getString("blogs"))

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


            if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0) != "1") {
                if (!(((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0).equals(null)) {
                    if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0) == "0") {
                        try {

                            bodydata = c!!.getString("body")!!
                            for (value in returnsubstring(bodydata!!)) {
                                bodydata = bodydata!!.replace(value, "")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        try {
                            if (!bodydata.isNullOrEmpty() && !bodydata.equals("<p></p>\n")) {

                                c!!.getString("data")

                                var Day = ""
                                if (c!!.getString("date")!!.isNotBlank()) {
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
                                                        "<body>"
                                                        + "<div class=\"bodydata\">" +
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
                                                        "<body>"
                                                        + "<div class=\"bodydata\">" +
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
                                                        "<body>"
                                                        + "<div class=\"bodydata\">" +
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
                                                    "<body>"
                                                    + "<div class=\"bodydata\">" +
                                                    bodydata!!.replace("href".toRegex(), "h").replace("\\[[^\\]]+\\]".toRegex(), "") +
                                                    "</div>" +
                                                    "</body>" +
                                                    "</html>"
                                    }
                                } catch (e: Exception) {
                                    body = ""
                                    e.printStackTrace()
                                }


                                webView.loadDataWithBaseURL(null, body, "text/html", "UTF-8", null)
                            } else {
                                // nothing usable in the extras, fetch the page instead
                                finalapipages = api!!.API_GET_PAGES + "?" + "include[]=" + c!!.getString("page_id").toString()
                                nc.NetworkAPICall(finalapipages, false, Const.GET, JsonObject())
                            }
                        } catch (e: Exception) {
                        }
                        return
                    }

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
                    return
                }
            }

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
}
