/*
 * Shows one web page, whose address comes from the "url" fragment argument, in a WebView under a
 * themed toolbar with back, forward, refresh, close and side-menu controls. onCreateView reads the
 * URL and inflates the layout; onViewCreated then runs initViews, which wires the WebView and
 * buttons and loads the page, and then setUiColor, which tints the toolbar from the selected
 * store's base style. Two CMS flags on the selected store decide link handling, read afresh on
 * every navigation, and touch and focus, read once in initViews. The inner CustomWebViewClient
 * updates arrows and progress and sends non-web links to other apps.
 */
package com.ralberia.app51718.NewScreens.Fragments

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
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

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import com.ralberia.app51718.ModelClasses.StoreModel.BaseStyle
import com.ralberia.app51718.NewScreens.SideMenuActivity
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.presenter.RemoveItem

import java.net.URISyntaxException

/**
 * Views are only looked up in initViews, so every view field below stays null until onViewCreated
 * has run, and the !! uses in later callbacks depend on that order.
 */
class CustomeWebviewFragment : Fragment() {
    var removeItem: RemoveItem? = null
    var customWebview: WebView? = null
    /**
     * URL taken from the "url" argument; it is loaded at start and again by refresh. It stays null
     * when no arguments were passed.
     */
    var myValue: String? = null
    var progress: ProgressBar? = null
    var iv_back_arrow: ImageView? = null
    var iv_forward_arrow: ImageView? = null
    internal var c: Bundle? = null
    var card_toolbar: CardView? = null
     var iv_refresh: ImageView? = null
    var customViewContainer: FrameLayout? = null
    /**
     * Holds "show" until the first page finishes; while it does, each onPageStarted forces the
     * WebView visible, and onPageFinished sets it to "hide" from then on.
     */
    internal var ShowOrHideWebViewInitialUse = "show"

   private var mRootView: View? = null
    var iv_back: ImageView? = null
    var ll_back: LinearLayout? = null
    var ll_back_arrow: LinearLayout? = null
    var text_toolbar: TextView? = null
    var hamburger: LinearLayout? = null
    private var baseStyle: BaseStyle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        requireActivity().supportFragmentManager.findFragmentByTag("testtag")
        val arguments = arguments
        try {
            // With no arguments the !! throws, the empty catch swallows it and myValue keeps its
            // null value.
            myValue = arguments!!.getString("url")

        } catch (e: Exception) {
        }

        mRootView = inflater.inflate(R.layout.fragment_custome_webview, container, false)

        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must run first, because setUiColor tints the views it looks up.
        initViews(view)
        setUiColor()
    }

    private fun initViews(v: View) {
        customViewContainer = v.findViewById(R.id.customViewContainer)
        card_toolbar = v.findViewById(R.id.card_toolbar)
        iv_back = v.findViewById(R.id.iv_back)
        ll_back = v.findViewById(R.id.ll_back)
        ll_back_arrow = v.findViewById(R.id.ll_back_arrow)
        hamburger = v.findViewById(R.id.hamburger)
        text_toolbar = v.findViewById(R.id.text_toolbar)
        iv_refresh = v.findViewById(R.id.iv_refresh)
        iv_back_arrow = v.findViewById(R.id.iv_back_arrow)
        iv_forward_arrow = v.findViewById(R.id.iv_forward_arrow)
        progress = v.findViewById(R.id.progressBar)
        customWebview = v.findViewById(R.id.customwebview)

        // Finishes the whole host activity rather than removing only this fragment.
        ll_back!!.setOnClickListener {
           (context as Activity).finish()
        }

        // No caching: clearCache wipes stored files and LOAD_NO_CACHE makes each load go to the
        // network.
        customWebview!!.settings.javaScriptEnabled = true
        customWebview!!.settings.loadWithOverviewMode = true
        customWebview!!.settings.domStorageEnabled = true
        customWebview!!.clearCache(true)
        customWebview!!.settings.useWideViewPort = true
        customWebview!!.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // This first client cancels every navigation it is asked about and only logs the URL under
        // TAG; CustomWebViewClient replaces it further down, so link clicks after that are decided
        // there.
        customWebview!!.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {

                return shouldOverrideUrlLoading(url)
            }

            @TargetApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(webView: WebView, request: WebResourceRequest): Boolean {

                return shouldOverrideUrlLoading(request.url.toString())
            }

            private fun shouldOverrideUrlLoading(url: String): Boolean {
                Log.i(TAG, "shouldOverrideUrlLoading() URL : $url")
                return true
            }
        }
        customWebview!!.loadUrl(myValue)
        customWebview!!.webChromeClient = WebChromeClient()
        customWebview!!.settings.loadsImagesAutomatically = true

        // Only the back arrow's container is dimmed to half alpha when there is no history;
        // onPageFinished repeats this check after every load, which keeps the dimming current.
        if (customWebview != null && customWebview!!.canGoBack()) {
            // in this webview there is a page to go back to

            ll_back_arrow!!.setAlpha(1f)

        } else {
            // no page to go back to

            ll_back_arrow!!.setAlpha(0.5f)
        }
        // A missing store, theme, app_settings or menu hides the hamburger.
        if (SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.menu?.menu_type != "" && SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.menu?.menu_type != null) {

            hamburger!!.visibility = View.VISIBLE
        } else {

            hamburger!!.visibility = View.GONE
        }
        hamburger!!.setOnClickListener(View.OnClickListener {
            val i = Intent(context, SideMenuActivity::class.java)
            startActivity(i)
        })
        customWebview!!.webViewClient = CustomWebViewClient()
        iv_back_arrow!!.setOnClickListener {
            progress!!.visibility = View.VISIBLE
            if (customWebview!!.canGoBack()) {
                customWebview!!.goBack()
            }
        }
        iv_forward_arrow!!.setOnClickListener {
            progress!!.visibility = View.VISIBLE
            if (customWebview!!.canGoForward()) {
                customWebview!!.goForward()
            }
        }
        customWebview!!.loadUrl(myValue)
        customWebview!!.visibility = View.VISIBLE
        // Touch and focus are turned off only when both CMS flags are exactly "0". Example:
        // hyperlinks "0" and forms "1" fall to the else branch and leave everything enabled; a
        // missing store makes both comparisons false with the same result, as does any exception
        // caught below.
        try {
            if (SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "0" && SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.cms_settings?.enable_form_inputs_on_web_view_bool == "0") {
                customWebview!!.isLongClickable = false
                customWebview!!.isFocusableInTouchMode = false
                customWebview!!.isClickable = false
                customWebview!!.isFocusable = false
            } else if (SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "" && SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.cms_settings?.enable_form_inputs_on_web_view_bool == "") {
                customWebview!!.isLongClickable = true
                customWebview!!.isFocusableInTouchMode = true
                customWebview!!.isClickable = true
                customWebview!!.isFocusable = true
            } else {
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

        // The same flags are read again and this block's result is the one that remains: off only
        // when both are "0", on for every other combination.
        if (SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "0" && SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.cms_settings?.enable_form_inputs_on_web_view_bool == "0") {
            customWebview!!.isLongClickable = false
            customWebview!!.isFocusableInTouchMode = false
            customWebview!!.isClickable = false
            customWebview!!.isFocusable = false
        } else if (SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "0" && SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.cms_settings?.enable_form_inputs_on_web_view_bool == "0") {
            customWebview!!.isLongClickable = true
            customWebview!!.isFocusableInTouchMode = true
            customWebview!!.isClickable = true
            customWebview!!.isFocusable = true
        } else {
            customWebview!!.isLongClickable = true
            customWebview!!.isFocusableInTouchMode = true
            customWebview!!.isClickable = true
            customWebview!!.isFocusable = true
        }
        // Reloads the argument URL, not the page currently shown: after following a link, refresh
        // returns to myValue.
        iv_refresh!!.setOnClickListener {
            progress!!.visibility = View.VISIBLE
            customWebview!!.loadUrl(myValue)
        }

        // Replaces the plain WebChromeClient set earlier. When the page asks for a custom view,
        // such as fullscreen video, that view is added to customViewContainer and the WebView is
        // hidden; onHideCustomView swaps the two visibilities back.
        customWebview!!.webChromeClient = object : WebChromeClient() {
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

    private fun setUiColor() {
        // A null store, theme or base_style skips all tinting and leaves the layout's own colours.
        val baseStyle: BaseStyle? = SharedPreference.getInstance().getSelectedStore()?.theme?.base_style
        this.baseStyle = baseStyle
        if (this.baseStyle !== null) {
            // Each colour string passes through Helper.colorcodeverify and then Color.parseColor,
            // which throws IllegalArgumentException for a string it cannot parse. The primary
            // colour fills the toolbar; the secondary colours the title and icons.
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
            card_toolbar!!.setBackgroundColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle.header_primary_color
                    )
                )
            )
            iv_back!!.setColorFilter(
                Color.parseColor(Helper.colorcodeverify(baseStyle.header_secondary_color)),
                PorterDuff.Mode.SRC_IN
            )
            iv_refresh!!.setColorFilter(
                Color.parseColor(Helper.colorcodeverify(baseStyle.header_secondary_color)),
                PorterDuff.Mode.SRC_IN
            )
            iv_back_arrow!!.setColorFilter(
                Color.parseColor(Helper.colorcodeverify(baseStyle.header_secondary_color)),
                PorterDuff.Mode.SRC_IN
            )
            iv_forward_arrow!!.setColorFilter(
                Color.parseColor(Helper.colorcodeverify(baseStyle.header_secondary_color)),
                PorterDuff.Mode.SRC_IN
            )
            // The hamburger icon is looked up from the fragment's view, which exists because
            // setUiColor runs from onViewCreated; its drawable is tinted with setTint instead of a
            // colour filter.
            val unwrappedDrawable = view!!.findViewById<ImageView>(R.id.iv_hamburger).drawable
            unwrappedDrawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle.header_secondary_color)))
        }
    }


    override fun onContextItemSelected(item: MenuItem): Boolean {

        return super.onContextItemSelected(item)
    }

    override fun onResume() {
        super.onResume()


    }

    /**
     * Landscape hides the toolbar and portrait shows it; any other orientation value leaves it as
     * it was.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            card_toolbar!!.visibility = View.VISIBLE
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            card_toolbar!!.visibility = View.GONE
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes the WebView's back and forward list into the same bundle, so customWebview must
        // already have been found by initViews.
        customWebview!!.saveState(outState)
    }

    companion object {
        /**
         * Log tag used only by the first, replaced client's logging.
         */
        private  val TAG = "ContentValues"
    }

    /**
     * Inner, so it can reach the fragment's views and ShowOrHideWebViewInitialUse directly.
     */
    inner class CustomWebViewClient : WebViewClient() {
        override fun onPageStarted(webview: WebView, url: String, favicon: Bitmap?) {
            Log.e("URL_STARTED", url)

            if (ShowOrHideWebViewInitialUse.equals("show")) {
                customWebview!!.visibility = View.VISIBLE
            }
        }

        override fun onPageFinished(view: WebView, url: String) {
            if (customWebview != null && customWebview!!.canGoBack()) {
                // in this webview there is a page to go back to

                ll_back_arrow!!.setAlpha(1f)

            } else {
                // no page to go back to

                ll_back_arrow!!.setAlpha(0.5f)
            }

            // Arrow enabling reads the WebView passed in, while the alpha above reads the
            // customWebview field; initViews installs this client only on customWebview, so both
            // refer to the same view.
            iv_back_arrow!!.isEnabled = view.canGoBack()
            iv_forward_arrow!!.isEnabled = view.canGoForward()
            view.visibility = View.VISIBLE
            ShowOrHideWebViewInitialUse = "hide"
            // Hides the progress bar that back, forward and refresh make visible.
            progress!!.visibility = View.GONE
            super.onPageFinished(view, url)
        }

        /**
         * String form of the callback: navigation goes ahead only when hyperlinks and form inputs
         * are both "1". Example: "1" and "0" returns true, which cancels the click, and nothing
         * else loads that URL.
         */
        override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
            Log.e("URL_OVERRIDE1", "String$url")
            if ((SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "1"
                        && SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.cms_settings?.enable_form_inputs_on_web_view_bool == "1")
            ) {
                return false
            } else {
                return true
            }

        }

        @TargetApi(Build.VERSION_CODES.N)
        override fun shouldOverrideUrlLoading(webview: WebView, request: WebResourceRequest): Boolean {
            Log.e("URL_OVERRIDE2", "Request" + request.url.toString())

            // An http(s) link is left to the WebView when the CMS flags allow it; this branch also
            // matches any scheme string that begins with "http".
            if (request.url.toString().startsWith("http")) {
                // Return false means WebView will load the URL.
                return !(SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "1"
                        && SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.cms_settings?.enable_form_inputs_on_web_view_bool == "1")
            }

            // Non-http links are first offered to another app: component and selector are cleared
            // so the target is chosen only from the URI, and CATEGORY_BROWSABLE limits matches to
            // activities that accept links from a browser.
            val uri = Uri.parse(request.url.toString())
            val packageManager = activity!!.packageManager

            val i = Intent(Intent.ACTION_VIEW).setData(uri)
            i.addCategory(Intent.CATEGORY_BROWSABLE)
            i.component = null
            i.selector = null
            // When some app can handle the URI it is opened there and the WebView stays on the
            // current page.
            if (i.resolveActivity(packageManager) != null) {
                activity!!.startActivity(i)
                return true
            }

            // For intent: URLs with no matching app, the browser_fallback_url extra is loaded in
            // this WebView, but only when isWebUrl accepts it; a malformed URI is ignored and
            // falls through to the flag rule.
            if (request.url.toString().startsWith("intent:")) {
                try {
                    val sanitizedUrl =
                        Intent.parseUri(request.url.toString(), Intent.URI_INTENT_SCHEME)
                    val fallbackUrl = sanitizedUrl.getStringExtra("browser_fallback_url")
                    if (fallbackUrl != null && isWebUrl(fallbackUrl)) {
                        webview.loadUrl(fallbackUrl)
                        return true
                    }
                } catch (e: URISyntaxException) {
                }

            }
            // Any remaining link, such as an unknown scheme with no fallback, gets the same flag
            // rule as http links.
            val shouldOverrideUrlLoading =
                if ((SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "1"
                            && SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.cms_settings?.enable_form_inputs_on_web_view_bool == "1")
                ) {
                    false
                } else {
                    true
                }
            return shouldOverrideUrlLoading
        }

        /**
         * The scheme is lower-cased, so "HTTPS" counts too; a URL without a scheme gives null and
         * is rejected.
         */
        private fun isWebUrl(url: String): Boolean {
            val scheme = Uri.parse(url).scheme?.lowercase()
            return scheme == "http" || scheme == "https"
        }

    }


}
