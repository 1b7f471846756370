package com.ralberia.app51718.Home.activity

import android.text.Html
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.crashlytics.android.Crashlytics
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.ralberia.app51718.ModelClasses.Orders.Data
import com.ralberia.app51718.ModelClasses.PagesData
import com.ralberia.app51718.ModelClasses.products.BlogProduct
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Const
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.Network.API
import com.ralberia.app51718.Utils.Network.NetworkCall
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Timer

@Suppress("NAME_SHADOWING")
class WebViewActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {
    companion object {
        private var title: String? = ""

    }

    var api: API? = null
    lateinit var pagedata: ArrayList<PagesData>
    lateinit var blog_product_modelArrayList: ArrayList<BlogProduct> // Blogdata
    lateinit var product: BlogProduct // Blog
    private var finalapipages: String? = ""
    private var finalapiblogs: String? = ""
    private var getContentBlog: String = ""
    private var request: String = ""
    private var requestUrl: String = ""
    private var order_ID: String? = null
    lateinit var orderData: Data
    private var getContent: String? = ""
    private val pollTimer = Timer()

    // Collects the "[...]" parts of the text, pairing opening and closing brackets by their order
    fun returnsubstring(bodydata: String): ArrayList<String> {
        val Firstindex = ArrayList<Int>()
        val EndIndex = ArrayList<Int>()
        val updatedname = ArrayList<String>()
        bodydata.forEachIndexed { index, c ->
            if (c.toString() == "[")
                Firstindex.add(index)
            else if (c.toString() == "]")
                EndIndex.add(index)
        }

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

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        val apiObj = api!!
        // Only a POST to API_ORDER_DETAILS builds a request; a GET to that endpoint falls through
        // and returns null.
        when {
            (apitype == apiObj.API_ORDER_DETAILS) && (method == Const.POST) -> {
                val j = JsonObject()
                // order_ID starts as null, so unless it is set before this call the body carries a
                // JSON null for "order_id".
                j.addProperty("order_id", order_ID)
                // request and requestUrl are kept so the Crashlytics keys set on a later parse
                // failure describe this call.
                request = j.toString()
                requestUrl = apitype
                Log.e("REQUEST", j.toString())
                return Ion.with(this).load(Const.POST, apiObj.API_ORDER_DETAILS).setTimeout(1000 * 30).setJsonObjectBody(j) as Builders.Any.B
            }

            (apitype == finalapipages) -> return Ion.with(this).load(method, finalapipages).setTimeout(1000 * 15) as Builders.Any.B

            (apitype == finalapiblogs) -> return Ion.with(this).load(method, finalapiblogs).setTimeout(1000 * 15) as Builders.Any.B
        }

        // Returning null means this activity does not handle the given apitype and method.
        return null
    }

    @Throws(JSONException::class)
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        val apiObj = api!!
        when {
            (apitype == apiObj.API_ORDER_DETAILS) -> {
                val gson = Helper.getGson(Data::class.java)
                try {
                    orderData = gson.fromJson(jsonstring.toString(), Data::class.java)
                    // Branch order matters: "cancelled" and "failed" are checked before date_paid,
                    // so a paid order that was later cancelled still shows the failure popup.
                    when {
                        orderData.status == "cancelled" -> {
                            // Every final state cancels pollTimer; once cancelled, a Timer accepts
                            // no more tasks, so polling cannot be restarted on the same instance.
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
                        // A non-null date_paid counts as success whatever the status, unless the
                        // status already matched one of the cases above.
                        orderData.date_paid != null -> {
                            pollTimer.cancel()
                            successpopup()
                        }
                        else -> {
                            // Offline payment methods count as successful once the order is on hold
                            if (orderData.payment_method != "") {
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
                val progressBar1: ProgressBar = findViewById(R.id.progressBar1)
                progressBar1.visibility = View.GONE
                val gson = Helper.getGson(PagesData::class.java)
                pagedata = ArrayList()
                // Each array entry is parsed on its own, so one malformed page is reported to
                // Crashlytics and skipped while the rest still load.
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
                    // Only the first page is shown; an empty array leaves the WebView blank, with
                    // the progress bar already hidden.
                    if (pagedata.isNotEmpty()) {
                        getContent = pagedata[0].content.rendered
                        val displayMetrics = DisplayMetrics()
                        windowManager.defaultDisplay.getMetrics(displayMetrics)
                        var width = 0
                        // Videos get a third of the screen width minus 10 px, e.g. a 1080 px wide
                        // screen gives 1080 / 3 - 10 = 350 px.
                        width = displayMetrics.widthPixels / 3 - 10
                        // The body font size is 5 dp turned into pixels, so text scales with
                        // screen density.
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
                val progressBar: ProgressBar = findViewById(R.id.progressBar1)
                progressBar.visibility = View.GONE
                val gson = Helper.getGson(BlogProduct::class.java)
                // An empty blog array does nothing beyond hiding the progress bar.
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
                            // Unlike the pages branch, one malformed blog entry aborts the whole
                            // render, so nothing is shown.
                            return
                        }
                    }
                    try {
                        if (blog_product_modelArrayList.isNotEmpty()) {
                            // The !! calls throw on a missing content, title, date or image field;
                            // the catch below turns that into an empty WebView.
                            getContentBlog = blog_product_modelArrayList[0].content!!.rendered!!
                            val title = Html.fromHtml(blog_product_modelArrayList[0].title!!.rendered, Html.FROM_HTML_MODE_LEGACY).toString()
                            // The API date keeps a "T" between date and time, and it is replaced
                            // by a space before formatting, e.g. "2020-01-02T10:00:00" becomes
                            // "2020-01-02 10:00:00".
                            val week = Helper.ChangeDateToString(blog_product_modelArrayList[0].date!!.replace("T", " "))
                            var bodyData = ""
                            val mediumLargeUrl = blog_product_modelArrayList[0].blog_images!!.medium!!

                            // The image and the spacer paragraph after it are added only when a
                            // medium image URL is present; the image is fixed at 225 px high.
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



}
