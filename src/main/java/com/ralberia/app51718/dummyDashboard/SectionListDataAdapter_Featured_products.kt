/*
 * Binds a nullable list of Product objects into cards inflated from list_single_card_5, one
 * SingleItemRowHolder per card. The constructor reads the WooCommerce currency position once from
 * SharedPreference into currencyposition. Every bind then uses that value to place
 * Constants.currencySymbol around prices formatted by priceFormat. onBindViewHolder branches first
 * on product_type "variation" versus everything else, then on onSale, to set the sale or
 * percent-off badge, the struck-through original price and the sale price. It then applies a
 * zero-price override, the rating, the Glide image and a click handler. The click handler opens
 * NewProductDetailsActivity, guarded by the HomeFragment.clickInProgress flag that a Timer clears
 * after one second.
 */
package com.ralberia.app51718.dummyDashboard

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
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
import androidx.core.text.HtmlCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.ralberia.app51718.Home.activity.HomeActivity
import com.ralberia.app51718.Home.activity.NewProductDetailsActivity
import com.ralberia.app51718.Home.activity.ProductsActivity
import com.ralberia.app51718.Home.fragment.HomeFragment
import com.ralberia.app51718.ModelClasses.WooCommerceSettings
import com.ralberia.app51718.ModelClasses.products.Product
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants

import java.io.Serializable
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

/**
 * A null itemsList gives getItemCount() 0, so RecyclerView never calls onBindViewHolder and its
 * itemsList!! is never reached for a null list.
 */
class SectionListDataAdapter_Featured_products(
    private val mContext: Context,
    private val itemsList: ArrayList<Product>?
) : RecyclerView.Adapter<SectionListDataAdapter_Featured_products.SingleItemRowHolder>() {
    /**
     * The English locale fixes '.' as the decimal mark and ',' as the grouping mark whatever the
     * device locale, and init pins the output to two decimals. For example, 1234.5 becomes
     * "1,234.50" and 7 becomes "7.00".
     */
    private val priceFormat: NumberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH)
    /**
     * Starts empty only until init replaces it with the list stored in SharedPreference. Its only
     * use in this adapter is the currency-position lookup.
     */
    internal var wooCommerceSettingsList: ArrayList<WooCommerceSettings> = ArrayList()
    /**
     * Stays "left" when no "woocommerce_currency_pos" entry exists or its value is not a String.
     * Every price branch compares against this exact lowercase string.
     */
    internal var currencyposition: String = "left"

    init {
        priceFormat.minimumFractionDigits = 2
        priceFormat.maximumFractionDigits = 2
        // Settings are read once, at construction. A later change to the stored currency position
        // only shows after a new adapter is created.
        wooCommerceSettingsList =
            SharedPreference.getInstance().wooCommerceSettingsList
        // The loop has no break, so if several entries carry the id, the last one wins.
        // Lowercasing with Locale.ROOT turns "Right_Space" into "right_space" regardless of the
        // device language, so it can match the bind branches.
        for (settings in wooCommerceSettingsList) {
            if (settings.id == "woocommerce_currency_pos" && settings.value is String) {
                currencyposition = (settings.value as String).lowercase(Locale.ROOT)
            }
        }
    }

    /**
     * The view is inflated without a parent, so the root element's layout_width and layout_height
     * from the XML are not turned into LayoutParams. The view type index i is ignored because
     * every row uses the same card layout.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SingleItemRowHolder {
        val v: View = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.list_single_card_5, null)
        return SingleItemRowHolder(v)
    }

    /**
     * Fills one recycled holder. Name, stock state, badges and prices are set first. Then the
     * zero/blank price override runs, and after it the rating, the image and the click listener,
     * which captures this singleItem and prodUrl.
     */
    override fun onBindViewHolder(holder: SingleItemRowHolder, i: Int) {
        val singleItem: Product = itemsList!![i]
        var prodUrl: String? = ""

        // Only the last position hides the divider. For a list of 5 items, that is position 4
        // (size - 1).
        if (i == itemsList.size - 1) {
            holder.line.visibility = View.GONE
        }

        // prodUrl takes the first image's src when it is non-empty, and otherwise stays "". Glide
        // uses the same placeholder drawable while loading and on error, so a missing or failing
        // image ends up showing the placeholder.
        if (singleItem.images != null && singleItem.images!!.isNotEmpty()) {
            if (singleItem.images!![0].src != "") {
                prodUrl = singleItem.images!![0].src
            }
        }

        val strtext: String

        val styledText: Spanned
        // Product names can contain HTML markup or entities, so they are parsed before display.
        // "Tea &amp; Cake" becomes "Tea & Cake". API 24 and above use the two-argument form with
        // legacy mode; older versions only have the one-argument form.
        styledText = if (Build.VERSION.SDK_INT >= 24) {
            Html.fromHtml(
                singleItem.name,
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
        } else {
            Html.fromHtml(singleItem.name)
        }

        // toString() drops any spans, so only plain text reaches productName.
        strtext = styledText.toString()

        // Both branches set the overlay label and the image alpha, because a recycled holder may
        // still carry the previous product's state. An out-of-stock product's image container is
        // drawn at 20% opacity.
        if (singleItem.stock_status == "outofstock") {
            holder.outofstock.visibility = View.VISIBLE
            holder.imagelayout.alpha = 0.2.toFloat()
        } else {
            holder.outofstock.visibility = View.GONE
            holder.imagelayout.alpha = 1.0.toFloat()
        }

        holder.productName.text = strtext
        // Variations never show a struck-through original price. They show a single price or a
        // min–max range. All other product types go to the second branch, where an on-sale item
        // shows the regular price crossed out next to the sale price.
        if (singleItem.product_type == "variation") {
            if (singleItem.onSale!!) {
                holder.saleRelate.visibility = View.VISIBLE
                holder.saleLabel.visibility = View.VISIBLE

                // Only "simple" products can get a percent-off badge. It needs a discount
                // percentage that is not "0" or "", plus the selected store's
                // show_discount_percentage_bool equal to 1. If the store or any link of the
                // safe-call chain is null, the comparison with 1 is true and the plain sale label
                // is used.
                if (singleItem.type == "simple") {
                    try {
                        if (singleItem.ams_product_discount_percentage!!
                                .equals(null) || singleItem.ams_product_discount_percentage!!.equals(
                                "0"
                            ) || singleItem.ams_product_discount_percentage!!.equals(
                                ""
                            ) || SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.product_settings?.show_discount_percentage_bool != 1
                        ) {
                            holder.saleLabel.text = mContext.getString(R.string.sale)
                            holder.offLabel.visibility = View.GONE
                            holder.saleLabel.visibility = View.VISIBLE
                        } else {
                            try {
                                val amt = String.format(
                                    "%.0f",
                                    singleItem.ams_product_discount_percentage!!.toDouble()
                                ).toDouble()
                                holder.saleamt.text =
                                    amt.toString().replace(".0", "") + "%"
                                holder.offLabel.visibility = View.VISIBLE
                                holder.saleLabel.visibility = View.GONE
                                holder.offLabel.text = mContext.getString(R.string.off)
                            } catch (e: Exception) {
                            }
                        }
                    } catch (e: Exception) {
                        // A null ams_product_discount_percentage makes the !! throw a
                        // NullPointerException. It lands here, and the card falls back to the
                        // plain sale label.
                        holder.saleLabel.text = mContext.getString(R.string.sale)
                        holder.offLabel.visibility = View.GONE
                        holder.saleLabel.visibility = View.VISIBLE
                    }
                } else {
                    holder.saleLabel.text = mContext.getString(R.string.sale)
                    holder.offLabel.visibility = View.GONE
                    holder.saleLabel.visibility = View.VISIBLE
                }

                // The original price is hidden on every variation path, so only productSalePrice
                // carries a price.
                holder.productOriginalPrice.visibility = View.GONE
                // The bounds are compared as strings, so two null bounds give "null" == "null" and
                // the single price_ is used. With min "10" and max "25", the range branch below
                // runs instead.
                if (singleItem.prod_min_price_.toString() == singleItem.prod_max_price_.toString()) {
                    // Each placement joins the symbol S to the formatted number in a different
                    // way: "left" gives S10.00, "right" gives 10.00S, "right_space" gives "10.00
                    // S" and "left_space" gives "S 10.00". Any other value uses the left form.
                    if (currencyposition == "left") {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + priceFormat.format(
                                singleItem.price_!!.toDouble()
                            )
                    } else if (currencyposition == "right") {
                        holder.productSalePrice.text =
                            priceFormat.format(singleItem.price_!!.toDouble()) + Constants.currencySymbol
                    } else if (currencyposition == "right_space") {
                        holder.productSalePrice.text = priceFormat.format(
                            singleItem.price_!!.toDouble()
                        ) + " " + Constants.currencySymbol
                    } else if (currencyposition == "left_space") {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + " " + priceFormat.format(
                                singleItem.price_!!.toDouble()
                            )
                    } else {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + priceFormat.format(
                                singleItem.price_!!.toDouble()
                            )
                    }
                } else {
                    // Range text repeats the symbol on both bounds. With min 10, max 25 and
                    // "left", the result is S10.00 - S25.00. With "right_space", it is 10.00 S -
                    // 25.00 S.
                    if (currencyposition == "left") {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + priceFormat.format(
                                singleItem.prod_min_price_!!.toDouble()
                            ) + " - " + Constants.currencySymbol + priceFormat.format(
                                singleItem.prod_max_price_!!.toDouble()
                            )
                    } else if (currencyposition == "right") {
                        holder.productSalePrice.text =
                            priceFormat.format(singleItem.prod_min_price_!!.toDouble()) + Constants.currencySymbol + " - " + priceFormat.format(
                                singleItem.prod_max_price_!!.toDouble()
                            ) + Constants.currencySymbol
                    } else if (currencyposition == "right_space") {
                        holder.productSalePrice.text = priceFormat.format(
                            singleItem.prod_min_price_!!.toDouble()
                        ) + " " + Constants.currencySymbol + " - " + priceFormat.format(
                            singleItem.prod_max_price_!!.toDouble()
                        ) + " " + Constants.currencySymbol
                    } else if (currencyposition == "left_space") {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + " " + priceFormat.format(
                                singleItem.prod_min_price_!!.toDouble()
                            ) + " - " + Constants.currencySymbol + " " + priceFormat.format(
                                singleItem.prod_max_price_!!.toDouble()
                            )
                    } else {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + priceFormat.format(
                                singleItem.prod_min_price_!!.toDouble()
                            ) + " - " + Constants.currencySymbol + priceFormat.format(
                                singleItem.prod_max_price_!!.toDouble()
                            )
                    }
                }
            } else {
                // The non-sale variation path hides the sale container, labels and original price,
                // so nothing from a previous bind on this holder stays visible.
                holder.saleRelate.visibility = View.GONE
                holder.saleLabel.visibility = View.GONE
                holder.offLabel.visibility = View.GONE
                holder.productOriginalPrice.visibility = View.GONE
                // Same single-price versus range choice as the sale variation path. Only the badge
                // handling above differs.
                if (singleItem.prod_min_price_.toString() == singleItem.prod_max_price_.toString()) {
                    if (currencyposition == "left") {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + priceFormat.format(
                                singleItem.price_!!.toDouble()
                            )
                    } else if (currencyposition == "right") {
                        holder.productSalePrice.text =
                            priceFormat.format(singleItem.price_!!.toDouble()) + Constants.currencySymbol
                    } else if (currencyposition == "right_space") {
                        holder.productSalePrice.text = priceFormat.format(
                            singleItem.price_!!.toDouble()
                        ) + " " + Constants.currencySymbol
                    } else if (currencyposition == "left_space") {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + " " + priceFormat.format(
                                singleItem.price_!!.toDouble()
                            )
                    } else {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + priceFormat.format(
                                singleItem.price_!!.toDouble()
                            )
                    }
                } else {
                    // Any placement not matched by the explicit comparisons falls through to the
                    // final else, which formats the range in the left form.
                    if (currencyposition == "left") {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + priceFormat.format(
                                singleItem.prod_min_price_!!.toDouble()
                            ) + " - " + Constants.currencySymbol + priceFormat.format(
                                singleItem.prod_max_price_!!.toDouble()
                            )
                    } else if (currencyposition == "right") {
                        holder.productSalePrice.text =
                            priceFormat.format(singleItem.prod_min_price_!!.toDouble()) + Constants.currencySymbol + " - " + priceFormat.format(
                                singleItem.prod_max_price_!!.toDouble()
                            ) + Constants.currencySymbol
                    } else if (currencyposition == "right_space") {
                        holder.productSalePrice.text = priceFormat.format(
                            singleItem.prod_min_price_!!.toDouble()
                        ) + " " + Constants.currencySymbol + " - " + priceFormat.format(
                            singleItem.prod_max_price_!!.toDouble()
                        ) + " " + Constants.currencySymbol
                    } else if (currencyposition == "left_Space") {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + " " + priceFormat.format(
                                singleItem.prod_min_price_!!.toDouble()
                            ) + " - " + Constants.currencySymbol + " " + priceFormat.format(
                                singleItem.prod_max_price_!!.toDouble()
                            )
                    } else {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + priceFormat.format(
                                singleItem.prod_min_price_!!.toDouble()
                            ) + " - " + Constants.currencySymbol + priceFormat.format(
                                singleItem.prod_max_price_!!.toDouble()
                            )
                    }
                }
            }
        } else {
            // Non-variation products. On sale, both the crossed-out regular price and the sale
            // price are shown. Otherwise, only price_ is shown.
            if (singleItem.onSale!!) {
                holder.saleRelate.visibility = View.VISIBLE
                holder.saleLabel.visibility = View.VISIBLE

                // Same percent-off rule as for variations. It applies only to "simple" products,
                // with the store setting equal to 1 and a usable percentage.
                if (singleItem.type == "simple") {
                    try {
                        if (singleItem.ams_product_discount_percentage!!
                                .equals(null) || singleItem.ams_product_discount_percentage!!.equals(
                                "0"
                            ) || singleItem.ams_product_discount_percentage!!.equals(
                                ""
                            ) || SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.product_settings?.show_discount_percentage_bool != 1
                        ) {
                            holder.saleLabel.text = mContext.getString(R.string.sale)
                            holder.offLabel.visibility = View.GONE
                            holder.saleLabel.visibility = View.VISIBLE
                        } else {
                            try {
                                val amt = String.format(
                                    "%.0f",
                                    singleItem.ams_product_discount_percentage!!.toDouble()
                                ).toDouble()
                                holder.saleamt.text =
                                    amt.toString().replace(".0", "") + "%"
                                holder.offLabel.visibility = View.VISIBLE
                                holder.saleLabel.visibility = View.GONE
                                holder.offLabel.text = mContext.getString(R.string.off)
                            } catch (e: Exception) {
                            }
                        }
                    } catch (e: Exception) {
                        holder.saleLabel.text = mContext.getString(R.string.sale)
                        holder.offLabel.visibility = View.GONE
                        holder.saleLabel.visibility = View.VISIBLE
                    }
                } else {
                    // For non-simple types, the sale label text is set here and its visibility
                    // comes from the VISIBLE set at the start of this sale branch.
                    holder.saleLabel.text = mContext.getString(R.string.sale)
                    holder.offLabel.visibility = View.GONE
                }

                // The strike-through flag is OR-ed in, so rebinding the same holder leaves it set
                // without stacking anything. The flag is never cleared here, but every non-sale
                // path hides productOriginalPrice.
                holder.productOriginalPrice.visibility = View.VISIBLE
                holder.productOriginalPrice.paintFlags =
                    holder.productOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                // A blank regular price leaves productOriginalPrice's text unchanged, while the
                // view itself is still made visible above.
                if (!singleItem.regularPrice_.isNullOrBlank()) {
                    if (currencyposition == "left") {
                        holder.productOriginalPrice.text =
                            Constants.currencySymbol + priceFormat.format(
                                singleItem.regularPrice_!!.toDouble()
                            )
                    } else if (currencyposition == "right") {
                        holder.productOriginalPrice.text =
                            priceFormat.format(singleItem.regularPrice_!!.toDouble()) + Constants.currencySymbol
                    } else if (currencyposition == "right_space") {
                        holder.productOriginalPrice.text = priceFormat.format(
                            singleItem.regularPrice_!!.toDouble()
                        ) + " " + Constants.currencySymbol
                    } else if (currencyposition == "left_space") {
                        holder.productOriginalPrice.text =
                            Constants.currencySymbol + " " + priceFormat.format(
                                singleItem.regularPrice_!!.toDouble()
                            )
                    } else {
                        holder.productOriginalPrice.text =
                            Constants.currencySymbol + priceFormat.format(
                                singleItem.regularPrice_!!.toDouble()
                            )
                    }
                }
                // The sale price is preferred. When salePrice_ is blank, price_ is used instead.
                // Each placement follows the same S/space pattern as the other price fields, with
                // anything unmatched using the left form.
                if (!singleItem.salePrice_.isNullOrBlank()) {
                    if (currencyposition == "left") {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + priceFormat.format(
                                singleItem.salePrice_!!.toDouble()
                            )
                    } else if (currencyposition == "right") {
                        holder.productSalePrice.text =
                            priceFormat.format(singleItem.salePrice_!!.toDouble()) + Constants.currencySymbol
                    } else if (currencyposition == "right_space") {
                        holder.productSalePrice.text = priceFormat.format(
                            singleItem.salePrice_!!.toDouble()
                        ) + " " + Constants.currencySymbol
                    } else if (currencyposition == "leftspace") {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + " " + priceFormat.format(
                                singleItem.salePrice_!!.toDouble()
                            )
                    } else {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + priceFormat.format(
                                singleItem.salePrice_!!.toDouble()
                            )
                    }
                } else {
                    try {
                        if (currencyposition == "left") {
                            holder.productSalePrice.text =
                                Constants.currencySymbol + priceFormat.format(
                                    singleItem.price_!!.toDouble()
                                )
                        } else if (currencyposition == "right") {
                            holder.productSalePrice.text =
                                priceFormat.format(singleItem.price_!!.toDouble()) + Constants.currencySymbol
                        } else if (currencyposition == "right_space") {
                            holder.productSalePrice.text = priceFormat.format(
                                singleItem.price_!!.toDouble()
                            ) + " " + Constants.currencySymbol
                        } else if (currencyposition == "left_space") {
                            holder.productSalePrice.text =
                                Constants.currencySymbol + " " + priceFormat.format(
                                    singleItem.price_!!.toDouble()
                                )
                        } else {
                            holder.productSalePrice.text =
                                Constants.currencySymbol + priceFormat.format(
                                    singleItem.price_!!.toDouble()
                                )
                        }
                    } catch (e: Exception) {
                    }
                }
            } else {
                // Not on sale: the badge container, both labels and the original price are hidden
                // so a recycled holder shows none of them.
                holder.saleRelate.visibility = View.GONE
                holder.saleLabel.visibility = View.GONE
                holder.offLabel.visibility = View.GONE
                holder.productOriginalPrice.visibility = View.GONE
                // Each placement tries the formatted number first. If parsing fails, it shows the
                // raw string with the symbol: "12.5" with "right" gives 12.50S, while "abc" with
                // "left" gives Sabc.
                if (!singleItem.price_.isNullOrBlank()) {
                    if (currencyposition == "left") {
                        try {
                            holder.productSalePrice.text =
                                Constants.currencySymbol + priceFormat.format(
                                    singleItem.price_!!.toDouble()
                                )
                        } catch (e: Exception) {
                            holder.productSalePrice.text = (Constants.currencySymbol
                                    + singleItem.price_)
                        }
                    } else if (currencyposition == "right") {
                        try {
                            holder.productSalePrice.text =
                                priceFormat.format(singleItem.price_!!.toDouble()) + Constants.currencySymbol
                        } catch (e: Exception) {
                            holder.productSalePrice.text = (singleItem.price_
                                    + Constants.currencySymbol)
                        }
                    } else if (currencyposition == "right_space") {
                        try {
                            holder.productSalePrice.text = priceFormat.format(
                                singleItem.price_!!.toDouble()
                            ) + " " + Constants.currencySymbol
                        } catch (e: Exception) {
                            holder.productSalePrice.text = (singleItem.price_ + " "
                                    + Constants.currencySymbol)
                        }
                    } else if (currencyposition == "left_space") {
                        try {
                            holder.productSalePrice.text =
                                Constants.currencySymbol + " " + priceFormat.format(
                                    singleItem.price_!!.toDouble()
                                )
                        } catch (e: Exception) {
                            holder.productSalePrice.text = (Constants.currencySymbol + " "
                                    + singleItem.price_)
                        }
                    } else {
                        try {
                            holder.productSalePrice.text =
                                Constants.currencySymbol + priceFormat.format(
                                    singleItem.price_!!.toDouble()
                                )
                        } catch (e: Exception) {
                            holder.productSalePrice.text = (Constants.currencySymbol
                                    + singleItem.price_)
                        }
                    }
                } else {
                    // A blank or null price clears the text so the previous item's price does not
                    // linger.
                    holder.productSalePrice.text = ""
                }
            }
        }

        // Runs after every branch above and overrides them. A price_ of "0" or "0.00" parses to 0,
        // so the text becomes "0.00" with no symbol and the original price is hidden. A blank
        // price_ clears the sale text, even for a variation showing a range.
        try {
            if (!singleItem.price_.isNullOrBlank()) {
                // A non-numeric price_ makes toFloat throw. The empty catch then keeps the text
                // set by the branches above.
                if (singleItem.price_?.toFloat() == 0.toFloat()) {
                    holder.productSalePrice.text = "0.00"
                    holder.productOriginalPrice.visibility = View.GONE
                }
            } else {
                holder.productSalePrice.text = ""
            }
        } catch (e: Exception) {
        }

        // averageRating must be non-null here, because the !! throws otherwise. A blank rating
        // hides the bar.
        val rating: String = singleItem.averageRating!!

        if (rating.isBlank()) {
            holder.prodRating.visibility = View.GONE
        } else {
            holder.prodRating.visibility = View.VISIBLE
            // The rating string must parse as a float: "4.50" fills 4.5 stars. Nothing catches a
            // parse failure at this point.
            holder.prodRating.rating = rating.toFloat()
        }

        // Glide ties the request to mContext's lifecycle, and loading into productImage replaces
        // any request a recycled holder had pending for that view.
        Glide.with(mContext)
            .load(prodUrl)
            .placeholder(R.drawable.placeholder)
            .error(R.drawable.placeholder).into(holder.productImage)

        // The listener is re-created on every bind, so it always refers to the product and image
        // URL of the current position.
        holder.parentLay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The flag lives on HomeFragment and is shared, so a second tap within the guard
                // window is ignored. This stops the details screen from being launched twice.
                if (HomeFragment.clickInProgress) return

                HomeFragment.clickInProgress = true

                val bundle = Bundle()
                // The product travels to the details screen serialized in a Bundle under
                // ProductsActivity.PRODUCT, along with the image URL. The cast requires Product to
                // implement Serializable.
                bundle.putSerializable(ProductsActivity.PRODUCT, singleItem as Serializable?)
                bundle.putString(ProductsActivity.IMAGE_URL, prodUrl)
                val intent = Intent(mContext, NewProductDetailsActivity::class.java)
                intent.putExtra(Constants.EXTRAS, bundle)
                // The cast requires the adapter to have been built with a HomeActivity context.
                // The name TextView is paired with
                // NewProductDetailsActivity.VIEW_NAME_HEADER_TITLE, so the details screen's view
                // with that transition name animates from it.
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    (mContext as HomeActivity),
                    Pair.create<View, String>(holder.productName, NewProductDetailsActivity.VIEW_NAME_HEADER_TITLE)
                )

                // The keyboard is closed before the launch so it does not stay over the
                // transition.
                Helper.closeKeyboard(mContext)
                ActivityCompat.startActivity(mContext, intent, options.toBundle())

                // Timer runs its task on its own background thread and clears the flag 1000 ms
                // after the tap, whether or not the activity actually started. Every accepted tap
                // creates a new Timer.
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        HomeFragment.clickInProgress = false
                    }
                }, 1000)
            }
        })
    }

    /**
     * Returns 0 for a null list, so a null itemsList simply renders nothing.
     */
    override fun getItemCount(): Int {
        return itemsList?.size ?: 0
    }

    /**
     * Looks up every card view once per holder, so binds only set properties. lay and model start
     * null and are not assigned anywhere in this adapter.
     */
    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {
        var saleRelate: RelativeLayout
        var offLabel: TextView
        var productName: TextView
        var productSalePrice: TextView
        var productOriginalPrice: TextView
        var outofstock: TextView
        var productImage: ImageView
        internal var parentLay: RelativeLayout
        internal var imagelayout: RelativeLayout
        var prodRating: RatingBar
        var saleLabel: TextView
        var saleamt: TextView
        internal var lay: LinearLayout? = null
        var progressBar: ProgressBar
        internal var model: Product? = null
        var line: View

        init {
            this.saleRelate = view.findViewById(R.id.saleLabelRelate)
            this.offLabel = view.findViewById(R.id.offLabel)
            this.productName = view.findViewById(R.id.productName)
            this.productSalePrice = view.findViewById(R.id.productSalePrice)
            this.productOriginalPrice = view.findViewById(R.id.productOriginalPrice)
            this.outofstock = view.findViewById(R.id.outofstock)
            // The product image is the view with id blogImage in list_single_card_5.
            this.productImage = view.findViewById(R.id.blogImage)
            this.parentLay = view.findViewById(R.id.parentLay)
            this.imagelayout = view.findViewById(R.id.imagelayout)
            this.prodRating = view.findViewById(R.id.prodRating)
            this.saleLabel = view.findViewById(R.id.saleLabel)
            this.saleamt = view.findViewById(R.id.saleamt)
            this.progressBar = view.findViewById(R.id.progress_bar)
            // toPlayLine is the divider under each card. onBindViewHolder hides it only for the
            // final position.
            this.line = view.findViewById(R.id.toPlayLine)
        }
    }
}
