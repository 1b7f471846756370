package com.ralberia.app51718.Home.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Message
import android.util.Log
import android.view.View
import android.webkit.ClientCertRequest
import android.webkit.DownloadListener
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.ralberia.app51718.ModelClasses.StoreModel.StoreData
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Const
import com.ralberia.app51718.Utils.Network.NetworkCall
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants
import java.net.URISyntaxException
import java.util.Timer
import java.util.TimerTask

class WebViewActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {

    companion object {
        var title: String = ""
    }

    private var request: String = ""
    private var callingClass: String = ""

    private var progressBar: ProgressBar? = null
    internal var showOrHideWebViewInitialUse: String? = null
    internal var type: String? = null
    val t : Timer = Timer()

    private var storedata: StoreData? = null

    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    fun webViewUrlLoading(url: String) {
        request = "GetStoreData"

        val web_view: WebView = findViewById(R.id.webView)
        //An interface that can handle downloads and sends information about the download to the application
        class MyWebViewDownLoadListener : DownloadListener {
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
        web_view.setOnLongClickListener { false }
        web_view.isLongClickable = true

        //Network Connectivity Check
        if (Utility.getInstance().connectionAvailable(applicationContext)) {
            web_view.loadUrl(url);
            Log.e("URL_STARTED", url)
        } else {
            Utility.getInstance().noInternetConnectionAvailable(this@WebViewActivity)
            showProgress(false)
        }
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

    private fun staticUrl(url: String):String{
        return url
    }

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

    private var collapsing_toolbar_layout: CollapsingToolbarLayout? = null

    inner class CustomWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
            Log.e("URL_OVERRIDE", "String" + url);
            val mTerms_conditions : ArrayList<String> = ArrayList();
            val mTerms_conditions1 : ArrayList<String> = ArrayList();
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
            if (mTerms_conditions.isNotEmpty() && mTerms_conditions1.isNotEmpty()) {
                return false
            }
            if (mTerms_conditions.size == 1) {
                webView.visibility = View.GONE
                t.scheduleAtFixedRate(object : TimerTask() {
                    override fun run() {
                        runOnUiThread { finish() }
                    }
                }, 0, 10000);
            } else {
                if (mTerms_conditions1.size <= 0) {
                    if(SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "1" && SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.cms_settings?.enable_form_inputs_on_web_view_bool == "1"){
                        return false
                    }
                    return callingClass != Const.FROM_PAYMENT_ACTIVITY
                }
                webView.visibility = View.GONE
                t.scheduleAtFixedRate(object : TimerTask() {
                    override fun run() {
                        runOnUiThread { finish() }
                    }
                }, 0, 10000);
            }
            return true
        }

        override fun shouldOverrideUrlLoading(webview: WebView, request: WebResourceRequest): Boolean {
            Log.e("URL_OVERRIDE", "Request" + request.url.toString());
            if (request.url.toString().startsWith("http")) {
                findViewById<WebView>(R.id.webView).loadUrl(request.url.toString())
                return false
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
            if (!(mTerms_conditions.isEmpty() && mTerms_conditions1.isEmpty())){
                if (mTerms_conditions.size > 0) {
                    webview.visibility = View.GONE
                    t.scheduleAtFixedRate(object : TimerTask() {
                        override fun run() {
                            runOnUiThread { finish() }
                        }
                    }, 0, 10000);
                }else if (mTerms_conditions1.size > 0){
                    webview.visibility = View.GONE
                    t.scheduleAtFixedRate(object : TimerTask() {
                        override fun run() {
                            runOnUiThread { finish() }
                        }
                    }, 0, 10000);
                }
            }else{
                if(SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "1" && SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.cms_settings?.enable_form_inputs_on_web_view_bool == "1"){
                    return false
                }
                return callingClass != Const.FROM_PAYMENT_ACTIVITY
            }
            return true;
        }

        override fun onPageStarted(webview: WebView, url: String, favicon: Bitmap?) {
            Log.e("URL_STARTED", url);
            if(showOrHideWebViewInitialUse == "show") {
                webview.visibility = View.INVISIBLE
            }
        }

        override fun onLoadResource(view: WebView?, url: String?) {
            super.onLoadResource(view, url);
        }

        override fun onReceivedClientCertRequest(view: WebView?, request: ClientCertRequest?) {
            super.onReceivedClientCertRequest(view, request);
        }

        override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
            return super.onRenderProcessGone(view, detail);
        }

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
                    try {
                        t.scheduleAtFixedRate(object : TimerTask() {
                            override fun run() {
                                runOnUiThread { finish() }
                            }
                        }, 0, 10000);
                    } catch (e: Exception) {

                    }
                } else if (mTerms_conditions1.size > 0) {
                    view.visibility = View.GONE
                    t.scheduleAtFixedRate(object : TimerTask() {
                        override fun run() {
                            runOnUiThread { finish() }
                        }
                    }, 0, 10000);
                }
            }
            if (this@WebViewActivity.type == "payment" && this@WebViewActivity.callingClass == "") {
                SharedPreference.getInstance().cartProductsArrayList = ArrayList()
                SharedPreference.getInstance().putString(Constants.TOTAL_PRICE_OF_CART, "")
            }
            view.visibility = View.VISIBLE
            showOrHideWebViewInitialUse = "hide"
            findViewById<ProgressBar>(R.id.progressBar1)!!.visibility = View.GONE
            super.onPageFinished(view, url)
        }
    }
}
