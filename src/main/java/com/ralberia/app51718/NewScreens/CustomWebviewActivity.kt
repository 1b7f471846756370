/*
 * Shows one link, passed in the intent's "extra" bundle, in a WebView under a themed toolbar with
 * close, refresh, back and forward controls. onCreate inflates the layout, then initViews finds
 * the views, configures the WebView and starts loading, and then setUiColor applies the selected
 * store's header colours. The inner CustomWebViewClient refreshes the arrow state and hides the
 * progress bar as each page finishes, and uses the store's CMS settings to decide whether a
 * navigation proceeds inside the WebView. An anonymous WebChromeClient swaps the WebView for
 * customViewContainer while a custom full-screen view is shown.
 */
package com.ralberia.app51718.NewScreens

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.ralberia.app51718.ModelClasses.StoreModel.BaseStyle
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.SharedPreference
import java.net.URISyntaxException

class CustomWebviewActivity : AppCompatActivity() {
    /**
     * Holds the bundle read from the intent; the refresh button reads "link" from it again, so it
     * stays set for the activity's lifetime.
     */
    internal var c: Bundle? = null
    private var baseStyle: BaseStyle? = null
    var customViewContainer: FrameLayout? = null
    var card_toolbar: CardView? = null
    var iv_back: ImageView? = null
    var ll_back: LinearLayout? = null
    var text_toolbar: TextView? = null
    var iv_refresh: ImageView? = null
    var ll_back_arrow: LinearLayout? = null
    var iv_back_arrow: ImageView? = null
    var iv_forward_arrow: ImageView? = null
    var progress: ProgressBar? = null
    var customWebview: WebView? = null
    /**
     * Starts as "show" and is set to "hide" by the first onPageFinished, so onPageStarted forces
     * the WebView visible only until the first page completes.
     */
    internal var ShowOrHideWebViewInitialUse = "show"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_webview)
        // initViews must run first, because setUiColor dereferences the view fields with !! and
        // would throw while they are still null.
        initViews()
        setUiColor()
    }

    private fun setUiColor() {
        // If any link in the store, theme or base_style chain is null, nothing is recoloured and
        // the layout's own colours remain.
        baseStyle = SharedPreference.getInstance().selectedStore?.theme?.base_style
        if (baseStyle != null) {
            // The secondary colour goes to the toolbar text and every icon, and the primary colour
            // goes to the toolbar and status bar. Color.parseColor throws IllegalArgumentException
            // for any string it cannot parse.
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            // SRC_IN keeps each icon's alpha and replaces its colour, so the icon's shape is kept.
            iv_back!!.setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)),PorterDuff.Mode.SRC_IN)
            iv_refresh!!.setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)),PorterDuff.Mode.SRC_IN)
            iv_back_arrow!!.setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)),PorterDuff.Mode.SRC_IN)
            iv_forward_arrow!!.setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)),PorterDuff.Mode.SRC_IN)
            // statusBarColor only takes effect from API 21 on, and only with system bar
            // backgrounds drawn and translucent status cleared.
            if (Build.VERSION.SDK_INT >= 21) {
                val window = window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color?:null))
            }
        }
    }

    private fun initViews() {
        customViewContainer = findViewById(R.id.customViewContainer)
        card_toolbar = findViewById(R.id.card_toolbar)
        iv_back = findViewById(R.id.iv_back)
        ll_back = findViewById(R.id.ll_back)
        text_toolbar = findViewById(R.id.text_toolbar)
        iv_refresh = findViewById(R.id.iv_refresh)
        ll_back_arrow = findViewById(R.id.ll_back_arrow)
        iv_back_arrow = findViewById(R.id.iv_back_arrow)
        iv_forward_arrow = findViewById(R.id.iv_forward_arrow)
        progress = findViewById(com.instabug.all.R.id.progressBar)
        customWebview = findViewById(R.id.webViewcustom)
        customWebview!!.setBackgroundColor(Color.TRANSPARENT)
        ll_back!!.setOnClickListener {
            finish()
        }
        // Passing true also clears disk cache files, so each opening fetches the page again.
        customWebview!!.clearCache(true)
        customWebview!!.settings.domStorageEnabled = true
        customWebview!!.settings.setAppCacheEnabled(true)
        customWebview!!.settings.loadsImagesAutomatically = true
        // Compatibility mode lets an https page load some http subresources, following WebView's
        // own policy.
        customWebview!!.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        customWebview!!.settings.javaScriptCanOpenWindowsAutomatically = true
        customWebview!!.settings.javaScriptEnabled = true
        // The client is installed before loadUrl so that the first load already reports through
        // onPageStarted and onPageFinished.
        customWebview!!.webViewClient = CustomWebViewClient()
        customWebview!!.settings.loadsImagesAutomatically = true
        customWebview!!.overScrollMode = View.OVER_SCROLL_NEVER
        // Nothing has loaded yet, so canGoBack is false here and the back arrow starts at half
        // opacity until onPageFinished updates it.
        if (customWebview != null && customWebview!!.canGoBack()) {
            ll_back_arrow!!.alpha = 1f
        } else {
            ll_back_arrow!!.alpha = 0.5f
        }
        iv_back_arrow!!.setOnClickListener {
            progress!!.visibility=View.VISIBLE
            if (customWebview!!.canGoBack()) {
                customWebview!!.goBack()
            }
        }
        iv_forward_arrow!!.setOnClickListener {
            progress!!.visibility=View.VISIBLE
            if (customWebview!!.canGoForward()) {
                customWebview!!.goForward()
            }
        }
        // Requires an "extra" bundle in the intent; without it c!! throws during onCreate. The
        // same "link" string is both the toolbar title and the URL that is loaded.
        c = intent.getBundleExtra("extra")
        text_toolbar!!.text = c!!.getString("link")
        val url = c!!.getString("link")
        customWebview!!.loadUrl(url)
        customWebview!!.visibility= View.VISIBLE
        // Touch interaction follows the store's CMS hyperlink and form input settings
        try {
            // Only when both flags equal "0" are click, long-click and focus turned off. Any other
            // pair of values, or an exception while reading them, leaves all four enabled.
            if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "0" && SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_form_inputs_on_web_view_bool == "0") {
                customWebview!!.isLongClickable = false
                customWebview!!.isFocusableInTouchMode = false
                customWebview!!.isClickable = false
                customWebview!!.isFocusable = false
            } else if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "" && SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_form_inputs_on_web_view_bool == ""){
                customWebview!!.isLongClickable = true
                customWebview!!.isFocusableInTouchMode = true
                customWebview!!.isClickable = true
                customWebview!!.isFocusable = true
            }
            else{
                customWebview!!.isLongClickable = true
                customWebview!!.isFocusableInTouchMode = true
                customWebview!!.isClickable = true
                customWebview!!.isFocusable = true
            }
        } catch (e: Exception) {
            customWebview!!.isLongClickable = true
            customWebview!!.isFocusableInTouchMode = true
            customWebview!!.isClickable = true
            customWebview!!.isFocusable = true
        }
        // Evaluates the same settings a second time outside the try. For every value it reaches
        // the same result as the block above, and this is the state that remains.
        if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "0" && SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_form_inputs_on_web_view_bool == "0") {
            customWebview!!.isLongClickable = false
            customWebview!!.isFocusableInTouchMode = false
            customWebview!!.isClickable = false
            customWebview!!.isFocusable = false
        } else if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "0" && SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_form_inputs_on_web_view_bool == "0"){
            customWebview!!.isLongClickable = true
            customWebview!!.isFocusableInTouchMode = true
            customWebview!!.isClickable = true
            customWebview!!.isFocusable = true
        }
        else{
            customWebview!!.isLongClickable = true
            customWebview!!.isFocusableInTouchMode = true
            customWebview!!.isClickable = true
            customWebview!!.isFocusable = true
        }
        // Refresh reloads the original link from the bundle, not the current page, so after
        // navigating it returns to the starting page.
        iv_refresh!!.setOnClickListener {
            progress!!.visibility=View.VISIBLE
            customWebview!!.loadUrl(c!!.getString("link"))
        }
        customWebview!!.webChromeClient = object : WebChromeClient() {
            // The view supplied here, such as full-screen HTML5 video, is added to
            // customViewContainer while the WebView is hidden; onHideCustomView swaps their
            // visibility back.
            override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                super.onShowCustomView(view, callback)
                customWebview!!.visibility = View.GONE
                customViewContainer!!.visibility = View.VISIBLE
                customViewContainer!!.addView(view)
            }

            override fun onHideCustomView() {
                super.onHideCustomView()
                customWebview!!.visibility = View.VISIBLE
                customViewContainer!!.visibility = View.GONE
            }
        }

    }

    /**
     * An inner class, so it can reach the activity's views and its show/hide flag directly.
     */
    inner class CustomWebViewClient : WebViewClient() {
        override fun onPageStarted(webview: WebView, url: String, favicon: Bitmap?) {
            Log.e("URL_STARTED",url)
            if (ShowOrHideWebViewInitialUse == "show") {
                customWebview!!.visibility = View.VISIBLE
            }
        }

        override fun onPageFinished(view: WebView, url: String) {
            if (customWebview != null && customWebview!!.canGoBack()) {
                ll_back_arrow!!.alpha = 1f
            } else {
                ll_back_arrow!!.alpha = 0.5f
            }
            // Each arrow's enabled state follows the WebView's own history after every page.
            // ll_back_arrow's opacity reflects the same canGoBack check, so a disabled back arrow
            // also looks dimmed.
            iv_back_arrow!!.isEnabled = view.canGoBack()
            iv_forward_arrow!!.isEnabled = view.canGoForward()
            view.visibility = View.VISIBLE
            ShowOrHideWebViewInitialUse = "hide"
            // Hides the spinner that the arrow and refresh buttons show before they navigate.
            progress!!.visibility=View.GONE
            super.onPageFinished(view, url)
        }

        override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
            // Returning false lets the WebView load the URL, and returning true cancels the load.
            // The load goes ahead only when both CMS flags are "1". Any other value, including a
            // null settings chain, returns true, so the navigation is dropped and nothing is
            // opened elsewhere.
            Log.e("URL_OVERRIDE","String"+url)
            // Links load in the web view only when both hyperlinks and form inputs are enabled
            return !(SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "1" && SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_form_inputs_on_web_view_bool == "1")
        }

        override fun shouldOverrideUrlLoading(webview: WebView, request: WebResourceRequest): Boolean {
            Log.e("URL_OVERRIDE","Request"+request.url.toString())
            // An "intent:" URL is parsed with URI_INTENT_SCHEME. If it carries
            // browser_fallback_url, true is always returned, and the fallback is loaded in this
            // WebView only when its scheme is http or https, ignoring case. For example, a
            // fallback whose scheme is HTTPS loads, while one with any other scheme is dropped.
            if (request.url.toString().startsWith("intent:")) {
                val intent: Intent
                try {
                    intent = Intent.parseUri(request.url.toString(), Intent.URI_INTENT_SCHEME)
                    val fallbackUrl = intent.getStringExtra("browser_fallback_url")
                    if (fallbackUrl != null) {
                        // A fallback without a scheme gives null here, and the null-safe equals
                        // then compares false, so nothing is loaded but true is still returned.
                        val fallbackScheme = Uri.parse(fallbackUrl).scheme
                        if (fallbackScheme.equals("http", ignoreCase = true) || fallbackScheme.equals("https", ignoreCase = true)) {
                            webview.loadUrl(fallbackUrl)
                        }
                        return true
                    }
                } catch (e: URISyntaxException) {
                }

            }
            // Intent URLs with no fallback, or ones that fail to parse, also reach this rule, the
            // same one the String overload applies.
            return !(SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "1" && SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_form_inputs_on_web_view_bool == "1")
        }
    }
}
