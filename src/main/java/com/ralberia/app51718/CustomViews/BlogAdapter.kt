/*
 * Feeds a RecyclerView with blog posts, plus an optional progress row at the end for paging. Posts
 * are kept in product_modelArrayList. addLoadingFooter appends a placeholder post and sets
 * isLoadingAdded, and getItemViewType then treats the last position as the progress row until
 * removeLoadingFooter or removeAll runs. Binding turns each post's HTML title into plain text,
 * formats its date and loads its large image with Glide. Tapping the image or the row reads the
 * selected store's CMS settings and opens either CustomWebviewActivity with the post link or
 * WebViewActivity with the post's details.
 */
package com.ralberia.app51718.CustomViews

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ralberia.app51718.Home.activity.BlogActivity
import com.ralberia.app51718.Home.activity.NewProductDetailsActivity
import com.ralberia.app51718.Home.activity.ProductsActivity
import com.ralberia.app51718.Home.activity.WebViewActivity
import com.ralberia.app51718.ModelClasses.Movie
import com.ralberia.app51718.ModelClasses.StoreModel.AppSettings
import com.ralberia.app51718.ModelClasses.StoreModel.CMSSettings
import com.ralberia.app51718.ModelClasses.StoreModel.StoreData
import com.ralberia.app51718.ModelClasses.StoreModel.Theme
import com.ralberia.app51718.ModelClasses.products.BlogImages
import com.ralberia.app51718.ModelClasses.products.BlogProduct
import com.ralberia.app51718.ModelClasses.products.Content
import com.ralberia.app51718.ModelClasses.products.Excerpt
import com.ralberia.app51718.ModelClasses.products.Guid
import com.ralberia.app51718.ModelClasses.products.Product
import com.ralberia.app51718.ModelClasses.products.Title
import com.ralberia.app51718.NewScreens.CustomWebviewActivity
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants
import java.text.NumberFormat
import java.util.Timer
import java.util.TimerTask

/*Adapter Start*/
class BlogAdapter(
    private val context: Context,
    private var title: String?,
    private var titles: String?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Click & Load More
    var movies: MutableList<Movie>? = null
    /**
     * True only while the last entry of product_modelArrayList is the placeholder added by
     * addLoadingFooter.
     */
    private var isLoadingAdded = false
    // Click & Load More

    interface VIEW_TYPES {
        companion object {
            val product = 0
            val progress = 1
        }
    }

    /**
     * Set to exactly two fraction digits by the init block, so 3.5 formats as "3.50".
     */
    private val numberFormat: NumberFormat = NumberFormat.getNumberInstance()

    init {
        numberFormat.minimumFractionDigits = 2
        numberFormat.maximumFractionDigits = 2
    }

    /*Click & Load More*/
    companion object {
        /**
         * These are the only two values getItemViewType returns, and onCreateViewHolder branches
         * on them.
         */
        private const val ITEM = 0
        private var LOADING = 1
    }

    /*Click & Load More*/

    fun isEmpty(): Boolean {
        // A list holding only the loading footer still counts as one item, so it is not empty.
        return itemCount == 0
    }

    /**
     * view stays null for any viewType other than ITEM or LOADING, and the !! then throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view: RecyclerView.ViewHolder? = null
        val inflater = LayoutInflater.from(parent.context)
        // Click & Load More
        when (viewType) {
            ITEM -> view = getViewHolder(parent, inflater)
            LOADING -> {
                val v2 = inflater.inflate(R.layout.item_progress, parent, false)
                view = LoadingVH(v2)
            }
        }
        // Click & Load More
        return view!!
    }

    /*Product All Get View*/
    private fun getViewHolder(parent: ViewGroup, inflater: LayoutInflater): RecyclerView.ViewHolder {
        val viewHolder: ProductVH
        val view: View
        // Both branches inflate blog_item, so the value of titles does not change the layout.
        view = if (titles.equals("list", ignoreCase = false)) {
            inflater.inflate(R.layout.blog_item, parent, false)
        } else {
            inflater.inflate(R.layout.blog_item, parent, false)
        }
        viewHolder = ProductVH(view)
        return viewHolder
    }

    /**
     * Holds the shown rows in order. While isLoadingAdded is set, the last entry is the footer
     * placeholder rather than a real post.
     */
    private val product_modelArrayList = ArrayList<BlogProduct>()

    /**
     * Overwritten on every bind with the bound post's image URL. The click handlers read the model
     * instead of this field.
     */
    internal var mImage=""
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Read before the view type is checked, so the footer row also reads its placeholder
        // entry. position must be within the list.
        val model = product_modelArrayList[position]
        if (getItemViewType(position) == ITEM) {
            val vh: ProductVH = holder as ProductVH
            // Html.fromHtml strips markup and decodes entities, so "Tips &amp; Tricks" shows as
            // "Tips & Tricks". A null title becomes an empty name.
            val blogName = if(Build.VERSION.SDK_INT >= 24){
                Html.fromHtml((model?.title?:Title("")).rendered,Html.FROM_HTML_MODE_LEGACY).toString()
            }else{
                Html.fromHtml((model?.title?:Title("")).rendered).toString()
            }
            vh.blogName.text = blogName
            // Every "T" is replaced by a space, which turns the date-time separator into a space
            // before Helper formats the value. A null date is passed as "".
            vh.blogDate.text= Helper.ChangeDateToString((model?.date?:"").replace("T"," ",false))
            mImage = model?.blog_images?.large?:""
            // With no image, the previous Glide request on a recycled holder is cleared and the
            // placeholder is shown instead.
            if (!mImage.isEmpty()) {
                Glide.with(context)
                    .load(mImage)
                    .optionalCenterCrop()
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(vh.productImage)
            } else {
                Glide.with(context).clear(vh.productImage)
                vh.productImage.setImageResource(R.drawable.placeholder)
            }
            Log.e("BlogsLink","${model.link}")
            // Set on every bind, so a recycled holder replaces its old listener with one that
            // captures this position's model.
            vh.productImage.setOnClickListener {
                // Each missing level of the settings chain is replaced by a default object, and a
                // missing flag falls back to 0.
                val enable_web_view_interface_bool = ((((SharedPreference.getInstance().selectedStore?:StoreData()).theme?:Theme()).app_settings?:AppSettings()).cms_settings?:CMSSettings()).enable_web_view_interface_bool?:0
                // Only a value equal to the string "1" picks the custom web view. The fallback 0
                // and any other value take the else branch.
                if(enable_web_view_interface_bool=="1"){


                    // Any exception from the launch is printed and swallowed, so a failed start
                    // leaves the list as it is.
                    try {
                        val intent = Intent(context, CustomWebviewActivity::class.java)
                        val extra = Bundle()
                        extra.putString("link", model.link)
                        intent.putExtra("extra", extra)
                        // The link travels inside the "extra" bundle, and the same bundle is also
                        // passed as the start options.
                        ContextCompat.startActivity(context, Intent(intent), extra)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }else{
                    if (!(((((SharedPreference.getInstance().selectedStore?:StoreData()).theme?:Theme()).app_settings?:AppSettings()).cms_settings?:CMSSettings()).enable_web_view_interface_bool?:0).equals(null)) {
                        try {

                            // WebViewActivity receives the link under "blogs" and the fixed type
                            // "Blog". slug holds the rendered title with its HTML, not the
                            // stripped text. Missing parts become empty strings.
                            val intent = Intent(context, WebViewActivity::class.java)
                            val extra = Bundle()
                            extra.putString("blogs", model.link)
                            extra.putString("type", "Blog")
                            extra.putString("body", (model.content?:Content()).rendered?:"")
                            extra.putString("slug", (model.title?:Title()).rendered?:"")
                            extra.putString("image", (model.blog_images?:BlogImages()).large?:"")
                            extra.putString("date", model.date)
                            intent.putExtra("extra", extra)
                            // Needed to start an activity from a context that is not an Activity.
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            ContextCompat.startActivity(context, intent, extra)
                            // One second after the launch, a new Timer thread clears
                            // BlogActivity's click-in-progress flag. Each tap creates its own
                            // Timer.
                            Timer().schedule(object : TimerTask() {
                                override fun run() {
                                    BlogActivity.setClickInProgress(false)
                                }
                            }, 1000)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }


            }
            // Does the same as the image tap. In this handler, though, the WebViewActivity path
            // has no try/catch, so a launch exception propagates.
            vh.ll_mainlayout.setOnClickListener {
                val enable_web_view_interface_bool = ((((SharedPreference.getInstance().selectedStore?:StoreData()).theme?:Theme()).app_settings?:AppSettings()).cms_settings?:CMSSettings()).enable_web_view_interface_bool?:0
                if(enable_web_view_interface_bool=="1"){


                    try {
                        val intent = Intent(context, CustomWebviewActivity::class.java)
                        val extra = Bundle()
                        extra.putString("link", model.link)
                        intent.putExtra("extra", extra)
                        ContextCompat.startActivity(context, Intent(intent), extra)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }else{
                    if (!(((((SharedPreference.getInstance().selectedStore?:StoreData()).theme?:Theme()).app_settings?:AppSettings()).cms_settings?:CMSSettings()).enable_web_view_interface_bool?:0).equals(null)) {
                        val intent = Intent(context, WebViewActivity::class.java)
                        val extra = Bundle()
                        extra.putString("blogs", model.link)
                        extra.putString("type", "Blog")
                        extra.putString("body", (model.content?:Content()).rendered?:"")
                        extra.putString("slug", (model.title?:Title()).rendered?:"")
                        extra.putString("image", (model.blog_images?:BlogImages()).large?:"")
                        extra.putString("date", model.date)
                        intent.putExtra("extra", extra)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK;
                        ContextCompat.startActivity(context, intent, extra)
                        Timer().schedule(object : TimerTask() {
                            override fun run() {
                                BlogActivity.setClickInProgress(false)
                            }
                        }, 1000)
                    }
                }
            }
        } else if (getItemViewType(position) == LOADING) {
            // The progress row only logs. Its layout needs no data.
            Log.e("Loading", "")
        }
    }

    override fun getItemCount(): Int {
        // Includes the footer placeholder when one is present.
        return product_modelArrayList.size
    }

    override fun getItemViewType(position: Int): Int {
        // With 10 entries and the footer added, position 9 is LOADING and positions 0 to 8 are
        // ITEM.
        return if (position == product_modelArrayList.size - 1 && isLoadingAdded) {
            LOADING
        } else ITEM
    }

    fun addModel(model: BlogProduct) {
        // If the list grows to 5 entries, position 4 is notified as inserted.
        product_modelArrayList.add(model)
        notifyItemInserted(product_modelArrayList.size - 1)
    }

    /**
     * Stores the title that ProductVH puts into the product details extras, then adds each post
     * with its own insert notification.
     */
    fun addAllProducts(product_modelArrayList: ArrayList<BlogProduct>, title: String) {
        this.title = title
        for (product: BlogProduct in product_modelArrayList) addModel(product)
    }

    /**
     * Searches movies, which is separate from the displayed list. An item not found (index -1)
     * changes nothing, and a null movies throws.
     */
    fun remove(city: Movie) {
        val position = movies!!.indexOf(city)
        if (position > -1) {
            movies!!.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    // Click & Load More
    fun removeAll() {
        // Also clears the footer flag, so a refill starts with no progress row.
        isLoadingAdded = false
        product_modelArrayList.clear()
        notifyDataSetChanged()
    }

    /**
     * Must be called after the real posts. If more posts are appended after it, the footer is no
     * longer last and the new last post is drawn as the progress row.
     */
    fun addLoadingFooter() {
        isLoadingAdded = true
        addModel(BlogProduct(0,BlogImages(),ArrayList<Int>(),"",Content(false,""),"","",
            Excerpt(false,""),"",0,"", Guid("") ,0 ,"","","","","","","",false,ArrayList(),"", Title(""),""
        ))
    }

    fun removeLoadingFooter() {
        isLoadingAdded = false
        // Removes whatever entry is last. On an empty list, index -1 makes getProduct throw.
        val position = product_modelArrayList.size - 1
        val result: BlogProduct? = getProduct(position)
        if (result != null) {
            product_modelArrayList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Direct index into the list. It throws for positions outside 0 to size-1.
     */
    fun getProduct(position: Int): BlogProduct {
        return product_modelArrayList[position]
    }// Click & Load More

    /*Product Item View*/
    protected inner class ProductVH(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        /**
         * View references are looked up once from blog_item when the holder is created.
         */
        var blogName: TextView
        var ll_mainlayout:LinearLayout
        var blogDate: TextView
        /**
         * Must be set through setImageListener before onClick runs, otherwise reading it throws.
         */
        internal lateinit var model: Product
        var productImage: ImageView

        init {
            blogName = itemView.findViewById(R.id.blogName)
            ll_mainlayout = itemView.findViewById(R.id.ll_mainlayout)
            blogDate = itemView.findViewById(R.id.blogDate)
            productImage= itemView.findViewById(R.id.blogImage)
        }

        fun setImageListener(model: Product) {
            this.model = model
            productImage.setOnClickListener(this)
        }

        /**
         * Casts context to ProductsActivity to close the keyboard, so this path only works when
         * the adapter was built with that activity.
         */
        override fun onClick(view: View) {
            if (view.id == R.id.blogImage) {
                val intent = Intent(context, NewProductDetailsActivity::class.java)
                val extra = Bundle()
                extra.putString(Constants.TITLE, title)
                extra.putString(Constants.PRODUCT_ID, model.id.toString())
                intent.putExtra("extra", extra)
                Helper.closeKeyboard(context as ProductsActivity)
                context.startActivity(intent)
            }
        }
    }

    /*Progress Bar*/
    protected class LoadingVH(itemView: View) : RecyclerView.ViewHolder(itemView)

}
