/*
 * The product arrives in intent extras or only as an id. onCreate shows what it has and then
 * requests the full product; the reply replaces product and fills the description, attributes and
 * variations. The user's picks in selected are matched against the raw variations by
 * chosenVariation, and price, stock text, the quantity limit and the cart line all read that
 * match. setQuantity keeps quantity between 1 and maxQuantity and runs again whenever the product
 * or a pick changes. Replies are ignored once the activity is finishing, and a loaded product may
 * trigger a second request for related products.
 */
package com.ralberia.app51718.Home.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.core.text.HtmlCompat
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.ralberia.app51718.CustomViews.RelatedProductAdapter
import com.ralberia.app51718.ModelClasses.RecentlyViewedProducts
import com.ralberia.app51718.ModelClasses.products.DefaultAttribute
import com.ralberia.app51718.ModelClasses.products.Product
import com.ralberia.app51718.NewScreens.Fragments.CartReplacementActivity
import com.ralberia.app51718.NewScreens.VariationActivity
import com.ralberia.app51718.R
import com.ralberia.app51718.RoomDatabase.AppDataBase
import com.ralberia.app51718.Utils.Const
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.Network.API
import com.ralberia.app51718.Utils.Network.NetworkCall
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants
import org.json.JSONArray
import org.json.JSONObject
import java.text.NumberFormat
import java.util.Locale

/**
 * A product's details: images, name, prices and sale, stock, description, a choice of each
 * variation attribute (variable products), quantity and "Add to Cart" into
 * [SharedPreference.cartProductsArrayList] up to the stock, and related products (same category)
 * with [RelatedProductAdapter]. An attribute's option is picked in [VariationActivity]; the loaded
 * product is recorded first in the recently viewed products (Room). The product comes in bundle [Constants.EXTRAS] ([ProductsActivity.PRODUCT],
 * [ProductsActivity.IMAGE_URL]; from the cart also "class" = "cart" and "vari" = the cart line's
 * id), or only its id: bundle "extra" [Constants.PRODUCT_ID] or extra "var_id". It is shown at once
 * and then reloaded from the server by id.
 */
class NewProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {

    private lateinit var api: API
    private lateinit var nc: NetworkCall
    private lateinit var progressBar: ProgressBar
    private lateinit var productName: TextView
    private lateinit var salePrice: TextView
    private lateinit var originalPrice: TextView
    private lateinit var saleLabel: TextView
    private lateinit var stockStatus: TextView
    private lateinit var attributesLay: LinearLayout
    private lateinit var qtyText: TextView
    private lateinit var imagesRecycler: RecyclerView
    private lateinit var relatedRecycler: RecyclerView

    private var product: Product? = null
    /**
     * The id reloaded from the server and left out of related products; for a variation it is the
     * parent product's id.
     */
    private var productId = 0
    /**
     * Image shown when the product has no image of its own.
     */
    private var imageUrl: String? = null
    /**
     * Variation id of the cart line this screen was opened from, or 0; used to preselect that
     * variation's options.
     */
    private var cartLineId = 0
    private var quantity = 1
    /**
     * Name and options of each attribute the user must choose; filled only for products with
     * variations.
     */
    private val attributes = ArrayList<Pair<String, List<String>>>()
    /**
     * The server's variations as raw JSON, searched by chosenVariation.
     */
    private val variations = ArrayList<JSONObject>()
    /**
     * Attribute name to chosen option, in insertion order, which is the order the picks are
     * written to the cart line.
     */
    private val selected = LinkedHashMap<String, String>()
    /**
     * The attribute whose row opened the picker, since the result carries only the chosen value.
     */
    private var pendingAttribute: String? = null
    /**
     * Fixed to English with two decimals, e.g. 1234.5 shows as 1,234.50, whatever the device
     * locale.
     */
    private val priceFormat = NumberFormat.getNumberInstance(Locale.ENGLISH)
    /**
     * Side of the currency symbol, from the store setting; left when the setting is missing.
     */
    private var currencyPosition = "left"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_details)
        api = API.getInstance()
        nc = NetworkCall(this, this)
        priceFormat.minimumFractionDigits = 2
        priceFormat.maximumFractionDigits = 2
        for (settings in SharedPreference.getInstance().wooCommerceSettingsList) {
            // Only a string value is used, and the last matching entry wins.
            if (settings.id == "woocommerce_currency_pos" && settings.value is String) {
                currencyPosition = (settings.value as String).lowercase(Locale.ROOT)
            }
        }

        val extras = intent.getBundleExtra(Constants.EXTRAS)
        if (extras != null) {
            product = extras.getSerializable(ProductsActivity.PRODUCT) as Product?
            imageUrl = extras.getString(ProductsActivity.IMAGE_URL)
        }
        // The id can come from three places, each later one overriding the earlier: the bundle's
        // PRODUCT_ID, then the var_id extra, then the passed product.
        intent.getBundleExtra(Const.extra)?.getString(Constants.PRODUCT_ID)?.toIntOrNull()?.let { productId = it }
        intent.getStringExtra("var_id")?.toIntOrNull()?.let { productId = it }
        product?.let {
            // A cart line of a variation holds the variation's id and its product's id as parentId.
            productId = if ((it.parentId ?: 0) != 0) it.parentId!! else it.id ?: 0
            // Only a screen opened from the cart has a variation to preselect.
            if (intent.getStringExtra("class") == "cart") cartLineId = intent.getStringExtra("vari")?.toIntOrNull() ?: 0
        }

        // initViews must run before bindProduct, which writes to the lateinit views.
        initViews()
        // The passed product is shown at once without attributes, which only the server's reply
        // supplies.
        product?.let { bindProduct(it, null) }
        // With no usable id the screen closes, even when a product was passed in.
        if (productId == 0) {
            Toast.makeText(this, R.string.product_not_available, Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        progressBar.visibility = View.VISIBLE
        nc.NetworkAPICall(api.API_GET_PRODUCT_DETAILS, false, Const.GET, JsonObject())
    }

    private fun initViews() {
        progressBar = findViewById(R.id.progressBar)
        productName = findViewById(R.id.productName)
        salePrice = findViewById(R.id.productSalePrice)
        originalPrice = findViewById(R.id.productOriginalPrice)
        // The strike-through marks the regular price shown beside a sale price.
        originalPrice.paintFlags = originalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        saleLabel = findViewById(R.id.saleLabel)
        stockStatus = findViewById(R.id.stockStatus)
        attributesLay = findViewById(R.id.attributesLay)
        qtyText = findViewById(R.id.qty)
        imagesRecycler = findViewById(R.id.productImages)
        relatedRecycler = findViewById(R.id.relatedRecycler)
        imagesRecycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        PagerSnapHelper().attachToRecyclerView(imagesRecycler)
        relatedRecycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // These names let a caller that uses the same transition names animate the image and title
        // into place.
        ViewCompat.setTransitionName(imagesRecycler, VIEW_NAME_HEADER_IMAGE)
        ViewCompat.setTransitionName(productName, VIEW_NAME_HEADER_TITLE)

        val textToolbar = findViewById<TextView>(R.id.text_toolbar)
        val ivBack = findViewById<ImageView>(R.id.iv_back)
        val ivCart = findViewById<ImageView>(R.id.iv_cart)
        val addToCart = findViewById<Button>(R.id.addToCart)
        // The title comes from the EXTRAS bundle, else the extra bundle, with HTML reduced to
        // plain text.
        textToolbar.text = HtmlCompat.fromHtml(intent.getBundleExtra(Constants.EXTRAS)?.getString(Constants.TITLE)
            ?: intent.getBundleExtra(Const.extra)?.getString(Constants.TITLE) ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
        // When colorCardToolbar returns a pair of colours, the Add to Cart button takes them;
        // otherwise it keeps its layout colours.
        colorCardToolbar(textToolbar, ivBack, ivCart)?.let { (primary, secondary) ->
            addToCart.setBackgroundColor(primary)
            addToCart.setTextColor(secondary)
        }
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener { onBackPressed() }
        ivBack.setOnClickListener { onBackPressed() }
        ivCart.setOnClickListener {
            val cart = Intent(this, CartReplacementActivity::class.java)
            val b = Bundle()
            b.putString("iv_back", "yes")
            cart.putExtra("extra", b)
            startActivity(cart)
        }
        // The buttons only propose a new quantity; setQuantity clamps it.
        findViewById<TextView>(R.id.qtyMinus).setOnClickListener { setQuantity(quantity - 1) }
        findViewById<TextView>(R.id.qtyPlus).setOnClickListener { setQuantity(quantity + 1) }
        addToCart.setOnClickListener { addToCart() }
    }

    /** Shows [p]; [json] is the server's product (description, attributes, variations) once loaded. */
    private fun bindProduct(p: Product, json: JSONObject?) {
        productName.text = HtmlCompat.fromHtml(p.name ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
        val images = ArrayList<String>()
        // Blank image sources are skipped; a list that ends up empty falls back to imageUrl.
        p.images?.forEach { if (!it.src.isNullOrBlank()) images.add(it.src!!) }
        if (images.isEmpty() && !imageUrl.isNullOrBlank()) images.add(imageUrl!!)
        imagesRecycler.adapter = ImagesAdapter(images)

        if (json != null) {
            // The full description is preferred; a blank one falls back to the short description,
            // and the title is hidden when both are blank.
            val description = json.optString("description").ifBlank { json.optString("short_description") }
            findViewById<TextView>(R.id.descriptionTitle).visibility = if (description.isBlank()) View.GONE else View.VISIBLE
            findViewById<TextView>(R.id.productDescription).text = HtmlCompat.fromHtml(description, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim()
            attributes.clear()
            variations.clear()
            val vs = json.optJSONArray("variations") ?: JSONArray()
            for (i in 0 until vs.length()) variations.add(vs.getJSONObject(i))
            val attrs = json.optJSONArray("attributes") ?: JSONArray()
            for (i in 0 until attrs.length()) {
                val a = attrs.getJSONObject(i)
                val options = a.optJSONArray("options") ?: JSONArray()
                // An attribute is offered only when the product has variations and the attribute
                // is marked for variations; a missing flag counts as true.
                if (variations.isNotEmpty() && a.optBoolean("variation", true)) {
                    attributes.add(a.optString("name") to (0 until options.length()).map { options.getString(it) })
                }
            }
            // When the screen was opened from a cart line, the options of the variation with that
            // line's id are copied into selected.
            variations.firstOrNull { it.optInt("variation_id") == cartLineId && cartLineId != 0 }?.let { v ->
                val va = v.optJSONArray("attributes") ?: JSONArray()
                for (i in 0 until va.length()) selected[va.getJSONObject(i).optString("name")] = va.getJSONObject(i).optString("option")
            }
            showAttributes()
        }
        // Price, stock and quantity are refreshed even without json, because the stock limit may
        // change with the product.
        showPriceAndStock()
        setQuantity(quantity)
    }

    /** One row per variation attribute; a tap offers its options in [VariationActivity]. */
    private fun showAttributes() {
        attributesLay.removeAllViews()
        for ((name, options) in attributes) {
            val row = TextView(this)
            row.setPadding(0, 16, 0, 16)
            row.textSize = 15f
            row.setTextColor(Color.parseColor("#333333"))
            // Reads e.g. Size: M once picked, or Size followed by the select text before a pick.
            row.text = name + ": " + (selected[name] ?: getString(R.string.select))
            row.setOnClickListener {
                pendingAttribute = name
                // The options go to VariationActivity as a string list; the pick comes back in
                // onActivityResult under VARIATION_REQUEST.
                startActivityForResult(Intent(this, VariationActivity::class.java).putExtra("Variation_Value", ArrayList(options)), VARIATION_REQUEST)
            }
            attributesLay.addView(row)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val name = pendingAttribute
        val value = data?.getStringExtra("Variation_Value")
        // Cancelled or unrelated results change nothing; a pick redraws the rows, price and stock
        // and clamps the quantity to the new limit.
        if (requestCode == VARIATION_REQUEST && resultCode == RESULT_OK && name != null && value != null) {
            selected[name] = value
            showAttributes()
            showPriceAndStock()
            setQuantity(quantity)
        }
    }

    /** The variation whose attributes match every choice ("" in a variation matches any option). */
    private fun chosenVariation(): JSONObject? {
        // Nothing matches until every offered attribute has a pick.
        if (attributes.any { selected[it.first] == null }) return null
        return variations.firstOrNull { v ->
            val va = v.optJSONArray("attributes") ?: JSONArray()
            (0 until va.length()).all {
                val a = va.getJSONObject(it)
                // With Color Red and Size M picked, a variation of Color Red and Size "" matches,
                // and one of Color Blue does not; the first match in server order wins.
                a.optString("option").isEmpty() || selected[a.optString("name")] == a.optString("option")
            }
        }
    }

    private fun showPriceAndStock() {
        val p = product ?: return
        val v = chosenVariation()
        // With a variation chosen, optString gives an empty string for a missing key, so its
        // prices never fall back to the product's.
        val regular = v?.optString("regularPrice_") ?: p.regularPrice_ ?: ""
        val sale = v?.optString("salePrice_") ?: p.salePrice_ ?: ""
        val price = v?.optString("price_") ?: p.price_ ?: ""
        // A variation is on sale when it has a sale price; otherwise the product's own onSale flag
        // decides.
        val onSale = if (v != null) sale.isNotBlank() else p.onSale == true
        val min = p.prod_min_price_ ?: ""
        val max = p.prod_max_price_ ?: ""

        // A variable product with nothing chosen shows its range, e.g. min 10 and max 25 as 10.00
        // - 25.00 with the symbol on the configured side, with no struck-through price.
        if (v == null && variations.isNotEmpty() && min.isNotBlank() && max.isNotBlank() && min != max) {
            salePrice.text = money(min) + " - " + money(max)
            originalPrice.visibility = View.GONE
        } else {
            salePrice.text = if (price.isBlank()) "" else money(price)
            // The regular price is struck through only on sale and only when it differs from the
            // price charged.
            if (onSale && regular.isNotBlank() && regular != price) {
                originalPrice.text = money(regular)
                originalPrice.visibility = View.VISIBLE
            } else {
                originalPrice.visibility = View.GONE
            }
        }
        saleLabel.visibility = if (onSale) View.VISIBLE else View.GONE
        val percent = p.ams_product_discount_percentage ?: ""
        val showPercent = SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_discount_percentage_bool == 1
        // The percent is for the product as a whole, so it shows only with no variation chosen,
        // the setting on and a non-zero value such as 20, giving 20% and the off text; otherwise
        // the sale text shows.
        saleLabel.text = if (v == null && showPercent && percent.isNotBlank() && percent != "0") "$percent% " + getString(R.string.off)
        else getString(R.string.sale)

        val stock = v?.optString("stock_status") ?: p.stock_status ?: ""
        stockStatus.text = when {
            stock == "outofstock" -> getString(R.string.out_of_stock)
            // A count of stock left shows only for the product as a whole with stock management
            // on; a chosen variation shows only in or out of stock.
            v == null && p.manage_stock == true && p.stockQuantity != null -> getString(R.string.stock_left, p.stockQuantity!!)
            else -> getString(R.string.in_stock)
        }
    }

    private fun money(amount: String): String {
        // A non-numeric amount is shown as given.
        val text = try {
            priceFormat.format(amount.toDouble())
        } catch (e: NumberFormatException) {
            amount
        }
        val symbol = Constants.currencySymbol
        // With amount 5 and symbol $: right gives 5.00$, right_space gives 5.00 $, left_space
        // gives $ 5.00, and any other value gives $5.00.
        return when (currencyPosition) {
            "right" -> text + symbol
            "right_space" -> "$text $symbol"
            "left_space" -> "$symbol $text"
            else -> symbol + text
        }
    }

    /** The most that may be ordered: 1 when sold individually, the stock when it is managed. */
    private fun maxQuantity(): Int {
        val p = product ?: return 1
        if (p.soldIndividually == true) return 1
        // The stock is raised to at least 1 so setQuantity's coerceIn(1, max) always has a valid
        // range; with a variation chosen, 999 applies instead.
        if (chosenVariation() == null && p.manage_stock == true && p.stockQuantity != null) return maxOf(p.stockQuantity!!, 1)
        return 999
    }

    private fun setQuantity(q: Int) {
        // The toast shows only when the user raises the quantity past the limit; a clamp after
        // loading lowers it silently. E.g. with stock 3 and quantity 3, a tap on plus asks for 4,
        // shows the toast, and leaves 3.
        if (q > maxQuantity() && q > quantity) Toast.makeText(this, getString(R.string.stock_left, maxQuantity()), Toast.LENGTH_SHORT).show()
        quantity = q.coerceIn(1, maxQuantity())
        qtyText.text = quantity.toString()
    }

    private fun addToCart() {
        val p = product ?: return
        var v: JSONObject? = null
        if (variations.isNotEmpty()) {
            // Every offered attribute must be picked; the missing names are listed, e.g. Color,
            // Size.
            val missing = attributes.filter { selected[it.first] == null }.map { it.first }
            if (missing.isNotEmpty()) {
                Toast.makeText(this, getString(R.string.choose_options, missing.joinToString(", ")), Toast.LENGTH_SHORT).show()
                return
            }
            v = chosenVariation()
            // A full set of picks that matches no variation cannot be added.
            if (v == null) {
                Toast.makeText(this, R.string.product_not_available, Toast.LENGTH_SHORT).show()
                return
            }
        }
        // The variation's stock status is checked when there is one, otherwise the product's.
        if ((v?.optString("stock_status") ?: p.stock_status) == "outofstock") {
            Toast.makeText(this, R.string.out_of_stock, Toast.LENGTH_SHORT).show()
            return
        }
        val gson = Gson()
        // A JSON round trip through Gson makes a separate Product, so changes to the cart item
        // leave the shown product as it is.
        val item = gson.fromJson(gson.toJson(p), Product::class.java)
        item.quantity = quantity
        if (v != null) {
            // A variation's cart line has the variation id as id and the product's id as parentId,
            // the form onCreate reads back.
            item.parentId = p.id
            item.id = v.optInt("variation_id")
            item.price_ = v.optString("price_")
            item.price = item.price_?.toFloatOrNull() ?: 0f
            item.regularPrice_ = v.optString("regularPrice_")
            item.salePrice_ = v.optString("salePrice_")
            item.prod_min_price_ = item.price_
            item.prod_max_price_ = item.price_
            item.onSale = item.salePrice_!!.isNotBlank()
            item.stock_status = v.optString("stock_status")
            // Stock management is off for a variation line, so the cart limit below does not use
            // the product's stock count.
            item.manage_stock = false
            item.stockQuantity = null
            item.defaultAttribute = ArrayList(selected.map { DefaultAttribute(it.key, it.value) })
            item.userSelectionList = ArrayList(selected.values)
        }
        val cart = SharedPreference.getInstance().cartProductsArrayList
        // A line matches only on both id and parent id (null read as 0), so a variation and a
        // plain product with the same id stay separate lines.
        val line = cart.firstOrNull { it.id == item.id && (it.parentId ?: 0) == (item.parentId ?: 0) }
        val limit = if (item.soldIndividually == true) 1 else if (item.manage_stock == true && item.stockQuantity != null) item.stockQuantity!! else Int.MAX_VALUE
        // Example: with stock 5, 3 already in the cart and 3 more asked, 6 > 5, so nothing is
        // added and the toast names 5 and 3.
        if ((line?.quantity ?: 0) + quantity > limit) {
            Toast.makeText(this, getString(R.string.stock_limit, limit, line?.quantity ?: 0), Toast.LENGTH_SHORT).show()
            return
        }
        if (line != null) {
            line.quantity = (line.quantity ?: 0) + quantity
        } else {
            cart.add(item)
        }
        // The list is written back so the stored cart holds the change.
        SharedPreference.getInstance().setCartProductsArrayList(cart)
        // RESULT_OK tells the caller the cart changed.
        setResult(RESULT_OK)
        Toast.makeText(this, R.string.added_to_cart, Toast.LENGTH_SHORT).show()
    }

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype == api.API_GET_PRODUCT_DETAILS) {
            // Product details are fetched by productId with a 15-second timeout.
            return Ion.with(this)
                .load(Const.GET, api.API_GET_PRODUCT_DETAILS)
                .addQuery("id", productId.toString())
                .setTimeout(15000)
        }
        if (apitype == api.API_GET_PRODUCTS) {
            // Up to 10 products of the category passed in apiRequest, leaving this product out;
            // apiRequest must carry category.
            return Ion.with(this)
                .load(Const.GET, api.API_GET_PRODUCTS)
                .addQuery("category", apiRequest.get("category").asString)
                .addQuery("exclude", productId.toString())
                .addQuery("per_page", "10")
                .setTimeout(15000)
        }
        // Other types get no builder.
        return null
    }

    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        // Replies that arrive after the screen began finishing are dropped.
        if (isFinishing) return
        if (apitype == api.API_GET_PRODUCT_DETAILS) {
            progressBar.visibility = View.GONE
            val p = try {
                Gson().fromJson(jsonstring.toString(), Product::class.java)
            } catch (e: JsonParseException) {
                e.printStackTrace()
                // An unreadable product opens ErrorActivity, and nothing is bound.
                startActivity(Intent(this, ErrorActivity::class.java))
                return
            }
            product = p
            bindProduct(p, jsonstring)
            recordRecentlyViewed(p)
            // Related products show unless the store setting is 0; a missing setting counts as on.
            val showRelated = SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_related_products_bool != 0
            // The first category's id is used; a product without categories gives 0, and then no
            // related request is made.
            val category = jsonstring.optJSONArray("categories")?.optJSONObject(0)?.optInt("id") ?: 0
            if (showRelated && category != 0) {
                val request = JsonObject()
                request.addProperty("category", category.toString())
                nc.NetworkAPICall(api.API_GET_PRODUCTS, false, Const.GET, request)
            }
        } else if (apitype == api.API_GET_PRODUCTS) {
            val related: ArrayList<Product> = try {
                Gson().fromJson(jsonArray.toString(), object : TypeToken<ArrayList<Product>>() {}.type)
            } catch (e: JsonParseException) {
                // An unreadable list becomes empty, which hides the section title.
                ArrayList()
            }
            findViewById<TextView>(R.id.relatedTitle).visibility = if (related.isEmpty()) View.GONE else View.VISIBLE
            relatedRecycler.adapter = RelatedProductAdapter(this, related)
        }
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        if (isFinishing) return
        // Only failures of the details request are handled; a failed related request leaves that
        // section as it was.
        if (apitype == api.API_GET_PRODUCT_DETAILS) {
            progressBar.visibility = View.GONE
            Toast.makeText(this, jsonstring, Toast.LENGTH_SHORT).show()
            // A product passed in stays on screen; with nothing to show, the screen closes.
            if (product == null) finish()
        }
    }

    /** Puts [p] first in the recently viewed products (at most [RECENT_MAX], each once). */
    private fun recordRecentlyViewed(p: Product) {
        val dao = AppDataBase.getAppDatabase(this).recentlyViewedDao()
        // The database work runs on its own thread, and join waits for it, so the write is done
        // before the method returns.
        val t = Thread {
            try {
                val row = dao.getRecentlyViewedProducts() as RecentlyViewedProducts?
                val recent = ArrayList<Product>()
                recent.add(p)
                // E.g. stored A, B, C and p = B gives B, A, C; with 10 stored and a new p, the
                // last one drops out.
                row?.recentlyViewedProducts?.filter { it.id != p.id }?.take(RECENT_MAX - 1)?.let { recent.addAll(it) }
                // One row holds the whole list; it is inserted on first use and updated after
                // that.
                if (row == null) {
                    dao.insert(RecentlyViewedProducts().also { it.recentlyViewedProducts = recent })
                } else {
                    row.recentlyViewedProducts = recent
                    dao.update(row)
                }
            } catch (e: Exception) {
                // Any database failure is printed and ignored, and the screen goes on without it.
                e.printStackTrace()
            }
        }
        t.start()
        t.join()
    }

    /** The product's images, one a page (the placeholder when it has none). */
    private inner class ImagesAdapter(private val urls: List<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val image = ImageView(parent.context)
            image.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            image.scaleType = ImageView.ScaleType.FIT_CENTER
            return object : RecyclerView.ViewHolder(image) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            Glide.with(this@NewProductDetailsActivity).load(urls.getOrNull(position))
                .placeholder(R.drawable.placeholder).error(R.drawable.placeholder)
                .into(holder.itemView as ImageView)
        }

        /**
         * At least one page, so an empty list still shows an image: getOrNull gives null there,
         * and the error drawable set above is the placeholder.
         */
        override fun getItemCount(): Int = maxOf(urls.size, 1)
    }

    companion object {
        /** Shared-element transition names of the header image and title. */
        const val VIEW_NAME_HEADER_IMAGE = "detail:header:image"
        const val VIEW_NAME_HEADER_TITLE = "detail:header:title"

        /**
         * Request code matched in onActivityResult for a pick from VariationActivity.
         */
        private const val VARIATION_REQUEST = 42
        /**
         * Length cap of the recently viewed list, counting the new product.
         */
        private const val RECENT_MAX = 10
    }
}
