/*
 * Shows blog posts in a list where each row shows the post's title with markup stripped, a
 * reformatted date and a featured image loaded with Glide, and tapping the image opens the post. A
 * tap first checks a click guard shared through HomeFragment, then reads the selected store's CMS
 * setting from SharedPreference. That setting chooses between WebViewActivity, given the post's
 * fields, and CustomWebviewActivity, given only its link. Either path re-enables taps one second
 * later from a Timer thread. A null list shows as empty.
 */
package com.ralberia.app51718.dummyDashboard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.core.text.HtmlCompat

import com.bumptech.glide.Glide
import com.ralberia.app51718.Home.activity.WebViewActivity
import com.ralberia.app51718.Home.fragment.HomeFragment
import com.ralberia.app51718.ModelClasses.StoreModel.AppSettings
import com.ralberia.app51718.ModelClasses.StoreModel.CMSSettings
import com.ralberia.app51718.ModelClasses.StoreModel.StoreData
import com.ralberia.app51718.ModelClasses.StoreModel.Theme
import com.ralberia.app51718.ModelClasses.products.Content
import com.ralberia.app51718.ModelClasses.products.Product
import com.ralberia.app51718.ModelClasses.products.Title
import com.ralberia.app51718.NewScreens.CustomWebviewActivity
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.SharedPreference

import java.text.NumberFormat
import java.util.Timer
import java.util.TimerTask

class SectioListDataAdapter_Prod1xn_Blog(private val mContext: Context, private val itemsList: ArrayList<Product>?) :
    RecyclerView.Adapter<SectioListDataAdapter_Prod1xn_Blog.SingleItemRowHolder>() {
    private val f: NumberFormat = NumberFormat.getNumberInstance()

    init {
        // Fixes output to exactly two decimals, e.g. 3 becomes "3.00" and 1234.5 becomes
        // "1,234.50" in an English locale; separators follow the default locale.
        f.minimumFractionDigits = 2
        f.maximumFractionDigits = 2
    }


    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SingleItemRowHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.cat_blog_2xn, null)
        return SingleItemRowHolder(v)
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, i: Int) {
        // The !! cannot fail here: getItemCount returns 0 for a null list, so no bind happens
        // then.
        val singleItem = itemsList!![i]
        // A missing title or rendered text becomes an empty string; fromHtml plus toString drops
        // tags and decodes entities, e.g. "Tips &amp; <b>Tricks</b>" becomes "Tips & Tricks".
        holder.blogName.text = HtmlCompat.fromHtml(
            (singleItem.title
                ?: Title()).rendered
                ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY
        ).toString()
        // Every "T" is replaced, turning "YYYY-MM-DDThh:mm:ss" into "YYYY-MM-DD hh:mm:ss" before
        // Helper sees it; a missing date is passed as "".
        holder.blog_date.text = Helper.ChangeDateToString((singleItem.date ?: "").replace("T", " "))
        // Stays empty when neither image source is set or when reading them throws.
        var feturedImgUrl: String? = ""
        try {
            // A null featured image counts as empty, so the medium blog image is tried in that
            // case.
            val featured_src_mobile: Any = singleItem.featured_image_src ?: ""
            if (!(featured_src_mobile.toString()).isEmpty()) {
                feturedImgUrl = singleItem.featured_image_src.toString()
            } else if (singleItem.blog_images != null &&
                singleItem.blog_images!!.medium != "" && singleItem.blog_images!!.medium != null
            ) {
                feturedImgUrl = singleItem.blog_images!!.medium
            }
        } catch (e: Exception) {
        }
        // The placeholder is also the error image, so a failed load looks the same as one still in
        // progress.
        Glide.with(mContext)
            .load(feturedImgUrl)
            .placeholder(R.drawable.placeholder)
            .error(R.drawable.placeholder)
            .optionalCenterCrop()
            .into(holder.blogImage)
        // Set on every bind, replacing the previous listener, so a recycled holder opens the post
        // it now shows.
        holder.blogImage.setOnClickListener { view ->
            if (HomeFragment.clickInProgress) {
                return@setOnClickListener
            }
            HomeFragment.clickInProgress = true
            // A setting missing at any level falls back through default objects and finally to 0,
            // so only the value "1" reaches CustomWebviewActivity; any other value, or none, opens
            // WebViewActivity.
            if (((((SharedPreference.getInstance().selectedStore
                    ?: StoreData()).theme
                    ?: Theme()).app_settings
                    ?: AppSettings()).cms_settings
                    ?: CMSSettings()).enable_web_view_interface_bool ?: 0 != "1" &&
                 !(((((SharedPreference.getInstance().selectedStore
                    ?: StoreData()).theme
                    ?: Theme()).app_settings
                    ?: AppSettings()).cms_settings
                    ?: CMSSettings()).enable_web_view_interface_bool ?: 0).equals(null)
            ) {
                // Falls back to a default BlogImages when the post has none.
                val imgurl = (singleItem.blog_images ?: Product.BlogImages()).large
                val intent = Intent(this@SectioListDataAdapter_Prod1xn_Blog.mContext, WebViewActivity::class.java)
                val bundle = Bundle()
                bundle.putString("blogs", singleItem.link)
                bundle.putString("type", "Blog")
                bundle.putString("body", (singleItem.content ?: Content()).rendered ?: "")
                bundle.putString("slug", (singleItem.title ?: Title()).rendered ?: "")
                bundle.putString("image", imgurl)
                bundle.putString("date", singleItem.date)
                // All values sit in one nested bundle under the "extra" key, so the receiver must
                // read them from that bundle.
                intent.putExtra("extra", bundle)
                // Lets the start succeed when mContext is not an Activity context.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // Starts a copy of the intent; the same bundle is also passed as the start-options
                // argument.
                ContextCompat.startActivity(
                    this@SectioListDataAdapter_Prod1xn_Blog.mContext,
                    Intent(intent),
                    bundle
                )
                // Allow clicks again after a short delay
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        HomeFragment.clickInProgress = false
                    }
                }, 1000)
            } else {
                // This branch also clears clickInProgress after a short delay, so later image taps
                // are handled.
                var intent: Intent
                try {
                    intent = Intent(this@SectioListDataAdapter_Prod1xn_Blog.mContext, CustomWebviewActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("link", singleItem.link)
                    intent.putExtra("extra", bundle)
                    ContextCompat.startActivity(
                        this@SectioListDataAdapter_Prod1xn_Blog.mContext,
                        Intent(intent),
                        bundle
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Runs even when the start above threw, since that exception is caught and only
                // printed.
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        HomeFragment.clickInProgress = false
                    }
                }, 1000)
            }
        }
    }

    override fun getItemCount(): Int {
        return itemsList?.size ?: 0
    }

    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {
        var blogName: TextView
        var blogImage: ImageView
        var blog_date: TextView


        init {
            this.blogName = view.findViewById(R.id.blog_name_bottom) as TextView
            this.blogImage = view.findViewById(R.id.blogImage) as ImageView
            this.blog_date = view.findViewById(R.id.blog_date) as TextView
            // The row itself takes taps and does nothing with them; only the image opens the post.
            view.setOnClickListener {
            }
        }
    }
}
