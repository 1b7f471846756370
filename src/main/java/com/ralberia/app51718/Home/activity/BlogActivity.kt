/*
 * Pages through the blog API ten posts at a time. Each request is narrowed by the category, search
 * keyword and sticky flag read once in onCreate. loadPage sets isLoading and shows a spinner for
 * page one or an adapter footer for later pages. NetworkCall then builds the query through getAPIB
 * and returns to SuccessCallBack or ErrorCallBack, which clear the loading state. The scroll
 * listener and each success call loadMoreIfNearEnd, which asks for the next page only when idle,
 * not past the last page, and within two rows of the end.
 */
package com.ralberia.app51718.Home.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.core.text.HtmlCompat
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.ralberia.app51718.CustomViews.BlogAdapter
import com.ralberia.app51718.ModelClasses.products.BlogProduct
import com.ralberia.app51718.NewScreens.Fragments.CartReplacementActivity
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Const
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.Network.API
import com.ralberia.app51718.Utils.Network.NetworkCall
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants
import org.json.JSONArray
import org.json.JSONObject

/**
 * The posts of a category (bundle "blogs": [Constants.CATEGORIES_ID], [Constants.SECTION_NAME_LABEL],
 * [Constants.STICKY]), of a search (extra "searchKeyword") or all of them (bundle "blogs" without
 * a category), newest first, loaded a page at a time as the list scrolls. [BlogAdapter] shows
 * them and opens a tapped post.
 */
class BlogActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {

    private lateinit var api: API
    private lateinit var nc: NetworkCall
    private lateinit var adapter: BlogAdapter
    private lateinit var recycler: RecyclerView
    private lateinit var progressBar: ProgressBar
    private lateinit var noData: TextView
    private var categoryId = ""
    private var searchKeyword = ""
    private var sticky = false
    private var screenTitle = ""
    /**
     * The last page that loaded successfully. It stays 0 until page one arrives, which blocks
     * scroll-triggered loads before then.
     */
    private var page = 0
    private var isLoading = false
    /**
     * Set when a page returns fewer than PER_PAGE posts. It is never reset, since this screen
     * loads page one only once.
     */
    private var isLastPage = false
    /**
     * Records whether loadPage added a footer, so stopLoading removes exactly one footer and only
     * when it exists.
     */
    private var footerShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blog)
        api = API.getInstance()
        nc = NetworkCall(this, this)

        searchKeyword = intent.getStringExtra("searchKeyword")?.trim() ?: ""
        val blogs = intent.getBundleExtra("blogs")
        if (blogs != null) {
            categoryId = blogs.getString(Constants.CATEGORIES_ID) ?: ""
            sticky = blogs.getBoolean(Constants.STICKY, false)
            screenTitle = blogs.getString(Constants.SECTION_NAME_LABEL) ?: blogs.getString(Constants.SECTION_NAME) ?: ""
        }
        // The title may carry HTML entities or tags; fromHtml turns it into plain text before the
        // fallbacks below run.
        screenTitle = HtmlCompat.fromHtml(screenTitle, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
        if (screenTitle == "") screenTitle = if (searchKeyword != "") searchKeyword else getString(R.string.Blogs)

        initViews()
        loadPage(1)
    }

    private fun initViews() {
        val textToolbar = findViewById<TextView>(R.id.text_toolbar)
        val ivBack = findViewById<ImageView>(R.id.iv_back)
        val ivCart = findViewById<ImageView>(R.id.iv_cart)
        recycler = findViewById(R.id.blogsRecycler)
        progressBar = findViewById(R.id.progressBar)
        noData = findViewById(R.id.noData)
        textToolbar.text = screenTitle

        val store = SharedPreference.getInstance().selectedStore
        colorCardToolbar(textToolbar, ivBack, ivCart)
        // Blog-only stores (service types 4 and 5) have no cart.
        val serviceType = store?.service_type ?: 0
        ivCart.visibility = if (serviceType in 4..5) View.GONE else View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener { finish() }
        ivBack.setOnClickListener { finish() }
        ivCart.setOnClickListener {
            val cart = Intent(this, CartReplacementActivity::class.java)
            val b = Bundle()
            b.putString("iv_back", "yes")
            cart.putExtra("extra", b)
            startActivity(cart)
        }

        adapter = BlogAdapter(this, screenTitle, "list")
        recycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recycler.adapter = adapter
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Posting defers the check until the current scroll pass ends, so adding the
                // footer does not change the adapter inside a scroll callback.
                recyclerView.post { loadMoreIfNearEnd() }
            }
        })
    }

    private fun loadMoreIfNearEnd() {
        val lm = recycler.layoutManager as LinearLayoutManager
        // With 10 posts loaded (indices 0 to 9), the next page is requested once row 8 is visible,
        // since 8 >= 10 - 2.
        if (!isLoading && !isLastPage && page > 0 && lm.findLastVisibleItemPosition() >= adapter.itemCount - 2) {
            loadPage(page + 1)
        }
    }

    private fun loadPage(p: Int) {
        isLoading = true
        if (p == 1) {
            progressBar.visibility = View.VISIBLE
        } else {
            adapter.addLoadingFooter()
            footerShown = true
        }
        val request = JsonObject()
        request.addProperty("page", p)
        // Only the page number goes into the request object; getAPIB reads it back and adds the
        // filters as query parameters.
        nc.NetworkAPICall(api.API_BLOGS, false, Const.GET, request)
    }

    private fun stopLoading() {
        isLoading = false
        progressBar.visibility = View.GONE
        if (footerShown) {
            footerShown = false
            adapter.removeLoadingFooter()
        }
    }

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype == api.API_BLOGS) {
            var builder = Ion.with(this)
                .load(Const.GET, api.API_BLOGS)
                .addQuery("page", apiRequest.get("page").asString)
                .addQuery("per_page", PER_PAGE.toString())
            if (categoryId != "") builder = builder.addQuery("categories", categoryId)
            if (searchKeyword != "") builder = builder.addQuery("search", searchKeyword)
            if (sticky) builder = builder.addQuery("sticky", "true")
            return builder.setTimeout(15000)
        }
        return null
    }

    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        // Responses that arrive after the activity has started finishing are dropped.
        if (apitype != api.API_BLOGS || isFinishing) return
        // Loading state is cleared before parsing, so the spinner and footer go away even when
        // parsing fails.
        stopLoading()
        val posts: ArrayList<BlogProduct> = try {
            Gson().fromJson(jsonArray.toString(), object : TypeToken<ArrayList<BlogProduct>>() {}.type)
        } catch (e: JsonParseException) {
            e.printStackTrace()
            // A malformed page opens ErrorActivity and leaves page and isLastPage unchanged, so
            // the next scroll asks for the same page again.
            startActivity(Intent(this, ErrorActivity::class.java))
            return
        }
        // page is taken from the request this response answers rather than from a counter, so it
        // matches the posts just received.
        page = apiRequest.get("page").asInt
        // A short page ends paging, e.g. 7 posts with PER_PAGE 10. A page of exactly 10 needs one
        // more request, which ends paging if it comes back short.
        isLastPage = posts.size < PER_PAGE
        adapter.addAllProducts(posts, screenTitle)
        noData.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
        // Re-checks after adding posts, so a first page too short to fill the screen still pulls
        // in the next one without a scroll.
        recycler.post { loadMoreIfNearEnd() }
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        if (apitype != api.API_BLOGS || isFinishing) return
        stopLoading()
        // On error the page counter stays where it was, so a later scroll retries the same page.
        if (adapter.itemCount == 0) noData.visibility = View.VISIBLE
        Toast.makeText(this, jsonstring, Toast.LENGTH_SHORT).show()
    }

    companion object {
        /**
         * The page size is sent as per_page and is also used to detect the last page.
         */
        private const val PER_PAGE = 10

        @Volatile
        private var clickGuard = false

        /** Set by [BlogAdapter] a second after a post was opened. */
        @JvmStatic
        fun setClickInProgress(inProgress: Boolean) {
            clickGuard = inProgress
        }
    }
}
