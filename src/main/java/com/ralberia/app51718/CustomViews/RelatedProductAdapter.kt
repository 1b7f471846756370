/*
 * Binds a list of products into RecyclerView rows showing image, decoded name, stock state,
 * rating, a sale badge and a price laid out by the store's currency position. The constructor
 * reads that position once from the shared settings and sets up one two-decimal formatter that
 * every bind reuses. onBindViewHolder follows one of two price paths: variation products show a
 * single price or a min–max range, and other products can show a struck-through regular price
 * beside the sale or current price. A store-wide review setting is applied last and can override
 * the rating bar's visibility. Tapping the image opens the details screen with a shared-element
 * transition, and tapping elsewhere on the row shows the name in a toast.
 */
package com.ralberia.app51718.CustomViews

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ralberia.app51718.Home.activity.NewProductDetailsActivity
import com.ralberia.app51718.Home.activity.ProductsActivity
import com.ralberia.app51718.ModelClasses.WooCommerceSettings
import com.ralberia.app51718.ModelClasses.products.Product
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants
import java.text.NumberFormat

/**
 * itemsList may be null, in which case the adapter reports zero rows. mContext supplies strings
 * and the Glide scope, and on image taps it is also the activity that starts the details screen.
 */
class RelatedProductAdapter(private val mContext: Context, private val itemsList: ArrayList<Product>?) : RecyclerView.Adapter<RelatedProductAdapter.SingleItemRowHolder>() {

    /**
     * One formatter is shared by every row, using the default locale's decimal mark and no grouping.
     */
    private val f = NumberFormat.getNumberInstance()
    /**
     * Holds the settings read in init; onBindViewHolder reads the list from SharedPreference again
     * rather than using this field.
     */
    internal var wooCommerceSettingsList = ArrayList<WooCommerceSettings>()
    /**
     * Recognised values are left, right, left_space and right_space. Any other value, or no
     * matching setting, uses the same layout as left, with the symbol directly before the number.
     */
    internal var currencyposition = "left"

    init {
        // With exactly two fraction digits and no grouping, 5 formats as "5.00" and 1234.567 as
        // "1234.57". The only separator that can appear is the locale's decimal mark.
        f.minimumFractionDigits = 2
        f.maximumFractionDigits = 2
        f.isGroupingUsed = false

        // Read once at construction, so a later change to the stored currency position only shows
        // in a new adapter.
        wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList
        // Each entry with this id is checked and the last String value wins. A non-String value
        // leaves the default "left". The value is lowercased so later comparisons ignore case.
        for (item in wooCommerceSettingsList) {
            if (item.id == "woocommerce_currency_pos") {
                if (item.value is String) {
                    currencyposition = item.value.toString().lowercase()
                }
            }
        }

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SingleItemRowHolder {
        // Inflating with a null parent drops the layout_ attributes of the row's root view, so
        // RecyclerView gives the row its default layout params.
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.n_infulate_recent_product_, null)
        return SingleItemRowHolder(v)
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, position: Int) {

        // Non-null here because getItemCount returns 0 for a null list, so no position is ever
        // bound in that case.
        val singleItem = itemsList!![position]
        var imageUrl: String? = ""

        // imageUrl stays "" unless the first image has a non-empty src. The blank check further
        // down then shows the placeholder instead.
        if (singleItem.images != null && !singleItem.images!!.isEmpty()) {
            if (singleItem.images!![0].src != "") {
                imageUrl = singleItem.images!![0].src
            } else if (singleItem.images!![0].src != "") {
                imageUrl = singleItem.images!![0].src
            } else {
                imageUrl = ""
            }
        }

        var productTitle = ""
        // Decodes HTML entities and tags in the name, so "Salt &amp; Pepper" becomes "Salt &
        // Pepper". The two-argument form is used from API 24, and the older overload below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) productTitle = Html.fromHtml(singleItem.name, Html.FROM_HTML_MODE_LEGACY).toString()
        else
            productTitle = Html.fromHtml(singleItem.name).toString()

        // Out-of-stock rows keep the badge visible and drop the image area to 20% opacity. Both
        // branches set alpha and visibility so a recycled row does not keep the previous product's
        // state.
        if (singleItem.stock_status.equals("outofstock")) {
            holder.outofstock.visibility = View.VISIBLE
            holder.imagelayout.alpha = 0.2f
        } else {
            holder.outofstock.visibility = View.GONE
            holder.imagelayout.alpha = 1.0f
        }

        holder.productName.text = productTitle

        val average_rating = singleItem.averageRating

        // A null rating throws here. A blank one hides the bar, and any other value must parse as
        // a float or toFloat throws.
        if (average_rating!!.isBlank()) {
            holder.prodRating.visibility = View.GONE
        } else {
            holder.prodRating.visibility = View.VISIBLE
            holder.prodRating.rating = average_rating.toFloat()
        }

        // Variation products never show the struck-through original price. They show either one
        // price or a min–max range.
        if (singleItem.product_type == "variation") {

            // Keeps this holder out of RecyclerView's recycle pool once it has shown a variation
            // product.
            holder.setIsRecyclable(false)

            if (singleItem.onSale!!) {
                holder.saleRelate.visibility = View.VISIBLE
                holder.saleLabel.visibility = View.VISIBLE

                // A percentage badge needs all of the following: type "simple", a discount that is
                // non-null, non-empty and not "0", and a store setting equal to 1. A missing
                // store, theme or setting makes the safe-call chain null, which is not 1, so the
                // plain sale label is used.
                if (singleItem.type == "simple" && (singleItem.ams_product_discount_percentage != null && singleItem.ams_product_discount_percentage != "0" && singleItem.ams_product_discount_percentage != "")) {

                    if (SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.product_settings?.show_discount_percentage_bool != 1) {
                        holder.saleLabel.text = mContext.getString(R.string.sale)
                        holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8F)
                        holder.offLabel.visibility = View.GONE
                    } else {
                        try {
                            // Rounds to a whole percent. For example, "12.6" parses to 12.6,
                            // "%.0f" gives "13", that reads back as 13.0, and removing ".0" leaves
                            // "13", so the label reads "13% \n OFF". If parsing fails, the catch
                            // leaves the label's text and size as they were.
                            var percent = singleItem.ams_product_discount_percentage!!.toDouble()
                            percent = String.format("%.0f", percent).toDouble()

                            holder.saleLabel.text = percent.toString().replace(".0", "").plus("% \n OFF")
                            holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9F);
                            holder.offLabel.visibility = View.VISIBLE
                        } catch (ex: Exception) {

                        }
                    }
                } else {
                    holder.saleLabel.text = mContext.getString(R.string.sale)
                    holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8F)
                    holder.offLabel.visibility = View.GONE
                }

                holder.productOriginalPrice.visibility = View.GONE

                // Compares the string forms of the two values, so two nulls also count as equal
                // ("null" == "null"). In that case price_ is shown as a single price.
                if (singleItem.prod_min_price_.toString() == singleItem.prod_max_price_.toString()) {

                    if (currencyposition == "left") {
                        holder.productSalePrice.text = Constants.currencySymbol + f.format(singleItem.price_?.toDouble())
                    } else if (currencyposition == "right") {
                        holder.productSalePrice.text = f.format(singleItem.price_?.toDouble()) + " " + Constants.currencySymbol
                    } else if (currencyposition.lowercase() == "right_space") {
                        holder.productSalePrice.text = f.format(singleItem.price_?.toDouble()) + " " + Constants.currencySymbol
                    } else if (currencyposition.lowercase() == "left_space") {
                        holder.productSalePrice.text = Constants.currencySymbol + " " + f.format(singleItem.price_?.toDouble())
                    } else {
                        holder.productSalePrice.text = Constants.currencySymbol + f.format(singleItem.price_?.toDouble())
                    }

                } else {

                    // A range repeats the symbol on both ends. With symbol S, min 10 and max 25
                    // give "S10.00 - S25.00" on the left and "10.00 S - 25.00 S" on the right.
                    if (currencyposition == "left") {
                        holder.productSalePrice.text = Constants.currencySymbol + f.format(singleItem.prod_min_price_?.toDouble()) + " - "+ Constants.currencySymbol + f.format(singleItem.prod_max_price_?.toDouble())
                    } else if (currencyposition == "right") {
                        holder.productSalePrice.text = f.format(singleItem.prod_min_price_?.toDouble()) + " " + Constants.currencySymbol + " - " + f.format(singleItem.prod_max_price_?.toDouble()) + " " + Constants.currencySymbol
                    } else if (currencyposition.lowercase() == "right_space") {
                        holder.productSalePrice.text = f.format(singleItem.price_?.toDouble()) + " " + Constants.currencySymbol
                    } else if (currencyposition.lowercase() == "left_space") {
                        holder.productSalePrice.text = Constants.currencySymbol + " "+ f.format(singleItem.price_?.toDouble())
                     } else {
                        holder.productSalePrice.text = Constants.currencySymbol + f.format(singleItem.prod_min_price_?.toDouble()) + " - "+ Constants.currencySymbol + f.format(singleItem.prod_max_price_?.toDouble())
                    }

                }

            } else {

                holder.saleLabel.visibility = View.GONE
                holder.productOriginalPrice.visibility = View.GONE
                if (singleItem.prod_min_price_.toString() == singleItem.prod_max_price_.toString()) {

                    if (currencyposition == "left") {
                        holder.productSalePrice.text = Constants.currencySymbol + f.format(singleItem.price_?.toDouble())
                    } else if (currencyposition == "right") {
                        holder.productSalePrice.text = f.format(singleItem.price_?.toDouble()) + Constants.currencySymbol

                    } else if (currencyposition.lowercase() == "right_space") {
                        holder.productSalePrice.text = f.format(singleItem.price_?.toDouble()) + " " + Constants.currencySymbol

                    } else if (currencyposition.lowercase() == "left_space") {

                        holder.productSalePrice.text = Constants.currencySymbol + " "+ f.format(singleItem.price_?.toDouble())

                    } else {
                        holder.productSalePrice.text = Constants.currencySymbol + f.format(singleItem.price_?.toDouble())
                    }

                } else {

                    if (currencyposition == "left") {
                        holder.productSalePrice.text = Constants.currencySymbol + f.format(singleItem.prod_min_price_?.toDouble()) + " - "+ Constants.currencySymbol + f.format(singleItem.prod_max_price_?.toDouble())
                    } else if (currencyposition == "right") {
                        holder.productSalePrice.text = f.format(singleItem.prod_min_price_?.toDouble()) + " " + Constants.currencySymbol + " - " + f.format(singleItem.prod_max_price_?.toDouble()) + " " + Constants.currencySymbol
                    } else if (currencyposition.lowercase() == "right_space") {
                        holder.productSalePrice.text = f.format(singleItem.price_?.toDouble()) + " " + Constants.currencySymbol
                    } else if (currencyposition.lowercase() == "left_space") {
                        holder.productSalePrice.text = Constants.currencySymbol + " "+ f.format(singleItem.price_?.toDouble())
                     } else {
                        holder.productSalePrice.text = Constants.currencySymbol + f.format(singleItem.prod_min_price_?.toDouble()) + " - "+ Constants.currencySymbol + f.format(singleItem.prod_max_price_?.toDouble())
                    }

                }
            }

        } else {

            // Non-variation products can show a regular price and a sale price side by side. Here
            // onSale must be non-null or the !! throws.
            if (singleItem.onSale!!) {

                holder.saleRelate.visibility = View.VISIBLE
                holder.saleLabel.visibility = View.VISIBLE

                // Same badge rules as the variation branch: the percentage appears only for simple
                // products with a non-zero discount when the store setting is 1.
                if (singleItem.type == "simple" && (singleItem.ams_product_discount_percentage != null && singleItem.ams_product_discount_percentage != "0" && singleItem.ams_product_discount_percentage != "")) {

                    if (SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.product_settings?.show_discount_percentage_bool != 1) {
                        holder.saleLabel.text = mContext.getString(R.string.sale)
                        holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8F)
                        holder.offLabel.visibility = View.GONE
                    } else {
                        try {
                            var percent = singleItem.ams_product_discount_percentage!!.toDouble()
                            percent = String.format("%.0f", percent).toDouble()
                            holder.saleLabel.text = percent.toString().replace(".0", "").plus("% \n OFF")
                            holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9F);
                            holder.offLabel.visibility = View.VISIBLE
                        } catch (ex: Exception) {

                        }
                    }
                } else {
                    holder.saleLabel.text = mContext.getString(R.string.sale)
                    holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8F)
                    holder.offLabel.visibility = View.GONE
                }

                // Struck through only when a regular price exists. The flag is OR-ed in, so it
                // stays set on the view across later binds.
                holder.productOriginalPrice.visibility = if (singleItem.regularPrice_.isNullOrEmpty()) View.GONE else View.VISIBLE
                holder.productOriginalPrice.paintFlags = holder.productOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                if (!singleItem.regularPrice_.isNullOrEmpty()) {
                    // In the left, right and default layouts, a comma decimal mark is turned into
                    // a dot. In a comma locale, 12.5 formats as "12,50" and is shown as "12.50".
                    if (currencyposition == "left") {
                        val price = f.format(singleItem.regularPrice_?.toDouble())
                        holder.productOriginalPrice.text = Constants.currencySymbol + price.replace(",", ".")
                    } else if (currencyposition == "right") {
                        val price = f.format(singleItem.regularPrice_?.toDouble())
                        holder.productOriginalPrice.text = price.replace(",", ".") + " " + Constants.currencySymbol
                    } else if (currencyposition.lowercase() == "right_space") {
                        holder.productOriginalPrice.text = f.format(singleItem.regularPrice_?.toDouble()) + " " + Constants.currencySymbol
                    } else if (currencyposition.lowercase() == "left_space") {
                        holder.productOriginalPrice.text = Constants.currencySymbol + " "+ f.format(singleItem.regularPrice_?.toDouble())
                     } else {
                        val price = f.format(singleItem.regularPrice_?.toDouble())
                        holder.productOriginalPrice.text = Constants.currencySymbol + price.replace(",", ".")
                    }
                }

                // A non-empty salePrice_ is preferred for the main price, and price_ is used
                // otherwise. Any parse or format failure is only logged, so the view keeps its
                // earlier text.
                if (!singleItem.salePrice_.isNullOrEmpty()) {
                    try {
                        if (currencyposition == "left") {
                            val price = f.format(singleItem.salePrice_?.toDouble())
                            holder.productSalePrice.text = Constants.currencySymbol + price.replace(",", ".")
                        } else if (currencyposition == "right") {
                            val price = f.format(singleItem.salePrice_?.toDouble())
                            holder.productSalePrice.text = price.replace(",", ".") + " " + Constants.currencySymbol
                        } else if (currencyposition.lowercase() == "right_space") {
                            holder.productSalePrice.text = f.format(singleItem.price_?.toDouble()) + " " + Constants.currencySymbol
                        } else if (currencyposition.lowercase() == "left_space") {
                            holder.productSalePrice.text = Constants.currencySymbol + " "+ f.format(singleItem.price_?.toDouble())
                         } else {
                            val price = f.format(singleItem.salePrice_?.toDouble())
                            holder.productSalePrice.text = Constants.currencySymbol + price.replace(",", ".")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } else {
                    try {
                        if (currencyposition == "left") {
                            val price = f.format(singleItem.price_?.toDouble())
                            holder.productSalePrice.text = Constants.currencySymbol + price.replace(",", ".")
                        } else if (currencyposition == "right") {
                            val price = f.format(singleItem.price_?.toDouble())
                            holder.productSalePrice.text = price.replace(",", ".") + " " + Constants.currencySymbol
                        } else if (currencyposition.lowercase() == "right_space") {
                            holder.productSalePrice.text = f.format(singleItem.price_?.toDouble()) + " " + Constants.currencySymbol
                        } else if (currencyposition.lowercase() == "left_space") {
                            holder.productSalePrice.text = Constants.currencySymbol + " "+ f.format(singleItem.price_?.toDouble())
                         } else {
                            val price = f.format(singleItem.price_?.toDouble())
                            holder.productSalePrice.text = Constants.currencySymbol + price.replace(",", ".")
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

            } else {

                // Not on sale: the badge, its container and the original price are all hidden,
                // leaving only the current price.
                holder.saleLabel.visibility = View.GONE
                holder.offLabel.visibility = View.GONE
                holder.saleRelate.visibility = View.GONE

                holder.productOriginalPrice.visibility = View.GONE

                try {
                    // A blank or null price shows "0.0" with no currency symbol. A price that
                    // fails to parse or format also falls back to "0.0" through the catch.
                    if (!singleItem.price_.isNullOrBlank()) {
                        if (currencyposition == "left") {
                            val price = f.format(singleItem.price_?.toDouble())
                            holder.productSalePrice.text = Constants.currencySymbol + price.replace(",", ".")
                        } else if (currencyposition == "right") {
                            val price = f.format(singleItem.price_?.toDouble())
                            holder.productSalePrice.text = price.replace(",", ".") + " " + Constants.currencySymbol
                        } else if (currencyposition.lowercase() == "right_space") {
                            holder.productSalePrice.text = f.format(singleItem.price_?.toDouble()) + " " + Constants.currencySymbol
                        } else if (currencyposition.lowercase() == "left_space") {
                            holder.productSalePrice.text = Constants.currencySymbol + " "+ f.format(singleItem.price_?.toDouble())
                         } else {
                            val price = f.format(singleItem.price_?.toDouble())
                            holder.productSalePrice.text = Constants.currencySymbol + price.replace(",", ".")
                        }
                    } else {
                        holder.productSalePrice.text = "0.0"
                    }
                } catch (e: Exception) {
                    holder.productSalePrice.text = "0.0"
                }

            }

        }

        // The image is loaded only for a non-blank URL. The placeholder is shown while loading, on
        // failure and without a URL.
        if (!imageUrl.isNullOrBlank()) {
            Glide.with(mContext).load(imageUrl)
                    .placeholder(R.drawable.placeholder).error(R.drawable.placeholder)
                    .into(holder.productImage)
        } else {
            // Clearing cancels any load still pending from this holder's previous row, so it
            // cannot replace the placeholder later.
            Glide.with(mContext).clear(holder.productImage)
            holder.productImage.setImageResource(R.drawable.placeholder)
        }



        // Each bind replaces this listener, so the click always opens the product this row
        // currently shows. imageUrl may be "" when the product has no usable image.
        holder.productImage.setOnClickListener { view ->

            val args = Bundle()
            // The product goes into the bundle as Serializable, so Product must be serializable
            // for the intent to be built.
            args.putSerializable(ProductsActivity.PRODUCT, singleItem)
            args.putString(ProductsActivity.IMAGE_URL, imageUrl)

            val intent = Intent(mContext, NewProductDetailsActivity::class.java)
            intent.putExtra(Constants.EXTRAS, args)

            // Pairs the image and name with the details screen's header view names for the
            // shared-element animation. The cast requires mContext to be a
            // NewProductDetailsActivity; any other context throws ClassCastException on tap.
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(mContext as NewProductDetailsActivity, Pair<View, String>(holder.productImage, NewProductDetailsActivity.VIEW_NAME_HEADER_IMAGE), Pair<View, String>(holder.productName, NewProductDetailsActivity.VIEW_NAME_HEADER_TITLE))

            // The keyboard is closed before the new screen starts.
            Helper.closeKeyboard((mContext as Activity))
            ActivityCompat.startActivity(mContext, intent, options.toBundle())
        }
        // The settings are re-read from SharedPreference on every bind rather than taken from the
        // field loaded in init.
        var wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList

        // Runs after the per-product rating logic, so a matching setting overrides it. "yes" shows
        // the bar even when the product's rating was blank, and any other value hides it. A null
        // value for this id throws at !!.
        for (item in wooCommerceSettingsList) {
           when (item.id) {
                "woocommerce_enable_review_rating" -> {
                    if (item.value!! == "yes") {
                        holder.prodRating.visibility = View.VISIBLE
                    } else {
                        holder.prodRating.visibility = View.GONE
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, which is why onBindViewHolder can assert itemsList
        // non-null.
        return itemsList?.size ?: 0
    }

    /**
     * Looks up every child view once per holder, so binds only set values.
     */
    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {

        var productName: TextView = view.findViewById(R.id.productName)
        var productSalePrice: TextView = view.findViewById(R.id.productSalePrice)
        var offLabel: TextView = itemView.findViewById(R.id.offLabel)
        var productOriginalPrice: TextView = view.findViewById(R.id.productOriginalPrice)
        var outofstock: TextView = view.findViewById(R.id.outofstock)
        var imagelayout: RelativeLayout = view.findViewById(R.id.imagelayout)
        var productImage: ImageView = view.findViewById(R.id.blogImage)
        var saleLabel: TextView = view.findViewById(R.id.saleLabel)
        var prodRating: RatingBar = view.findViewById(R.id.prodRating)
        var saleRelate: RelativeLayout = itemView.findViewById(R.id.saleLabelRelate)

        init {
            // Tapping anywhere outside the image shows the bound product name in a toast. The
            // image has its own listener, set in onBindViewHolder, that opens the details screen
            // instead.
            view.setOnClickListener {
                val toast = Toast.makeText(view.context, productName.text, Toast.LENGTH_SHORT)
                toast.show()
            }
        }
    }

}
