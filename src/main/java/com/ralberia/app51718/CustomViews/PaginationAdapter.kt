/*
 * Feeds a RecyclerView with a paged product list and shows a loading row at the end while more
 * results are fetched. Products enter through addModel or addAllProducts. addLoadingFooter appends
 * a placeholder Product and sets isLoadingAdded, so getItemViewType reports the last position as
 * LOADING until removeLoadingFooter drops it. onBindViewHolder fills each product row from its
 * Product and from store settings in SharedPreference: name, stock badge, rating, sale badge, an
 * image loaded with Glide, and prices placed around Constants.currencySymbol by the currency
 * position read once in init. Tapping the image or the row opens NewProductDetailsActivity,
 * guarded for one second by the shared ProductsActivity.clickInProgress flag.
 */
package com.ralberia.app51718.CustomViews

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView
import androidx.core.text.HtmlCompat
import com.bumptech.glide.Glide
import com.ralberia.app51718.Home.activity.NewProductDetailsActivity
import com.ralberia.app51718.Home.activity.ProductsActivity
import com.ralberia.app51718.ModelClasses.Movie
import com.ralberia.app51718.ModelClasses.WooCommerceSettings
import com.ralberia.app51718.ModelClasses.products.Product
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants
import java.text.NumberFormat
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

/**
 * The click handlers cast context to ProductsActivity, so the adapter must be built with that
 * activity or a tap throws ClassCastException. title is passed to the details screen in the
 * extras. titles picks the row layout: "list" inflates product_itemgrid and any other value, null
 * included, inflates product_item.
 */
class PaginationAdapter(
    val context: Context,
    var title: String?, private var titles: String?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>
    () {
    /**
     * Backing list whose indexes are the adapter positions. While a footer is shown, its last
     * entry is the placeholder Product added by addLoadingFooter.
     */
    private val product_modelArrayList = ArrayList<Product>()
    /**
     * init fixes this at exactly two fraction digits. The English locale gives "." decimals and
     * "," grouping whatever the device locale is, so 1234.5 becomes "1,234.50".
     */
    private val priceFormat = NumberFormat.getNumberInstance(Locale.ENGLISH)
    /**
     * Holds the image URL of the row bound most recently. It is written and then read within the
     * same onBindViewHolder call, so it never carries a value from one row to another.
     */
    internal var mImage: String? = ""
    internal var wooCommerceSettingsList = ArrayList<WooCommerceSettings>()
    /**
     * Currency placement: "left", "right", "left_space" or "right_space". Any other value is
     * formatted the same as "left". It stays "left" when no matching setting exists.
     */
    internal var currencyposition = "left"


    /**
     * Runs once at construction, so later changes to the stored settings do not reach this
     * adapter. Only a String value for woocommerce_currency_pos is used, lowercased with
     * Locale.ROOT. If that id appears more than once, the last one wins.
     */
    init {
        priceFormat.minimumFractionDigits = 2
        priceFormat.maximumFractionDigits = 2
        wooCommerceSettingsList = SharedPreference.instance
            .wooCommerceSettingsList
        for (settings in wooCommerceSettingsList) {
            if (settings.id.equals("woocommerce_currency_pos")) {
                if (settings.value is String) {
                    currencyposition = ((settings.value ?: "") as String).toLowerCase(Locale.ROOT)
                    Log.e("position", currencyposition)

                }

            }
        }
    }

    /**
     * The loading placeholder is part of itemCount, so a list that holds only the footer does not
     * count as empty.
     */
    fun isEmpty(): Boolean {
        return itemCount == 0
    }
    /**
     * True while the last list entry is the footer placeholder. getItemViewType reads it to report
     * LOADING for the last position.
     */
    private var isLoadingAdded = false

    /**
     * viewType comes from getItemViewType and is ITEM or LOADING. Any other value leaves holder
     * null, and the !! below throws.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder
    {
        var holder: RecyclerView.ViewHolder? = null
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == ITEM)
        {
            holder = getViewHolder(parent, inflater)
        }
        else if (viewType == LOADING)
        {
            val view = inflater.inflate(R.layout.item_progress, parent, false)
            holder = LoadingVH(view)
        }
        return holder!!
    }

    /**
     * Both layouts must contain every view id that ProductVH looks up. A missing id makes
     * findViewById return null, and assigning that to a non-null property throws.
     */
    private fun getViewHolder(parent: ViewGroup, inflater: LayoutInflater): RecyclerView.ViewHolder {
        val view: View = if (titles == "list") {
            inflater.inflate(R.layout.product_itemgrid, parent, false)
        } else {
            inflater.inflate(R.layout.product_item, parent, false)
        }
        return ProductVH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The model is fetched before the view type is checked. The footer position therefore
        // reads its placeholder too, but only the ITEM branch uses it.
        val model = product_modelArrayList[position]
        when (getItemViewType(position)) {
            ITEM -> {
                val vh = holder as ProductVH
                val result: CharSequence
                // name must be non-null. HTML entities and tags are reduced to plain text, so "Tea
                // &amp; Cake" shows as "Tea & Cake".
                result = HtmlCompat.fromHtml(model.name!!, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
                // The out-of-stock badge is handled only when show_out_of_stock_bool is 1 or
                // absent, and a null anywhere in the chain counts as absent. Out-of-stock rows are
                // dimmed to alpha 0.2. With any other setting value, the badge and alpha are not
                // touched here.
                if (SharedPreference.instance.selectedStore?.theme?.app_settings?.product_settings?.show_out_of_stock_bool == 1|| SharedPreference.instance.selectedStore?.theme?.app_settings?.product_settings?.show_out_of_stock_bool == null) {
                    if (product_modelArrayList[position].stock_status.equals("outofstock")) {
                        vh.outofstock.visibility = View.VISIBLE
                        vh.imagelayout.alpha = 0.2f
                    } else {
                        vh.outofstock.visibility = View.GONE
                        vh.imagelayout.alpha = 1.0f
                    }
                }
                vh.productName.text = result
                // A product with a null or blank rating leaves the rating untouched here. A
                // non-numeric rating throws NumberFormatException from toFloat.
                if (!model.averageRating.isNullOrBlank()) {
                    vh.prodRating.visibility = View.VISIBLE
                    vh.prodRating.rating = model.averageRating?.toFloat()!!
                }
                // The reviews setting has the last word on rating visibility. "yes" shows the bar
                // even when the product has no rating, and any other value hides it.
                // settings.value!! throws if that setting has a null value. With no such setting,
                // visibility stays as set above.
                for (settings in SharedPreference.instance
                    .wooCommerceSettingsList) {
                    if (settings.id.equals("woocommerce_enable_reviews")) {
                        if (settings.value!! == "yes") {
                            vh.prodRating.visibility = View.VISIBLE
                        } else {
                            vh.prodRating.visibility = View.GONE
                        }
                    }
                }
                // ref is the first image's src when images is non-null and non-empty. When images
                // is null, ref is blog_images.medium, and an empty images list leaves ref at its
                // initial value. The click listeners below capture ref and pass it on as
                // IMAGE_URL.
                var ref: String? = ""
                if (model.images != null) {
                    if (model.images!!.size > 0) {
                        ref = if (model.images!![0].src != "") {
                            model.images!![0].src
                        } else {
                            if (model.images!![0].src != "") {
                                model.images!![0].src
                            } else {
                                ""
                            }

                        }
                    }
                } else {
                    if (model.blog_images != null) {
                        ref = model.blog_images!!.medium
                    }
                }

                mImage = ref
                // Both this "variation" branch and the branch for other products mark the holder
                // non-recyclable, so RecyclerView does not reuse it for another position. onSale!!
                // throws when the flag is null.
                if (model.product_type == "variation") {
                    holder.setIsRecyclable(false)
                    if (model.onSale!!) {
                        vh.saleRelate.visibility = View.VISIBLE
                        vh.saleLabel.visibility = View.VISIBLE
                        // The percentage badge is used only for simple products whose discount is
                        // non-empty and not "0", and only when show_discount_percentage_bool is 1.
                        // A null discount makes !! throw, and the outer catch then shows the plain
                        // sale text.
                        if (model.type == "simple") {
                            try {
                                if (model.ams_product_discount_percentage!!.equals(null) || model.ams_product_discount_percentage == "0" || model.ams_product_discount_percentage == "") {
                                    vh.saleLabel.text = context.getString(R.string.sale)
                                    vh.offLabel.visibility = View.GONE
                                }
                                else if (SharedPreference.instance.selectedStore?.theme?.app_settings?.product_settings?.show_discount_percentage_bool!=1) {
                                    vh.saleLabel.text = context.getString(R.string.sale)
                                    vh.offLabel.visibility = View.GONE
                                }
                                else {
                                    try {

                                        // Worked example: "33.4" becomes 33.4, "%.0f" rounds it
                                        // half-up to "33", then 33.0, then "33.0".replace(".0",
                                        // "") gives "33", and the label reads "33% \n OFF". A
                                        // non-numeric value is swallowed by the empty catch and
                                        // leaves the label text unchanged.
                                        val result = model.ams_product_discount_percentage!!.toDouble()
                                        val result2 = String.format("%.0f", result)
                                        val f = result2.toDouble()
                                        vh.saleLabel.text = "$f".replace(".0", "") + "% \n OFF"
                                        vh.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9F)
                                        vh.offLabel.visibility = View.VISIBLE
                                    } catch (e: Exception) {

                                    }
                                }
                            } catch (e: Exception) {
                                vh.saleLabel.text = context.getString(R.string.sale)
                                vh.offLabel.visibility = View.GONE
                            }
                        } else {
                            vh.saleLabel.text = context.getString(R.string.sale)
                            vh.offLabel.visibility = View.GONE
                                holder.setIsRecyclable(false)
                        }

                        // Variations on sale show no struck-through price, only the current price
                        // or the min–max range.
                        vh.productOriginalPrice.visibility = View.GONE
                        // Compares the string forms of min and max, so two nulls also count as
                        // equal ("null" == "null"). When they are equal, the single price_ is
                        // shown. Otherwise a range is shown with the symbol on each end; for
                        // example, symbol "€" with right_space, min 10 and max 25 gives "10.00 € -
                        // 25.00 €".
                        if (model.prod_min_price_.toString() == model.prod_max_price_.toString()) {
                            if (model.price_ == null) {
                                vh.productSalePrice.text = ""
                            } else if (currencyposition.toLowerCase() == "left") {
                                // priceFormat.format is given a nullable Double. A null price_
                                // clears the text above instead of reaching format.
                                vh.productSalePrice.text = Constants.currencySymbol + priceFormat.format(model.price_?.toDouble())
                            } else if (currencyposition.toLowerCase() == "right") {
                                vh.productSalePrice.text = priceFormat.format(model.price_?.toDouble()) + Constants.currencySymbol
                            } else if (currencyposition.toLowerCase() == "right_space") {
                                vh.productSalePrice.text = priceFormat.format(model.price_?.toDouble()) + " " + Constants.currencySymbol
                            } else if (currencyposition.toLowerCase() == "left_space") {
                                vh.productSalePrice.text = Constants.currencySymbol + " " + priceFormat.format(model.price_?.toDouble())
                            } else {
                                vh.productSalePrice.text = Constants.currencySymbol + priceFormat.format(model.price_?.toDouble())
                            }
                        } else {
                            if (currencyposition.toLowerCase() == "left") {
                                vh.productSalePrice.text = Constants.currencySymbol + priceFormat.format(model.prod_min_price_?.toDouble()) + " - " + Constants.currencySymbol + priceFormat.format(model.prod_max_price_?.toDouble())
                            } else if (currencyposition.toLowerCase() == "right") {
                                vh.productSalePrice.text = priceFormat.format(model.prod_min_price_?.toDouble()) + Constants.currencySymbol + " - " + priceFormat.format(model.prod_max_price_?.toDouble()) + Constants.currencySymbol

                            } else if (currencyposition.toLowerCase() == "right_space") {
                                vh.productSalePrice.text = priceFormat.format(model.prod_min_price_?.toDouble()) + " " + Constants.currencySymbol + " - " + priceFormat.format(model.prod_max_price_?.toDouble()) + " " + Constants.currencySymbol

                            } else if (currencyposition.toLowerCase() == "left_space") {
                                vh.productSalePrice.text = Constants.currencySymbol + " " + priceFormat.format(model.prod_min_price_?.toDouble()) + " - " + Constants.currencySymbol + " " + priceFormat.format(model.prod_max_price_?.toDouble())

                            } else {
                                vh.productSalePrice.text = Constants.currencySymbol + priceFormat.format(model.prod_min_price_?.toDouble()) + " - " + Constants.currencySymbol + priceFormat.format(model.prod_max_price_?.toDouble())

                            }
                        }
                    } else {
                        // Not on sale: the badge and original price are hidden, and saleRelate
                        // keeps whatever visibility it had. currencyposition is already lowercase
                        // from init, so comparing it without toLowerCase matches the same cases as
                        // the branch above.
                        vh.saleLabel.visibility = View.GONE
                        vh.productOriginalPrice.visibility = View.GONE
                        if (model.prod_min_price_.toString() == model.prod_max_price_.toString()) {
                            if (currencyposition.toLowerCase() == "left") {
                                vh.productSalePrice.text = Constants.currencySymbol + priceFormat.format(model.price_?.toDouble())
                            } else if (currencyposition == "right") {
                                vh.productSalePrice.text = priceFormat.format(model.price_?.toDouble()) + Constants.currencySymbol
                            } else if (currencyposition == "right_space") {
                                vh.productSalePrice.text = priceFormat.format(model.price_?.toDouble()) + " " + Constants.currencySymbol
                            } else if (currencyposition == "left_space") {
                                vh.productSalePrice.text = Constants.currencySymbol + " " + priceFormat.format(model.price_?.toDouble())
                            } else {
                                vh.productSalePrice.text = Constants.currencySymbol + priceFormat.format(model.price_?.toDouble())
                            }
                        } else {
                            if (currencyposition == "left") {
                                vh.productSalePrice.text = Constants.currencySymbol + priceFormat.format(model.prod_min_price_?.toDouble()) + " - " + Constants.currencySymbol + priceFormat.format(model.prod_max_price_?.toDouble())
                            } else if (currencyposition == "right") {
                                vh.productSalePrice.text = priceFormat.format(model.prod_min_price_?.toDouble()) + Constants.currencySymbol + " - " + priceFormat.format(model.prod_max_price_?.toDouble()) + Constants.currencySymbol
                            } else if (currencyposition == "right_space") {
                                vh.productSalePrice.text = priceFormat.format(model.prod_min_price_?.toDouble()) + " " + Constants.currencySymbol + " - " + priceFormat.format(model.prod_max_price_?.toDouble()) + " " + Constants.currencySymbol
                            } else if (currencyposition == "left_space") {
                                vh.productSalePrice.text = Constants.currencySymbol + " " + priceFormat.format(model.prod_min_price_?.toDouble()) + " - " + Constants.currencySymbol + " " + priceFormat.format(model.prod_max_price_?.toDouble())
                            } else {
                                vh.productSalePrice.text = Constants.currencySymbol + priceFormat.format(model.prod_min_price_?.toDouble()) + " - " + Constants.currencySymbol + priceFormat.format(model.prod_max_price_?.toDouble())
                            }
                        }
                    }
                } else {
                    // Non-variation products: on sale, they show a struck-through regular price
                    // next to the sale price; otherwise they show only price_.
                    holder.setIsRecyclable(false)
                    if (model.onSale!!) {
                        vh.saleRelate.visibility = View.VISIBLE
                        vh.saleLabel.visibility = View.VISIBLE
                        // Same badge rules as the variation branch: a percentage only for simple
                        // products with a usable discount and the discount setting at 1, and the
                        // plain sale string otherwise.
                        if (model.type == "simple") {
                            try {
                                if (model.ams_product_discount_percentage!!.equals(null) || model.ams_product_discount_percentage == "0" || model.ams_product_discount_percentage == "") {
                                    vh.saleLabel.text = context.getString(R.string.sale)
                                    vh.offLabel.visibility = View.GONE
                                } else if (SharedPreference.instance.selectedStore?.theme?.app_settings?.product_settings?.show_discount_percentage_bool!=1) {
                                    vh.saleLabel.text = context.getString(R.string.sale)
                                    vh.offLabel.visibility = View.GONE
                                } else {
                                    try {
                                        val result = model.ams_product_discount_percentage!!.toDouble()
                                        val result2 = String.format("%.0f", result)
                                        val f = result2.toDouble()
                                        vh.saleLabel.text = "$f".replace(".0", "") + "% \n OFF"
                                        vh.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9F)

                                        vh.offLabel.visibility = View.VISIBLE
                                    } catch (e: java.lang.Exception) {
                                        try {
                                            e.printStackTrace()
                                        } catch (e: java.lang.Exception) {
                                        }
                                    }

                                }
                            } catch (e: Exception) {

                                vh.saleLabel.text = context.getString(R.string.sale)
                                vh.offLabel.visibility = View.GONE

                            }

                        } else {
                            vh.saleLabel.text = context.getString(R.string.sale)
                            vh.offLabel.visibility = View.GONE

                        }
                        // The strike-through flag is added with "or", so the other paint flags
                        // already on the TextView are kept.
                        vh.productOriginalPrice.visibility = View.VISIBLE

                        // strike through the original price
                        vh.productOriginalPrice.paintFlags =
                            vh.productOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                        // A null or blank regular price leaves the original-price text as it was.
                        if (null != model.regularPrice_ && model.regularPrice_!!.isNotBlank()) {
                            if (currencyposition == "left") {
                                try {

                                    vh.productOriginalPrice.text =
                                        Constants.currencySymbol + priceFormat.format(model.regularPrice_?.toDouble())
                                } catch (e: java.lang.Exception) {
                                }
                            } else if (currencyposition == "right") {
                                vh.productOriginalPrice.text =
                                    priceFormat.format(model.regularPrice_?.toDouble()) + Constants.currencySymbol
                            } else if (currencyposition == "right_space") {
                                vh.productOriginalPrice.text =
                                    priceFormat.format(model.regularPrice_?.toDouble()) + " " + Constants.currencySymbol
                            } else if (currencyposition == "left_space") {
                                vh.productOriginalPrice.text =
                                    Constants.currencySymbol + " " + priceFormat.format(model.regularPrice_?.toDouble())
                            } else {
                                vh.productOriginalPrice.text =
                                    Constants.currencySymbol + priceFormat.format(model.regularPrice_?.toDouble())
                            }
                        }

                        // eq is true when no sale price is set. In that case the sale-price slot
                        // shows price_, in the same currency format. A parse failure is swallowed
                        // by the empty catch and leaves the previous text.
                        val eq = null == model.salePrice_ || model.salePrice_!!.isBlank()
                        // bind the Product Sale Price..
                        try {

                            if (!eq) {
                                if (currencyposition == "left") {
                                    vh.productSalePrice.text =
                                        Constants.currencySymbol + priceFormat.format(model.salePrice_?.toDouble())
                                } else if (currencyposition == "right") {
                                    vh.productSalePrice.text =
                                        priceFormat.format(model.salePrice_?.toDouble()) + Constants.currencySymbol
                                } else if (currencyposition == "right_space") {
                                    vh.productSalePrice.text =
                                        priceFormat.format(model.salePrice_?.toDouble()) + " " + Constants.currencySymbol
                                } else if (currencyposition == "left_space") {
                                    vh.productSalePrice.text =
                                        Constants.currencySymbol + " " + priceFormat.format(model.salePrice_?.toDouble())
                                } else {
                                    vh.productSalePrice.text =
                                        Constants.currencySymbol + priceFormat.format(model.salePrice_?.toDouble())
                                }
                            } else {
                                if (currencyposition == "left") {
                                    vh.productSalePrice.text =
                                        Constants.currencySymbol + priceFormat.format(model.price_?.toDouble())
                                } else if (currencyposition == "right") {
                                    vh.productSalePrice.text =
                                        priceFormat.format(model.price_?.toDouble()) + Constants.currencySymbol
                                } else if (currencyposition == "right_space") {
                                    vh.productSalePrice.text =
                                        priceFormat.format(model.price_?.toDouble()) + " " + Constants.currencySymbol
                                } else if (currencyposition == "left_space") {
                                    vh.productSalePrice.text =
                                        Constants.currencySymbol + " " + priceFormat.format(model.price_?.toDouble())
                                } else {
                                    vh.productSalePrice.text =
                                        Constants.currencySymbol + priceFormat.format(model.price_?.toDouble())
                                }
                            }
                        } catch (e: Exception) {
                        }

                    } else {
                        //// means salerelative layout disappear..
                        try {
                            // A missing or blank price_ clears the price text instead of
                            // formatting it.
                            vh.saleLabel.visibility = View.GONE
                            vh.productOriginalPrice.visibility = View.GONE

                            if (null != model.price_ && model.price_!!.isNotBlank()) {
                                if (currencyposition == "left") {
                                    vh.productSalePrice.text =
                                        Constants.currencySymbol + priceFormat.format(model.price_?.toDouble())
                                } else if (currencyposition == "right") {
                                    vh.productSalePrice.text =
                                        priceFormat.format(model.price_?.toDouble()) + Constants.currencySymbol
                                } else if (currencyposition == "right_space") {
                                    vh.productSalePrice.text =
                                        priceFormat.format(model.price_?.toDouble()) + " " + Constants.currencySymbol
                                } else if (currencyposition == "left_space") {
                                    vh.productSalePrice.text =
                                        Constants.currencySymbol + " " + priceFormat.format(model.price_?.toDouble())
                                } else {
                                    vh.productSalePrice.text =
                                        Constants.currencySymbol + priceFormat.format(model.price_?.toDouble())
                                }
                            } else {
                                vh.productSalePrice.text = ""
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                }
                // Runs after every branch and overrides them. If price_ parses to exactly 0 (for
                // example "0" or "0.00"), the original price is hidden and the text becomes the
                // symbol followed by "0.00", always on the left whatever currencyposition says. A
                // non-numeric price_ throws in toFloat and the catch produces the same zero
                // display.
                try {
                    if (null != model.price_ && model.price_!!.isNotBlank()) {
                        if (model.price_!!.toFloat() == 0F) {
                            vh.productOriginalPrice.visibility = View.GONE
                            vh.productSalePrice.text = Constants.currencySymbol + "0.00"
                        }
                    }
                } catch (e: java.lang.Exception) {
                    vh.productOriginalPrice.visibility = View.GONE
                    vh.productSalePrice.text = Constants.currencySymbol + "0.00"
                }



                // Bind the Product Image
                Glide.with(context).load(mImage)
                    .placeholder(R.drawable.placeholder).error(R.drawable.placeholder)
                    .into(vh.productImage)
                // Set again on every bind, replacing the previous listener. The static
                // clickInProgress flag drops taps while another details screen is opening; a new
                // Timer clears it 1000 ms later on the timer's own thread. The bundle carries
                // title, the whole Product through putSerializable, and ref. The shared-element
                // transition pairs productName with the details header. Both casts need context to
                // be a ProductsActivity.
                vh.productImage.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (ProductsActivity.clickInProgress) return
                        ProductsActivity.clickInProgress = true

                        val extras = Bundle()
                        extras.putString(Constants.TITLE, title)
                        extras.putSerializable(ProductsActivity.PRODUCT, model)
                        extras.putString(ProductsActivity.IMAGE_URL, ref)
                        val i = Intent(context, NewProductDetailsActivity::class.java)
                        i.putExtra(Constants.EXTRAS, extras)
                        val options = ActivityOptionsCompat
                            .makeSceneTransitionAnimation(
                                context as ProductsActivity, Pair(
                                    vh.productName, NewProductDetailsActivity.VIEW_NAME_HEADER_TITLE
                                )
                            )
                        Helper.closeKeyboard(context as Activity)
                        ActivityCompat.startActivity(context, i, options.toBundle())
                        val timer = Timer()
                        timer.schedule(object : TimerTask() {
                            override fun run() {
                                ProductsActivity.clickInProgress = false
                            }
                        }, 1000)
                    }
                })

                // Whole-row tap with the same guard, extras and transition as the image tap, so
                // both targets open the same screen in the same way.
                vh.productmainlayout.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (ProductsActivity.clickInProgress) return
                        ProductsActivity.clickInProgress = true

                        val extras = Bundle()
                        extras.putString(Constants.TITLE, title)
                        extras.putSerializable(ProductsActivity.PRODUCT, model)
                        extras.putString(ProductsActivity.IMAGE_URL, ref)
                        val i = Intent(context, NewProductDetailsActivity::class.java)
                        i.putExtra(Constants.EXTRAS, extras)
                        val options = ActivityOptionsCompat
                            .makeSceneTransitionAnimation(
                                context as ProductsActivity, Pair(
                                    vh.productName, NewProductDetailsActivity.VIEW_NAME_HEADER_TITLE
                                )
                            )
                        Helper.closeKeyboard(context as Activity)
                        ActivityCompat.startActivity(context, i, options.toBundle())
                        val timer = Timer()
                        timer.schedule(object : TimerTask() {
                            override fun run() {
                                ProductsActivity.clickInProgress = false
                            }
                        }, 1000)
                    }
                })
            }

            // The footer row needs no data; it shows the item_progress layout as inflated.
            LOADING -> Log.e("Loading", "")
        }
    }

    override fun getItemCount(): Int {
        return product_modelArrayList.size
    }


    /**
     * Only the last position can be LOADING, and only while isLoadingAdded is true. For example,
     * with 21 entries and a footer, positions 0–19 are ITEM and 20 is LOADING.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == product_modelArrayList.size - 1 && isLoadingAdded)
        {
            LOADING
        }
        else
        {

            ITEM
        }
    }


    /**
     * Exposes 0 and 1 through getters, the same values as ITEM and LOADING in the companion below.
     * The adapter's own methods use the companion constants.
     */
    interface VIEW_TYPES {
        companion object {
            private const val Product = 0
            private var Progress = 1
            fun getProduct(): Int {
                return Product
            }
            fun getProgress(): Int {
                return Progress
            }
        }
    }

    /**
     * Looks up all row views once, when the holder is created. A view keeps only one click
     * listener, so the anonymous listeners set in onBindViewHolder replace any set through
     * setImageListener.
     */
    protected inner class ProductVH(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        var saleRelate: RelativeLayout = itemView.findViewById(R.id.saleLabelRelate)
        var offLabel: TextView = itemView.findViewById(R.id.offLabel)
        var productmainlayout: LinearLayout = itemView.findViewById(R.id.productmainlayout)
        var productName: TextView = itemView.findViewById(R.id.productName)
        var outofstock: TextView = itemView.findViewById(R.id.outofstock)
        var productSalePrice: TextView = itemView.findViewById(R.id.productSalePrice)
        var productOriginalPrice: TextView = itemView.findViewById(R.id.productOriginalPrice)
        var saleLabel: TextView = itemView.findViewById(R.id.saleLabel)
        var productImage: ImageView = itemView.findViewById(R.id.blogImage)
        var prodRating: RatingBar = itemView.findViewById(R.id.prodRating)
        var progressBar: ProgressBar = itemView.findViewById(R.id.progress_bar)
        var imagelayout: RelativeLayout = itemView.findViewById(R.id.imagelayout)
        internal lateinit var model: Product
        /**
         * Stores the product for onClick and routes image and row clicks to this holder's onClick.
         */
        fun setImageListener(model: Product) {
            this.model = model
            productImage.setOnClickListener(this)
            productmainlayout.setOnClickListener(this)
        }

        /**
         * Acts only on the image view (id blogImage), so a row tap routed here does nothing. It
         * sends the product id as a string in a bundle under the literal key "extra". Unlike the
         * bind-time listeners, it has no clickInProgress guard and no transition.
         */
        override fun onClick(v: View) {
            if (v.id == R.id.blogImage) {
                val i = Intent(
                    context,
                    NewProductDetailsActivity::class.java
                )

                val contact = Bundle()
                contact.putString(Constants.TITLE, title)
                contact.putString(Constants.PRODUCT_ID, model.id.toString())
                i.putExtra("extra", contact)

                Helper.closeKeyboard(context as ProductsActivity)
                context.startActivity(i)
            }
        }
    }

    /**
     * Holder for the footer row; it keeps no view references.
     */
    protected inner class LoadingVH(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Appends at the end and notifies a single insert at the new last index. As with any
     * RecyclerView adapter change, it must be called on the main thread.
     */
    fun addModel(model: Product) {
        product_modelArrayList.add(model)
        notifyItemInserted(product_modelArrayList.size - 1)
    }

    /**
     * Calls addModel for each product in turn, so each product gets its own insert notification.
     * The title field is updated here, and the titles parameter is not read. Remove the loading
     * footer first: products appended after it would leave the placeholder mid-list and mark the
     * last real product as LOADING.
     */
    fun addAllProducts(product_modelArrayList: ArrayList<Product>, title: String, titles: String) {
        this.title = title
        for (product in product_modelArrayList)
            addModel(product)
    }

    /**
     * Works on the movies list and notifies the removed index; movies!! throws while movies is
     * null. A movie not in the list changes nothing.
     */
    fun remove(city: Movie) {
        val position = movies!!.indexOf(city)
        if (position > -1) {
            movies!!.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * indexOf uses Product.equals and removes only the first match. A product not in the list
     * changes nothing.
     */
    fun remove(product: Product) {
        val position = product_modelArrayList.indexOf(product)
        if (position > -1) {
            product_modelArrayList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Clears the footer flag together with the list, so the next footer starts fresh.
     * notifyDataSetChanged refreshes every row.
     */
    fun removeAll() {
        isLoadingAdded = false
        product_modelArrayList.clear()
        notifyDataSetChanged()

    }

    /**
     * Stays null until assigned from outside; remove(Movie) is the only code here that reads it.
     */
    var movies: MutableList<Movie>? = null


    /**
     * The flag is set before addModel, so when RecyclerView asks about the new last position it is
     * already reported as LOADING. Call this only once per footer: a second call adds a second
     * placeholder, and only the last one is treated as LOADING.
     */
    fun addLoadingFooter() {
        isLoadingAdded = true
        addModel(Product(ArrayList(),"",""))
 }


    /**
     * Removes whatever entry is last, so call it only while a footer is present. On an empty list,
     * position is -1 and getProduct throws IndexOutOfBoundsException.
     */
    fun removeLoadingFooter() {
        isLoadingAdded = false
        val position = product_modelArrayList.size - 1
        val item = getProduct(position)
        if (item != null) {
            product_modelArrayList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Indexes the list directly, so an out-of-range position throws IndexOutOfBoundsException
     * instead of returning null.
     */
    fun getProduct(position: Int): Product? {
        return product_modelArrayList[position]
    }

    /**
     * View-type ids returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder.
     */
    companion object {
        private const val ITEM = 0
        private var LOADING = 1
    }
}
