/*
 * Binds a list of products into sale-item cards, showing each product's name, price text, sale
 * badge and image. The price text depends on product_type and onSale. Variation products show one
 * price or a min–max range. Other products on sale show a struck-through regular price next to the
 * sale price. A price that parses to zero is replaced by the call-for-price string. Tapping the
 * image opens NewProductDetailsActivity with a shared-element transition, which needs mContext to
 * be a HomeActivity. The static HomeFragment.clickInProgress flag blocks repeat taps until a timer
 * clears it one second later.
 */
package com.ralberia.app51718.dummyDashboard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar

import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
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

class SectionListDataAdapter_newarrival(private val mContext: Context, private val itemsList: ArrayList<Product>?) : RecyclerView.Adapter<SectionListDataAdapter_newarrival.SingleItemRowHolder>() {
    /**
     * Shared by every price on every row, it always prints exactly two fraction digits in the
     * default locale, so 5 becomes "5.00" and 12.5 becomes "12.50".
     */
    private val f: NumberFormat
    init {
        f = NumberFormat.getNumberInstance()
        f.minimumFractionDigits = 2
        f.maximumFractionDigits = 2
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SingleItemRowHolder {
        // Every row uses the same layout, so the view type argument is ignored.
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.prod_2xn_saleitem, null)
        return SingleItemRowHolder(v)
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, i: Int) {
        // The list is only read here when getItemCount reported rows, which it does only for a
        // non-null list.
        val singleItem = itemsList!![i]
        var image: String? = ""
        // The image URL is the first image's src, or empty when there are no images. A null src
        // leaves image null, which the Glide check below treats like an empty URL.
        if (singleItem.images != null && singleItem.images!!.isNotEmpty()) {
            image = if (singleItem.images!![0].src!="") singleItem.images!![0].src else ""
        }

        holder.productName.text = singleItem.name

        Log.e("onsale", singleItem.purchasable.toString()!!)
        // Variation prices are compared as strings, so min "10" and max "25" display as
        // symbol+"10.00 - "+symbol+"25.00". If min and max match, including when both are null,
        // price_ is shown instead.
        if (singleItem.product_type == "variation"){
            if (singleItem.onSale!!) {
                holder.saleLabel.visibility = View.VISIBLE
                holder.productOriginalPrice.visibility = View.GONE

                if(singleItem.prod_min_price_.toString() == singleItem.prod_max_price_.toString()){
                    holder.productSalePrice.text =
                        Constants.currencySymbol+f.format(singleItem.price_?.toDouble())
                }else{
                    holder.productSalePrice.text =
                        Constants.currencySymbol+f.format(singleItem.prod_min_price_?.toDouble())+" - "+ Constants.currencySymbol+f.format(singleItem.prod_max_price_?.toDouble())
                }


            } else {
                holder.saleLabel.visibility = View.GONE

                if(singleItem.prod_min_price_.toString() == singleItem.prod_max_price_.toString()){
                    holder.productSalePrice.text =
                        Constants.currencySymbol+f.format(singleItem.price_?.toDouble())
                }else{
                    holder.productSalePrice.text =
                        Constants.currencySymbol+f.format(singleItem.prod_min_price_?.toDouble())+" - "+Constants.currencySymbol+f.format(singleItem.prod_max_price_?.toDouble())
                }
            }



        }else {
            // For a product on sale that is not a variation, the strike-through flag is OR-ed into
            // the existing paint flags. It therefore stays set on a recycled view, and that view's
            // original price is visible only in this branch.
            if (singleItem.onSale!!) {
                holder.saleLabel.visibility = View.VISIBLE
                holder.productOriginalPrice.visibility = View.VISIBLE
                holder.productOriginalPrice.paintFlags =
                    holder.productOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                holder.productOriginalPrice.text =
                    Constants.currencySymbol+f.format(singleItem.regularPrice_?.toDouble())
                holder.productSalePrice.text =
                    Constants.currencySymbol+f.format(singleItem.salePrice_?.toDouble())
            } else {
                holder.saleLabel.visibility = View.GONE
                holder.productOriginalPrice.visibility = View.GONE

                // A blank price shows the literal "0.0" with no currency symbol.
                if(singleItem.price_!=null && !singleItem.price_.isNullOrBlank()) {
                    holder.productSalePrice.text =
                        Constants.currencySymbol+f.format(singleItem.price_?.toDouble())
                }else{
                    holder.productSalePrice.text =
                        "0.0"
                }
            }

        }

        // A zero price is shown as "call for price"
        if(singleItem.price_!=null && !singleItem.price_.isNullOrBlank()) {
            // Comparing as a float makes "0", "0.0" and "0.00" all count as zero. This runs after
            // the branches above, so it overrides whatever price text they set.
            if(singleItem.price_?.toFloat() == 0f){
                holder.productSalePrice.text = mContext.getString(R.string.callForPrice)
                holder.productOriginalPrice.visibility = View.GONE
            }


        }
        // With no image URL any pending load is cleared and the placeholder is shown.
        if (image != null && !image.isBlank()) {
            // The placeholder is shown both while the image loads and if the load fails.
            Glide.with(mContext)
                    .load(image)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(holder.productImage)
        } else {
            Glide.with(mContext).clear(holder.productImage)
            holder.productImage.setImageResource(R.drawable.placeholder)
        }

        holder.productImage.setOnClickListener {
            // The flag is static on HomeFragment, so a tap in any list that checks it is ignored
            // until the flag is reset.
            if (HomeFragment.clickInProgress) {
                return@setOnClickListener
            }
            HomeFragment.clickInProgress = true

            val bundle = Bundle()
            // The whole Product travels as a Serializable extra. The resolved image URL is passed
            // separately so the detail screen can show the same picture.
            bundle.putSerializable(ProductsActivity.PRODUCT, singleItem)
            bundle.putString(ProductsActivity.IMAGE_URL, image)

            val intent = Intent(mContext, NewProductDetailsActivity::class.java)
            intent.putExtra(Constants.EXTRAS, bundle)

            // The transition names come from NewProductDetailsActivity's constants, so its header
            // image and title can animate from this row's image and name.
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation((mContext as HomeActivity),
                    Pair<View, String>(holder.productImage, NewProductDetailsActivity.VIEW_NAME_HEADER_IMAGE),
                    Pair<View, String>(holder.productName, NewProductDetailsActivity.VIEW_NAME_HEADER_TITLE))

            Helper.closeKeyboard(mContext as Activity)
            ActivityCompat.startActivity(mContext, intent, options.toBundle())
            // After 1000 ms a Timer thread clears the flag, allowing the next tap to open a
            // details screen.
            val t = Timer()
            t.schedule(object : TimerTask() {
                override fun run() {
                    HomeFragment.clickInProgress = false
                }
            }, 1000)
        }
    }

    override fun getItemCount(): Int {
        // A null list reports zero rows, so onBindViewHolder is never called for it.
        return itemsList?.size ?: 0
    }

    /**
     * Looks up the row's child views once when the row is inflated, so binding only sets their
     * contents.
     */
    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {

        var productName: AppTextViewMedium
        var productSalePrice: AppTextViewMedium
        var productOriginalPrice: AppTextViewMedium
        var productImage: ImageView
        var saleLabel: ImageView
        var prodRating: RatingBar


        init {

            this.productName=view.findViewById<View>(R.id.productName) as AppTextViewMedium
            this.productSalePrice =view.findViewById<View>(R.id.productSalePrice) as AppTextViewMedium
            this.productOriginalPrice =view.findViewById<View>(R.id.productOriginalPrice) as AppTextViewMedium
            this.productImage =view.findViewById<View>(R.id.blogImage) as ImageView
            this.saleLabel =view.findViewById<View>(R.id.saleLabel) as ImageView
            this.prodRating=view.findViewById<View>(R.id.prodRating) as RatingBar

            view.setOnClickListener {

            }
        }
    }
}
