/*
 * Shows products as cards with name, price and image. The list may be null, in which case it
 * counts as empty. onBindViewHolder passes each item to the holder's bind. bind writes every field
 * on each call, so a recycled card never keeps the values of an earlier item. Tapping a card shows
 * its name in a toast.
 */
package com.ralberia.app51718.dummyDashboard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView
import androidx.core.text.HtmlCompat

import com.bumptech.glide.Glide

import com.ralberia.app51718.CustomViews.AppTextViewMedium
import com.ralberia.app51718.ModelClasses.products.Product
import com.ralberia.app51718.R
import com.ralberia.app51718.constants.Constants

class SectionListDataAdapter_CatOneByeOne(private val mContext: Context, private val itemsList: ArrayList<Product>?) : RecyclerView.Adapter<SectionListDataAdapter_CatOneByeOne.SingleItemRowHolder>() {
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SingleItemRowHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.list_single_card_cat_onebyone, null)
        return SingleItemRowHolder(v)
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, position: Int) {
        // getItemCount returns 0 for a null list, so this line is only reached when the list is
        // non-null.
        val singleItem: Product = itemsList!![position]
        holder.bind(singleItem)
    }

    override fun getItemCount(): Int {
        return itemsList?.size ?: 0
    }

    inner class SingleItemRowHolder : RecyclerView.ViewHolder {
        protected var productName: AppTextViewMedium
        protected var productSalePrice: AppTextViewMedium
        protected var productOriginalPrice: AppTextViewMedium
        protected var productImage: ImageView

        constructor(itemView: View) : super(itemView) {
            this.productName = itemView.findViewById<View>(R.id.productName) as AppTextViewMedium
            this.productSalePrice = itemView.findViewById<View>(R.id.productSalePrice) as AppTextViewMedium
            this.productOriginalPrice = itemView.findViewById<View>(R.id.productOriginalPrice) as AppTextViewMedium
            this.productImage = itemView.findViewById<View>(R.id.blogImage) as ImageView
            // The toast reads the view's current text, so it shows whichever item was last bound
            // to this recycled holder.
            itemView.setOnClickListener { v -> Toast.makeText(v.context, productName.text, Toast.LENGTH_SHORT).show() }
        }

        /** Name, first image and, where the item has them, its prices (categories have none). */
        fun bind(item: Product) {
            productName.text = HtmlCompat.fromHtml(item.name.orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
            // An item on sale shows its sale price, and any other item shows its plain price. With
            // symbol "$", onSale true, salePrice_ "8" and regularPrice_ "10", the card shows "$8"
            // and "$10". With onSale false and price_ "10", it shows "$10" and an empty original
            // price.
            val price = if (item.onSale == true) item.salePrice_ else item.price_
            productSalePrice.text = if (price.isNullOrBlank()) "" else Constants.currencySymbol + price
            productOriginalPrice.text = if (item.onSale == true && !item.regularPrice_.isNullOrBlank()) Constants.currencySymbol + item.regularPrice_ else ""
            val image = item.images?.firstOrNull()?.src
            // Clearing cancels any Glide load still pending for this recycled view, so that load
            // cannot later replace the placeholder.
            if (image.isNullOrBlank()) { Glide.with(mContext).clear(productImage); productImage.setImageResource(R.drawable.placeholder) }
            else Glide.with(mContext).load(image).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(productImage)
        }
    }
}
