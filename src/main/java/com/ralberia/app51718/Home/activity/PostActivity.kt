/*
 * Shows a single post whose title comes straight from the launching intent's bundle and whose body
 * is fetched from the post endpoint and rendered in a WebView. onCreate must run initViews before
 * getArgument, because getPostData uses the lateinit api and nc that initViews sets. The bundle,
 * title and id are lazy, and the title and id assert that the bundle is non-null, so getArgument
 * checks the bundle before anything reads them. A successful reply is parsed into Data, and its
 * post_content is passed to setUpWebView. The WebView is paused whenever the activity pauses or
 * stops.
 */
package com.ralberia.app51718.Home.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity

import com.crashlytics.android.Crashlytics
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.ralberia.app51718.CustomViews.AppTextViewRegular
import com.ralberia.app51718.ModelClasses.post.Data
import com.ralberia.app51718.ModelClasses.post.PostData
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Const
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.Network.API
import com.ralberia.app51718.Utils.Network.NetworkCall
import com.ralberia.app51718.constants.Constants

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

class PostActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {

    internal lateinit var api: API
    internal lateinit var nc: NetworkCall
    private var postData: Data? = null
    private var post_DataArrayList: ArrayList<PostData>? = null
    private var request = ""
    private var requestUrl = ""
    /**
     * Read once, on first access. It is null when the intent carries no bundle under Const.extra.
     */
    private val b: Bundle? by lazy {
        intent.getBundleExtra(Const.extra)
    }
    private val postTitle_ by lazy {
        b!!.getString(Constants.TITLE)
    }
    private val postId by lazy {
        b!!.getString(Constants.POST_ID)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post)
        initViews()
        getArgument()
    }

    private fun getArgument() {
        // Without a bundle the screen closes through onBackPressed before postId or postTitle_ are
        // touched, since both would throw on a null bundle.
        if (b == null) {
            onBackPressed()
        } else {
            getPostData()
            // The title is shown at once from the bundle, while the body arrives later through
            // SuccessCallBack.
            loadPostData()
        }

    }

    private fun getPostData() {
        nc.NetworkAPICall(api.API_GET_POST_DATA, true, Const.POST, JsonObject())
    }

    private fun initViews() {

        api = API.getInstance()
        nc = NetworkCall(this, this)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setTitle(null)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

    }

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype == api.API_GET_POST_DATA) {
            val params = JsonObject()
            params.addProperty("type", "getPostData")
            // A missing id in the bundle is added by Gson as a JSON null.
            params.addProperty("id", postId)

            // Saved for the Crashlytics keys in case the reply cannot be parsed.
            request = params.toString()
            requestUrl = apitype
            Log.e("REQUEST", params.toString())
            return Ion.with(this)
                    .load(api.API_GET_POST_DATA)
                    .setTimeout(15000)
                    .setJsonObjectBody(params) as Builders.Any.B
        }
        return null
    }

    @SuppressLint("NewApi")
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        val gson = Gson()
        if (apitype == api.API_GET_POST_DATA) {
            // The post is rendered only when success equals Const.TRUE. Otherwise the message
            // field goes to ErrorCallBack.
            if (jsonstring.optString(Const.SUCCESS) == Const.TRUE) {
                val dataObject = jsonstring.getJSONObject(Const.DATA)
                val data: Data?
                try {
                    data = gson.fromJson(dataObject.toString(), Data::class.java)
                    postData = data
                } catch (e: JsonParseException) {
                    e.printStackTrace()
                    Crashlytics.setString("request", request)
                    Crashlytics.setString("requestUrl", requestUrl)
                    Crashlytics.logException(e)
                    return
                }
                // Passes the parsed post body, or null, to be wrapped in styled HTML.
                setUpWebView(data?.post_content)
            } else {
                val message = jsonstring.optString(Constants.MESSAGE)
                ErrorCallBack(message!!, apitype)

            }
        }
    }

    private fun loadPostData() {
        val title = findViewById<AppTextViewRegular>(R.id.postTitle)
        title.text = postTitle_

    }

    @SuppressLint("NewApi")
    private fun setUpWebView(postContent: String?) {
        try {
            val webSettings = findViewById<WebView>(R.id.postWebView).settings
            webSettings.javaScriptEnabled = true
            val textSize =  findViewById<WebView>(R.id.postWebView).settings
            textSize.textSize= WebSettings.TextSize.SMALLER

            // Wraps the post body in a style block that stretches images and iframes to full width
            // and strips side margins from blockquotes and figures. It also removes link
            // underlines and sets the body font size to the pixel value Helper.getPixelsForDp
            // returns for 20.
            val styleHtml = "<html><head><style>img{width:100%!important}blockquote,figure{margin-left:0px!important;padding-left:0px!important;margin-right:0px!important;padding-right:0px!important}a{text-decoration:none !important;color: #000000;}iframe{width:100% !important;}body,div{width:100% !important;font-size:" + (Helper.getPixelsForDp(resources, 20)) + "px !important;color: #000000; !important}</style></head><body>" + postContent + "</body></html>"
            val mWebSettings = findViewById<WebView>(R.id.postWebView).settings
            // A wide viewport together with overview mode lets the page scale to fit the WebView
            // width.
            mWebSettings.useWideViewPort = true
            mWebSettings.loadWithOverviewMode = true
            findViewById<WebView>(R.id.postWebView).loadDataWithBaseURL(null, styleHtml, "text/html", "UTF-8", null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {

    }

    override fun onBackPressed() {
        // Finishes with a slide animation before the default back handling runs.
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        super.onBackPressed()
    }


    override fun onStop() {
        findViewById<WebView>(R.id.postWebView).onPause()
        super.onStop()
    }

    override fun onPause() {
        findViewById<WebView>(R.id.postWebView).onPause()
        super.onPause()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The toolbar's up arrow acts like back and also closes the keyboard.
        if (id == android.R.id.home) {
            onBackPressed()
            Helper.closeKeyboard(this@PostActivity)
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
