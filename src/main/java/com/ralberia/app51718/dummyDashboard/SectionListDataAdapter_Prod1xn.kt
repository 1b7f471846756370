/*
 * Turns a nullable list of Product objects into recycler rows that show a name, an image and a
 * price text chosen from the product type, the sale flag and the price fields. onBindViewHolder
 * sets the visibility of the sale label and the struck-through original price, and may then
 * replace the price with a call-for-price string. Tapping the image opens
 * NewProductDetailsActivity with the product and its image URL. A static flag on HomeFragment
 * guards this against repeated taps, and a timer clears the flag one second later.
 */
package com.ralberia.app51718.dummyDashboard

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.ralberia.app51718.CustomViews.AppTextViewMedium
import com.ralberia.app51718.Home.activity.HomeActivity
import com.ralberia.app51718.Home.activity.NewProductDetailsActivity
import com.ralberia.app51718.Home.activity.ProductsActivity
import com.ralberia.app51718.Home.fragment.HomeFragment
import com.ralberia.app51718.ModelClasses.products.Product
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.constants.Constants

import java.text.NumberFormat
import java.util.Timer
import java.util.TimerTask

class SectionListDataAdapter_Prod1xn(private val mContext: Context, private val itemsList: ArrayList<Product>?) : RecyclerView.Adapter<SectionListDataAdapter_Prod1xn.SingleItemRowHolder>() {

    /**
     * The init block fixes this formatter at exactly two fraction digits in the default locale, so
     * a price string "12.5" is shown as 12.50 after the currency symbol.
     */
    private val f: NumberFormat = NumberFormat.getNumberInstance()

    init {
        f.minimumFractionDigits = 2
        f.maximumFractionDigits = 2
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SingleItemRowHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.prod_1xn_recently_views, null)
        return SingleItemRowHolder(v)
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, i: Int) {
        // itemsList is asserted non-null here, but a null list never reaches binding because
        // getItemCount then reports zero rows.
        val singleItem = itemsList!![i]
        // The image stays empty unless the first image has a non-empty src, and only that first
        // image is ever used.
        var image = ""
        if (singleItem.images != null && singleItem.images!!.isNotEmpty() && singleItem.images!![0].src != "") {
            image = singleItem.images!![0].src
        }

        holder.productName.text = singleItem.name
        //Set Sale Price, Original Price and Sale Label
        if (singleItem.product_type == "variation") {
            // For variations the original price is hidden in both branches, so the sale flag only
            // toggles the label. onSale is asserted non-null.
            if (singleItem.onSale!!) {
                holder.saleLabel.visibility = View.VISIBLE
                holder.productOriginalPrice.visibility = View.GONE

                // Min and max are compared as strings. When they are equal, price_ is shown alone.
                // Otherwise a range is built, for example min "10" and max "25" give the symbol,
                // 10.00, " - ", the symbol, 25.00.
                if (singleItem.prod_min_price_.toString() == singleItem.prod_max_price_.toString()) {
                    holder.productSalePrice.text = Constants.currencySymbol + f.format(singleItem.price_?.toDouble())
                } else {
                    holder.productSalePrice.text = Constants.currencySymbol + f.format(singleItem.prod_min_price_?.toDouble()) + " - " + Constants.currencySymbol + f.format(singleItem.prod_max_price_?.toDouble())
                }
            } else {
                holder.saleLabel.visibility = View.GONE
                holder.productOriginalPrice.visibility = View.GONE
                if (singleItem.prod_min_price_.toString() == singleItem.prod_max_price_.toString()) {
                    holder.productSalePrice.text = Constants.currencySymbol + f.format(singleItem.price_?.toDouble())
                } else {
                    holder.productSalePrice.text = Constants.currencySymbol + f.format(singleItem.prod_min_price_?.toDouble()) + " - " + Constants.currencySymbol + f.format(singleItem.prod_max_price_?.toDouble())
                }
            }
        } else {
            // A simple product on sale shows its regular price struck through beside its sale
            // price.
            if (singleItem.onSale!!) {
                holder.saleLabel.visibility = View.VISIBLE
                holder.productOriginalPrice.visibility = View.VISIBLE
                // ORing the flag keeps any paint flags the view already has.
                holder.productOriginalPrice.paintFlags = holder.productOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                holder.productOriginalPrice.text = Constants.currencySymbol + f.format(singleItem.regularPrice_?.toDouble())
                holder.productSalePrice.text = Constants.currencySymbol + f.format(singleItem.salePrice_?.toDouble())
            } else {
                holder.saleLabel.visibility = View.GONE
                holder.productOriginalPrice.visibility = View.GONE
                if (!singleItem.price_.isNullOrBlank()) {
                    holder.productSalePrice.text = Constants.currencySymbol + f.format(singleItem.price_?.toDouble())
                } else {
                    // A blank price shows the literal "0.0" with no currency symbol.
                    holder.productSalePrice.text = "0.0"
                }
            }
        }
        // This check runs after every branch above, so it overrides their price text. A price_ of
        // "0" or "0.00" parses to 0F, which shows the call-for-price string and hides the original
        // price.
        if (!singleItem.price_.isNullOrBlank() && singleItem.price_?.toFloat() == 0F) {
            holder.productSalePrice.text = mContext.getString(R.string.callForPrice)
            holder.productOriginalPrice.visibility = View.GONE
        }

        // With no image URL any pending load is cleared and the placeholder is shown.
        if (!image.isNullOrBlank()) {
            // The placeholder shows while the image loads and again if the load fails.
            Glide.with(mContext).load(image).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(holder.productImage)
        } else {
            Glide.with(mContext).clear(holder.productImage)
            holder.productImage.setImageResource(R.drawable.placeholder)
        }

        holder.productImage.setOnClickListener {
            //Avoid multiple clicks
            if (HomeFragment.clickInProgress) {
                return@setOnClickListener
            }
            // The flag is set before the activity starts. Because it is static, it blocks taps
            // from every row that checks HomeFragment.clickInProgress, not just this one.
            HomeFragment.clickInProgress = true
            val productDetails = Intent(mContext, NewProductDetailsActivity::class.java)
            val extras = Bundle()
            extras.putSerializable(ProductsActivity.PRODUCT, singleItem)
            extras.putString(ProductsActivity.IMAGE_URL, image)
            // The bundle is nested under Constants.EXTRAS, so the receiving activity must read
            // that bundle before it can reach PRODUCT or IMAGE_URL.
            productDetails.putExtra(Constants.EXTRAS, extras)
            // mContext must be a HomeActivity, otherwise this cast throws ClassCastException
            // before the activity starts.
            Helper.closeKeyboard(mContext as HomeActivity)
            mContext.startActivity(productDetails)

            // The Timer fires on its own thread and clears the flag 1000 ms later, so any second
            // tap within that second is ignored.
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    HomeFragment.clickInProgress = false
                }
            }, 1000)
        }
    }

    override fun getItemCount(): Int {
        // A null list yields zero rows.
        return itemsList?.size ?: 0
    }

    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {

        var productName: AppTextViewMedium = view.findViewById(R.id.productName)
        var productSalePrice: AppTextViewMedium = view.findViewById(R.id.productSalePrice)
        var productOriginalPrice: AppTextViewMedium = view.findViewById(R.id.productOriginalPrice)
        /**
         * The product image comes from the view with id blogImage in the inflated layout.
         */
        var productImage: ImageView = view.findViewById(R.id.blogImage)
        var prodRating: RatingBar = view.findViewById(R.id.prodRating)
        var saleLabel: ImageView = view.findViewById(R.id.saleLabel)

        init {
            // Row clicks are consumed without any action
            view.setOnClickListener {

            }
        }
    }

}
