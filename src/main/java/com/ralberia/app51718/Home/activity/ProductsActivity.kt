/*
 * Shows a server-paged product list for a category, a search or the whole catalog, and fetches it
 * again from page one when the sort choice changes. onCreate reads the intent, builds the views,
 * fixes the sort key and asks for page 1. loadPage puts the page and a generation number in a
 * request object, getAPIB builds the Ion query for it, and the reply arrives in SuccessCallBack or
 * ErrorCallBack. A reply is applied only when its generation matches the current one. isLoading,
 * page and isLastPage decide whether a scroll may ask for the next page. colorCardToolbar is a
 * shared extension that paints the toolbar from the saved store style.
 */
package com.ralberia.app51718.Home.activity

import android.app.Activity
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
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.core.text.HtmlCompat
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.ralberia.app51718.CustomViews.PaginationAdapter
import com.ralberia.app51718.ModelClasses.products.Product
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
 * The products of a category (bundle [Const.extra] with [Constants.CATEGORY_ID], [Constants.TITLE]),
 * of a search (extra "searchKeyword") or all of them, loaded from the server a page at a time as
 * the list scrolls, in the sort order in force: pref "shortingValue" (set by [ActivityShorting],
 * opened by "Sort by") or else the store's woocommerce_default_catalog_orderby. The server sorts.
 * A tap on a product opens [NewProductDetailsActivity] (done by [PaginationAdapter]).
 */
class ProductsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {

    private lateinit var api: API
    private lateinit var nc: NetworkCall
    private lateinit var adapter: PaginationAdapter
    private lateinit var recycler: RecyclerView
    private lateinit var progressBar: ProgressBar
    private lateinit var noData: TextView
    /**
     * 0 means no category filter is added to the query.
     */
    private var categoryId = 0
    private var searchKeyword = ""
    private var screenTitle = ""
    private var titles = ""
    /**
     * The sort key the current list was loaded with; it is compared with the preference when the
     * sort screen returns.
     */
    private var sortValue = ""
    /**
     * Last page applied to the list; it stays 0 until the first reply arrives, which keeps
     * loadMoreIfNearEnd from firing early.
     */
    private var page = 0
    /**
     * Page of the newest request; getAPIB reads it when it builds the query.
     */
    private var requestedPage = 1
    /**
     * Bumped by reload and sent with each request, so replies to requests made before a re-sort
     * can be recognised and dropped.
     */
    private var generation = 0
    /**
     * True from loadPage until stopLoading, so only one page request is open at a time.
     */
    private var isLoading = false
    /**
     * Set when a page comes back shorter than PER_PAGE.
     */
    private var isLastPage = false
    /**
     * Whether the adapter currently holds the loading footer row; the grid span lookup and
     * stopLoading both rely on it.
     */
    private var footerShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_products)
        api = API.getInstance()
        nc = NetworkCall(this, this)

        // A blank or absent keyword becomes "", which leaves the search parameter out of the
        // query.
        searchKeyword = intent.getStringExtra("searchKeyword")?.trim() ?: ""
        val extra = intent.getBundleExtra(Const.extra)
        if (extra != null) {
            categoryId = extra.getInt(Constants.CATEGORY_ID, 0)
            // The title may carry HTML entities, so it is converted to plain text.
            screenTitle = HtmlCompat.fromHtml(extra.getString(Constants.TITLE) ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
        }
        // The title falls back to the search keyword, then to the generic products string.
        if (screenTitle == "") screenTitle = if (searchKeyword != "") searchKeyword else getString(R.string.products)

        // initViews must run first because it needs screenTitle and creates the progress bar and
        // adapter that loadPage touches; sortValue must be set before loadPage because getAPIB
        // reads it.
        initViews()
        sortValue = currentSort()
        loadPage(1)
    }

    private fun initViews() {
        val textToolbar = findViewById<TextView>(R.id.text_toolbar)
        val ivBack = findViewById<ImageView>(R.id.iv_back)
        val ivCart = findViewById<ImageView>(R.id.iv_cart)
        val sortLay = findViewById<LinearLayout>(R.id.sortLay)
        recycler = findViewById(R.id.productsRecycler)
        progressBar = findViewById(R.id.progressBar)
        noData = findViewById(R.id.noData)
        textToolbar.text = screenTitle

        val store = SharedPreference.getInstance().selectedStore
        colorCardToolbar(textToolbar, ivBack, ivCart)
        val productSettings = store?.theme?.app_settings?.product_settings
        // Only an explicit 0 hides the sort bar; a missing setting leaves it visible.
        sortLay.visibility = if (productSettings?.show_product_filter_and_sorting_bool == 0) View.GONE else View.VISIBLE

        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener { finish() }
        ivBack.setOnClickListener { finish() }
        ivCart.setOnClickListener {
            val cart = Intent(this, CartReplacementActivity::class.java)
            val b = Bundle()
            b.putString("iv_back", "yes")
            cart.putExtra("extra", b)
            startActivity(cart)
        }
        sortLay.setOnClickListener {
            startActivityForResult(Intent(this, ActivityShorting::class.java), SORT_REQUEST)
        }

        // PaginationAdapter inflates the grid row for titles "list".
        val grid = productSettings?.product_view_style == "grid"
        titles = if (grid) "list" else ""
        adapter = PaginationAdapter(this, screenTitle, titles)
        recycler.layoutManager = if (grid) {
            GridLayoutManager(this, 2).also {
                it.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    // In grid mode the loading footer, when it is the last row, spans both columns
                    // so it sits on its own line.
                    override fun getSpanSize(position: Int): Int =
                        if (footerShown && position == adapter.itemCount - 1) 2 else 1
                }
            }
        } else {
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        }
        recycler.adapter = adapter
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Posting moves the check, and any footer insertion loadPage makes, out of the
                // scroll callback itself.
                recyclerView.post { loadMoreIfNearEnd() }
            }
        })
    }

    /** The sort key in force: the user's choice, else the store's default catalog order. */
    private fun currentSort(): String {
        // An empty string means the user never picked a sort.
        val chosen = SharedPreference.getInstance().getString("shortingValue")
        if (chosen != "") return chosen
        for (settings in SharedPreference.getInstance().wooCommerceSettingsList) {
            // Only a String value is accepted; a value of any other type falls through.
            if (settings.id == "woocommerce_default_catalog_orderby" && settings.value is String) return settings.value as String
        }
        // Used when there is neither a user choice nor a string default.
        return "menu_order"
    }

    private fun loadMoreIfNearEnd() {
        // The cast holds in both modes because GridLayoutManager extends LinearLayoutManager.
        val lm = recycler.layoutManager as LinearLayoutManager
        // Example: with 10 rows, a last visible position of 8 asks for page + 1; the page > 0 test
        // waits for the first page before any paging.
        if (!isLoading && !isLastPage && page > 0 && lm.findLastVisibleItemPosition() >= adapter.itemCount - 2) {
            loadPage(page + 1)
        }
    }

    private fun loadPage(p: Int) {
        isLoading = true
        requestedPage = p
        // Page 1 uses the full-screen progress bar; later pages add a footer row at the end of the
        // list instead.
        if (p == 1) {
            progressBar.visibility = View.VISIBLE
            noData.visibility = View.GONE
        } else {
            adapter.addLoadingFooter()
            footerShown = true
        }
        val request = JsonObject()
        request.addProperty("page", p)
        // SuccessCallBack matches the reply on this generation and takes its page number from
        // here.
        request.addProperty("generation", generation)
        nc.NetworkAPICall(api.API_GET_PRODUCTS, false, Const.GET, request)
    }

    /** Starts again from page 1 (a new sort order); a reply to an earlier request is then ignored. */
    private fun reload() {
        // Bumping the number before loadPage gives the new request the new value, so every older
        // request fails the check.
        generation++
        adapter.removeAll()
        footerShown = false
        // Resetting to 0 blocks scroll paging until the new page 1 arrives.
        page = 0
        isLastPage = false
        loadPage(1)
    }

    private fun stopLoading() {
        isLoading = false
        progressBar.visibility = View.GONE
        // A footer exists only for page 2 onward, so it is removed only when one was added.
        if (footerShown) {
            footerShown = false
            adapter.removeLoadingFooter()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked. The preference is read again and the list reloads only if the
        // key really changed, so leaving the sort screen without a change keeps the loaded pages.
        if (requestCode == SORT_REQUEST) {
            val sort = currentSort()
            if (sort != sortValue) {
                sortValue = sort
                reload()
            }
        }
    }

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype == api.API_GET_PRODUCTS) {
            // Maps the stored key to the server's orderby and order pair; for example,
            // "price-desc" becomes orderby=price and order=desc, and any other key, "menu_order"
            // included, gives menu_order ascending.
            val (orderby, order) = when (sortValue) {
                "price" -> "price" to "asc"
                "price-desc" -> "price" to "desc"
                "date" -> "date" to "desc"
                "rating" -> "rating" to "desc"
                "popularity" -> "popularity" to "desc"
                else -> "menu_order" to "asc"
            }
            var builder = Ion.with(this)
                .load(Const.GET, api.API_GET_PRODUCTS)
                .addQuery("page", requestedPage.toString())
                .addQuery("per_page", PER_PAGE.toString())
                .addQuery("orderby", orderby)
                .addQuery("order", order)
            // Category 0 and an empty keyword add no filter, so the plain case lists the whole
            // catalog.
            if (categoryId != 0) builder = builder.addQuery("category", categoryId.toString())
            if (searchKeyword != "") builder = builder.addQuery("search", searchKeyword)
            // Ion timeouts are in milliseconds, so a request waits at most 15 seconds.
            return builder.setTimeout(15000)
        }
        // Other request types get no builder from this screen.
        return null
    }

    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        // Replies that arrive after the screen starts finishing are dropped.
        if (apitype != api.API_GET_PRODUCTS || isFinishing) return
        // A reply to a request made before the last reload carries an older generation and is
        // discarded without touching the loading state.
        if (apiRequest.get("generation")?.asInt != generation) return
        // Loading state is cleared before parsing, so a failed parse does not leave the footer or
        // spinner showing.
        stopLoading()
        val products: ArrayList<Product> = try {
            Gson().fromJson(jsonArray.toString(), object : TypeToken<ArrayList<Product>>() {}.type)
        } catch (e: JsonParseException) {
            e.printStackTrace()
            // Unparseable product data sends the user to the error screen, and the list keeps
            // whatever it already had.
            startActivity(Intent(this, ErrorActivity::class.java))
            return
        }
        page = apiRequest.get("page").asInt
        // Example: with PER_PAGE 10, a reply of 7 products means no more pages; exactly 10 means
        // another request, which may come back empty and then ends paging.
        isLastPage = products.size < PER_PAGE
        adapter.addAllProducts(products, screenTitle, titles)
        // Checked after the footer is gone, so the count covers products only.
        noData.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
        // If the loaded rows do not fill the screen, no scroll event follows, so the next-page
        // check runs once here.
        recycler.post { loadMoreIfNearEnd() }
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        if (apitype != api.API_GET_PRODUCTS || isFinishing) return
        // page is left unchanged, so the next scroll near the end retries the same page.
        stopLoading()
        if (adapter.itemCount == 0) noData.visibility = View.VISIBLE
        // The error text from NetworkCall is shown as it arrives.
        Toast.makeText(this, jsonstring, Toast.LENGTH_SHORT).show()
    }

    companion object {
        /** Intent-bundle key of the [Product] shown by the details screen. */
        const val PRODUCT = "product"

        /** Intent-bundle key of the product's image URL. */
        const val IMAGE_URL = "image_url"

        /** Guard against a double tap opening two details screens; the adapters clear it after a second. */
        @Volatile
        @JvmStatic
        var clickInProgress = false

        /**
         * Used both as per_page in the query and as the last-page threshold, which keeps the two
         * in step.
         */
        private const val PER_PAGE = 10
        /**
         * Request code that ties the sort screen's result to onActivityResult.
         */
        private const val SORT_REQUEST = 41
    }
}

/**
 * Colours the card toolbar, its title and icons and the status bar with the store's header colours;
 * gives (primary, secondary), or null when no store style is saved.
 */
internal fun Activity.colorCardToolbar(textToolbar: TextView, vararg icons: ImageView): Pair<Int, Int>? {
    // Returns before touching any view when no store or base style is saved.
    val baseStyle = SharedPreference.getInstance().selectedStore?.theme?.base_style ?: return null
    // Color.parseColor throws IllegalArgumentException on a colour string it cannot read.
    val primary = Color.parseColor(Helper.colorcodeverify(baseStyle.header_primary_color))
    val secondary = Color.parseColor(Helper.colorcodeverify(baseStyle.header_secondary_color))
    window.statusBarColor = primary
    // The calling activity's layout must contain card_toolbar.
    findViewById<CardView>(R.id.card_toolbar).setCardBackgroundColor(primary)
    textToolbar.setTextColor(secondary)
    icons.forEach { it.setColorFilter(secondary) }
    return primary to secondary
}
