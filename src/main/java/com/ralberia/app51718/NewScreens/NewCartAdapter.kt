/*
 * Shows the cart's products in a RecyclerView and lets the user change a line's quantity or delete
 * it. Each bind fills in the name, the first two attributes, the first image and a price formatted
 * by the store's currency position. Holder clicks change the shared productArrayList, then call
 * computeTotal, which reports the sum through CartSetTotal. While a coupon or reward amount is
 * stored, quantity taps go to CartQtyClick with a code instead of opening the picker. The qty list
 * is rebuilt on each bind and shared with that row's holder, and the bind also checks each line
 * against CartFragment.cartproductverify.
 */
package com.ralberia.app51718.NewScreens

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.ralberia.app51718.Home.activity.NewProductDetailsActivity
import com.ralberia.app51718.Home.activity.NewProductDetailsActivity as ProductDetailsActivity
import com.ralberia.app51718.Home.activity.ProductsActivity
import com.ralberia.app51718.ModelClasses.WooCommerceSettings
import com.ralberia.app51718.ModelClasses.products.Product
import com.ralberia.app51718.NewScreens.Fragments.CartFragment
import com.ralberia.app51718.NewScreens.Fragments.CartReplacementActivity
import com.ralberia.app51718.NewScreens.Fragments.CartSetTotal
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants
import java.io.Serializable
import java.text.NumberFormat
import java.util.Locale

/**
 * Tapping a row's image casts context to Activity to build the transition, so with any other
 * Context the exception is caught and no screen opens.
 */
class NewCartAdapter(internal var context: Context, internal var productArrayList: ArrayList<Product>, var cartQtyClick: CartQtyClick, var cartSetTotal: CartSetTotal) :
    RecyclerView.Adapter<NewCartAdapter.ViewHolder>() {

    /**
     * Always prints exactly two decimals with English grouping, for example 5 becomes "5.00" and
     * 1234.5 becomes "1,234.50".
     */
    private val f: NumberFormat
    /**
     * The running cart total: computeTotal rebuilds it from scratch, and onBindViewHolder lowers
     * it for lines the server refuses.
     */
    internal var totalAmount = 0f
    internal var itemQuan = 0
    internal var wooCommerceSettingsList: ArrayList<WooCommerceSettings> = ArrayList()
    internal var selectQty: View? = null
    internal lateinit var qty: ArrayList<String>
    var couponDiscount: String? = null
    var rewardDiscount: String? = null
    /**
     * Stays "left" unless the settings hold a String value for woocommerce_currency_pos;
     * onBindViewHolder compares it with four known values.
     */
    internal var currencyposition = "left"
    /**
     * Constructor
     */
    init {
        f = NumberFormat.getNumberInstance(Locale.ENGLISH)
        f.minimumFractionDigits = 2
        f.maximumFractionDigits = 2
        // The store settings are read once, so a currency position changed later only takes effect
        // in a new adapter.
        wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList
        // The running total starts as the cart's, so a line the server refuses is taken off it.
        totalAmount = productArrayList.fold(0f) { sum, p -> sum + (p.price_?.toFloatOrNull() ?: 0f) * (p.quantity ?: 0) }
        // If several entries carry the currency-position id, the last String one wins, stored in
        // lower case.
        for (wooCommerceSettings in wooCommerceSettingsList) {
            val value = wooCommerceSettings.value
            if (wooCommerceSettings.id == "woocommerce_currency_pos") {
                if (value is String) {
                    currencyposition = value.lowercase()
                }
            }
        }

    }

    /**
     * View holder inner class
     */
    inner class ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var productName: TextView = itemView.findViewById(R.id.productName)
        var productImage: ImageView = itemView.findViewById(R.id.productImage)
        internal var originalPrice: TextView = itemView.findViewById(R.id.originalPrice)
        internal var discountPrice: TextView = itemView.findViewById(R.id.discountPrice)
        internal var productCount: TextView = itemView.findViewById(R.id.qty)
        var deleteProduct: ImageView = itemView.findViewById(R.id.deleteItem)
        internal var size: TextView = itemView.findViewById(R.id.size)
        internal var qtyLinear: LinearLayout = itemView.findViewById(R.id.qtyLinear)

        /**
         * The holder listens to its own delete, image and quantity views, and onClick tells them
         * apart by view id.
         */
        init {
            deleteProduct.setOnClickListener(this)
            productImage.setOnClickListener(this)
            qtyLinear.setOnClickListener(this)
        }
        internal lateinit var model:Product
        /**
         * Starts empty, but onBindViewHolder replaces it with that bind's list, which is what the
         * quantity popup shows.
         */
        internal var qty = ArrayList<String>()
        /**
         * onBindViewHolder calls this and then sets its own image listener, so the one that stays
         * in effect is the one set there.
         */
        fun setImageListener(model: Product){
            this.model=model
            productImage.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            when (v.id) {
                R.id.qtyLinear -> {

                    // A non-empty stored amount means a discount is applied, and then the picker
                    // is not shown. Instead CartQtyClick gets "3" for both, "2" for a reward only
                    // and "1" for a coupon only; for example reward "5" with coupon "" sends "2".
                    couponDiscount = SharedPreference.getInstance().getString(Constants.COUPON_SUM)
                    rewardDiscount = SharedPreference.getInstance().getString(Constants.rewardDiscountAmount)
                    if (rewardDiscount!!.length > 0 && couponDiscount!!.length > 0)
                        cartQtyClick.cartClick("3")
                    else if (rewardDiscount!!.length > 0)
                        cartQtyClick.cartClick("2")
                    else if (couponDiscount!!.length > 0)
                        cartQtyClick.cartClick("1")
                    else {
                        // selectQty has just been set to v, so the id checks below hold and every
                        // entry of the holder's qty list becomes a menu item.
                        selectQty = v
                        val popupMenu = PopupMenu(context,v,5)

                        if (v.id == selectQty!!.id) {
                            for (j in qty.indices) {
                                popupMenu.menu.add(qty[j])
                            }
                        }

                        // Titles are the strings "1" to "N" built in onBindViewHolder, so toInt
                        // succeeds. The chosen number becomes the quantity of the line at this
                        // holder's position before the total is rebuilt and every row is redrawn.
                        popupMenu.setOnMenuItemClickListener { item ->
                            if (v.id == selectQty!!.id) {
                                productArrayList[position].quantity = item.title.toString().toInt()
                                computeTotal()
                            }
                            notifyDataSetChanged()
                            true
                        }

                        // Adds the items of R.menu.comment_menu to the same menu, after the
                        // quantity entries, and then shows it.
                        popupMenu.inflate(R.menu.comment_menu)
                        popupMenu.show()
                    }
                }
                // Only a confirmed "yes" changes anything: the line is removed first, then the
                // total is recomputed from the shorter list and the whole list is redrawn.
                R.id.deleteItem -> {
                    AlertDialog.Builder(context)
                        .setMessage(context.resources.getString(R.string.deleteProd))
                        .setPositiveButton(context.resources.getString(R.string.yes)) { dialog, which ->
                            productArrayList.removeAt(adapterPosition)
                            Constants.pos = adapterPosition
                            computeTotal()
                            notifyDataSetChanged()
                        }
                        .setNegativeButton(context.resources.getString(R.string.no), null)
                        .show()
                }
            }

        }
    }

    /**
     * Overridden methods
     */
    @Override
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The row is inflated with the parent for layout params but not attached, as RecyclerView
        // requires.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.new_cart_item, parent, false)
        return ViewHolder(v)
    }

    @Override
    override fun getItemCount(): Int {
        return productArrayList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = productArrayList[position]
        model?.soldIndividually?.let {
            if(it==true){

            }
        }

        // Product names may carry HTML entities or tags; fromHtml turns them into plain text,
        // using the legacy mode on API 24 and up. Any exception leaves the name empty.
        var prodName:String=""
        try {
            prodName=if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                Html.fromHtml(model?.name, Html.FROM_HTML_MODE_LEGACY).toString()
            else
                Html.fromHtml(model?.name).toString()
        }
        catch (ex:java.lang.Exception){
            ex.printStackTrace()
            prodName=""
        }

        var Variation = ""
        try {
            Variation=model?.defaultAttribute!!.get(0).option.toString()
        }
        catch (ex:java.lang.Exception){
            Variation=""
        }

        if (Variation!=""){
            holder.productName!!.text=prodName.plus("")

        }else holder.productName!!.text = prodName




        try {
            if (model?.userSelectionList!!.isNotEmpty()) {
                var rr = ""
                for (ss in model?.userSelectionList!!.distinct()) {
                    rr = rr + ss
                    rr = rr + ","
                }
            }
        }
        catch (ex:java.lang.Exception){ }


        // Builds the size line from up to two defaultAttribute entries. Size/M with Color/Red
        // gives "Size : M  , Color : Red", and Size/M alone gives "Size : M". A missing first name
        // shows just "M", and no attributes shows an empty line.
        var attribute1Name=""
        var attribute2Name=""
        var attribute1Option=""
        var attribute2Option=""
        try {
            attribute1Option= model?.defaultAttribute!!.get(0).option!!
            attribute1Name= model?.defaultAttribute!!.get(0).name!!
            try {
                attribute2Option= model?.defaultAttribute!!.get(1).option!!
                attribute2Name= model?.defaultAttribute!!.get(1).name!!
            }
            catch (ex:java.lang.Exception){
                attribute2Option=""
                attribute2Name=""
            }
        }
        catch (ex:java.lang.Exception){
            attribute1Name=""
        }
        if (attribute2Option==""){
            if (attribute1Name.length>0)
                holder.size.text = attribute1Name.plus(" : ").plus(attribute1Option)
            else
                holder.size.text = attribute1Option
        }
        else{
            holder.size.text = attribute1Name.plus(" : ").plus(attribute1Option).plus("  , ").plus(attribute2Name)
                .plus(" : ").plus(attribute2Option)
        }

        // The line is made visible even when its text is empty.
        holder.size.visibility = View.VISIBLE


        // Stays empty unless the product has images, in which case the first image's src is used.
        var Image: String? = ""
        if (!model?.images.isNullOrEmpty()){
            Image=if (model?.images!!.get(0)?.src != "")
                model?.images!!.get(0)?.src


            else if (model?.images!!.get(0)!!.src != "") model?.images!!.get(0)!!.src!!
            else if (model?.images!!.get(0)!!.src != "") model?.images!!.get(0)!!.src!!
            else if (model?.images!!.get(0)!!.src != "") model?.images!!.get(0)!!.src!!
            else model?.images!!.get(0)!!.src!!
        }




        // A blank source clears any pending Glide request on this recycled ImageView and shows the
        // placeholder, so an old product's picture does not stay in the row.
        if (!Image.isNullOrBlank()) {
            Glide.with(context).load(Image)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .listener(object : RequestListener<Drawable> {
                        // Returning false lets Glide carry on as usual, showing the error drawable
                        // on failure and the image on success.
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            return false
                        }

                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            return false
                        }
                    })
                    .into(holder.productImage)
        } else {
            Glide.with(context).clear(holder.productImage)
            holder.productImage.setImageResource(R.drawable.placeholder)
        }

        holder.setImageListener(model)

        // A sale item shows salePrice_, otherwise price_. For 5: "left" gives symbol+"5.00",
        // "right" gives "5.00"+symbol, "right_space" gives "5.00 "+symbol and "left_space" gives
        // symbol+" 5.00". Any other position is treated as "left", and a value that doesn't parse
        // prints as 0.00.
        if (model.onSale!!) {

            if (currencyposition == "left") {
                holder.discountPrice!!.text = Constants.currencySymbol + f.format(model.salePrice_?.toDoubleOrNull() ?: "0".toDouble())
            } else if (currencyposition == "right") {
                holder.discountPrice!!.text = f.format(model.salePrice_?.toDoubleOrNull() ?: "0".toDouble()) + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                holder.discountPrice!!.text = f.format(model.salePrice_?.toDoubleOrNull() ?: "0".toDouble()) + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                holder.discountPrice!!.text = Constants.currencySymbol + " " + f.format(model.salePrice_?.toDoubleOrNull() ?: "0".toDouble())
            } else {
                holder.discountPrice!!.text = Constants.currencySymbol + f.format(model.salePrice_?.toDoubleOrNull() ?: "0".toDouble())
            }
        } else {
            if (!model.price_.isNullOrBlank()) {

                if (currencyposition == "left") {
                    holder.discountPrice!!.text = Constants.currencySymbol + f.format(model.price_?.toDoubleOrNull() ?: "0".toDouble())
                } else if (currencyposition == "right") {
                    holder.discountPrice!!.text = f.format(model.price_?.toDoubleOrNull() ?: "0".toDouble()) + Constants.currencySymbol
                } else if (currencyposition == "right_space") {
                    holder.discountPrice!!.text = f.format(model.price_?.toDoubleOrNull() ?: "0".toDouble()) + " " + Constants.currencySymbol
                } else if (currencyposition == "left_space") {
                    holder.discountPrice!!.text = Constants.currencySymbol + " " + f.format(model.price_?.toDoubleOrNull() ?: "0".toDouble())
                } else {
                    holder.discountPrice!!.text = Constants.currencySymbol + f.format(model.price_?.toDoubleOrNull() ?: "0".toDouble())
                }
            } else {
                // A blank regular price shows "0.0" with no currency symbol and without the
                // two-decimal format.
                holder.discountPrice!!.text = "0.0"
            }
        }

        // Quantity is written here, but a refused line below overwrites it with "0".
        holder.productCount!!.text = model.quantity.toString()

        // This listener replaces the one set in setImageListener, so tapping the image opens the
        // detail screen from the cart activity or the Home tab that hosts the list; any failure is
        // swallowed.
        holder.productImage!!.setOnClickListener(object : View.OnClickListener {
            @Override
            override fun onClick(v: View) {
                try {
                    // The detail screen gets the product serialized in a bundle under
                    // Constants.EXTRAS, the "cart" origin flag and the id of the line at the bound
                    // position under "vari".
                    val args = Bundle()
                    args.putString(Constants.TITLE, "")
                    args.putSerializable(ProductsActivity.PRODUCT, model as Serializable)
                    val intent = Intent(context, NewProductDetailsActivity::class.java)
                    intent.putExtra(Constants.EXTRAS, args)
                    intent.putExtra("class", "cart")
                    intent.putExtra("vari", productArrayList.get(position).id.toString())
                    // The image and the name are passed as shared elements under the detail
                    // screen's header view names for the transition.
                    val options = ActivityOptionsCompat.makeSceneTransitionAnimation(context as Activity, Pair(holder.productImage, ProductDetailsActivity.VIEW_NAME_HEADER_IMAGE)
                            , Pair(holder.productName, ProductDetailsActivity.VIEW_NAME_HEADER_TITLE))
                    Helper.closeKeyboard(context)
                    // Started for a result with request code 0, so the hosting activity receives
                    // the result when the detail screen closes.
                    ActivityCompat.startActivityForResult(context as Activity, intent, 0, options.toBundle())
                }
                catch (ex:java.lang.Exception){

                }
            }
        })


        // Clickability is reset on each bind because a recycled holder may come from a row that
        // was marked unavailable.
        holder.qtyLinear.isClickable = true
        try {
            // Each server line item with this product's id and a different status marks the row
            // unavailable. The picker is disabled, the count shows 0, the price becomes a message,
            // and price × quantity is taken off the running total and reported. For example, price
            // 10 and quantity 2 turn a total of 50 into 30. The quantity is then set to 0, so
            // later binds and computeTotal subtract or count nothing more for it.
            if (CartFragment.cartproductverify != null) {
                if (CartFragment.cartproductverify!!.line_items!!.isNotEmpty()) {
                    for (data in CartFragment.cartproductverify!!.line_items!!) {
                        if (data.product_id == model.id) {
                            if (data.status != model.status) {

                                holder.qtyLinear.isClickable = false
                                holder.productCount!!.text = "0"
                                holder.discountPrice!!.setText(R.string.product_not_available)
                                totalAmount -= model.price * model.quantity!!
                                cartSetTotal.cartSetTotal(totalAmount.toDouble())
                                model.quantity = 0
                            }
                        }
                    }
                }

            }
        }
        catch (ex:java.lang.Exception){

        }


        // qty is rebuilt on every bind and handed to this row's holder, whose popup lists it.
        qty = ArrayList<String>()
        holder.qty = qty

        // With managed stock the picker offers 1 to stockQuantity, so a stock of 3 gives
        // "1","2","3", and zero or negative stock gives an empty list. A null stock throws, is
        // caught, and also leaves the list empty; without managed stock the choices are 1 to 500.
        if (model.manage_stock!! == true){
            try {
                for (i in 1 until model.stockQuantity!!.plus(1)) {
                    qty.add(i.toString())
                }
            }
            catch (ex:java.lang.Exception){}

        }
        else{
            for (i in 1..500) {
                qty.add(i.toString())
            }

        }







    }

    /**
     * Main class methods
     */

     fun computeTotal() {

        // Sums quantity × price_ over all lines, skipping lines whose price is "" and counting a
        // null price as "0". For example, "10"×2, ""×5 and "4.5"×1 give 24.5. An empty cart
        // reports 0.00.
        if (productArrayList.size > 0) {

            var i = 0
            totalAmount =0f
            while (i < productArrayList.size) {

                itemQuan = productArrayList.get(i).quantity!!

                if (productArrayList.get(i).price_ != "") {
                    // A price_ that isn't a number makes toFloat throw NumberFormatException here,
                    // so no total is reported.
                    totalAmount += itemQuan * (productArrayList.get(i).price_?:"0".toString()).toFloat()

                }

                i++
            }

            // Passing the result to cartSetTotal is the only way the hosting screen learns the new
            // total.
            cartSetTotal.cartSetTotal(totalAmount.toDouble())

        } else
            cartSetTotal.cartSetTotal(0.00)
    }
}
