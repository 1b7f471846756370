/*
 * Shows blog posts as cards in a RecyclerView, each card with a title, a date and an image.
 * onCreateViewHolder inflates the blog_2xn layout, and the holder looks up the card's three views
 * once. onBindViewHolder fills them from the post at that position and makes the image open the
 * post. A tap sets the shared HomeFragment.clickInProgress flag before launching, and a Timer
 * clears it one second later, so further taps in that window are dropped. The selected store's
 * settings in SharedPreference decide which web activity opens.
 */
package com.ralberia.app51718.dummyDashboard

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.ralberia.app51718.Home.activity.WebViewActivity
import com.ralberia.app51718.Home.fragment.HomeFragment
import com.ralberia.app51718.ModelClasses.StoreModel.AppSettings
import com.ralberia.app51718.ModelClasses.StoreModel.CMSSettings
import com.ralberia.app51718.ModelClasses.StoreModel.StoreData
import com.ralberia.app51718.ModelClasses.StoreModel.Theme
import com.ralberia.app51718.ModelClasses.products.Product
import com.ralberia.app51718.NewScreens.CustomWebviewActivity
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.SharedPreference

import java.text.NumberFormat
import java.util.Timer
import java.util.TimerTask

class SectionListDataAdapter_2x2_Blog(private val mContext: Context,private val itemsList: ArrayList<Product>?) :
        RecyclerView.Adapter<SectionListDataAdapter_2x2_Blog.SingleItemRowHolder>() {

    private val f = NumberFormat.getNumberInstance()

    init {
        f!!.minimumFractionDigits = 2
        f.maximumFractionDigits = 2
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SingleItemRowHolder {
        val v = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.blog_2xn, null)
        return SingleItemRowHolder(v)
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, i: Int) {
        // getItemCount reports 0 for a null list, so this assertion is only reached when the list
        // exists.
        val singleItem: Product = itemsList!![i]
        // The rendered title is HTML and is turned into plain text, so "&amp;" shows as "&". API N
        // and later use the flagged overload and older versions the single-argument one. A null
        // title throws here.
        val name: String = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            Html.fromHtml(singleItem.title!!.rendered, Html.FROM_HTML_MODE_LEGACY).toString()
        } else {
            Html.fromHtml(singleItem.title!!.rendered).toString()
        }
        holder.blogName.text = name
        // The "T" between the date and time parts is replaced by a space before
        // Helper.ChangeDateToString formats it. A null date is passed as an empty string.
        holder.blog_date.text = Helper.ChangeDateToString((singleItem.date
                ?: "").replace("T", " ", false))
        // The image URL is featured_image_src if that is non-blank, otherwise blog_images.medium.
        // It stays empty if neither is set.
        var photo = ""

        if(!singleItem.featured_image_src?.toString().isNullOrBlank()){
            photo = singleItem.featured_image_src.toString()
        }
        else if (singleItem.blog_images != null && !singleItem.blog_images?.medium.isNullOrEmpty()) {
            photo = singleItem.blog_images?.medium.toString()
        }

        if(photo.isNotBlank()){
            Glide
                    .with(mContext)
                    .load(photo)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(holder.blogImage)
        }
        else{
            Glide
                    .with(mContext)
                    .load(photo)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(holder.blogImage)
        }

        // The listener is set again on every bind, so on a recycled holder it always refers to the
        // post now shown.
        holder.blogImage.setOnClickListener(View.OnClickListener {
            // HomeFragment.clickInProgress is shared, so a tap is dropped while any launch guarded
            // by it is pending.
            if (HomeFragment.clickInProgress)
                return@OnClickListener

            HomeFragment.clickInProgress = true

            // Missing store settings fall back to defaults; only "1" opens the web view interface
            if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0) == "1"
                    || (((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0).equals(null)) {
                // If the launch fails, the exception is printed and swallowed, so the Timer below
                // still runs and clears the flag.
                try {
                    val mIntent = Intent(mContext, CustomWebviewActivity::class.java)
                    val bundle = Bundle()
                    // This activity receives only the post link, under "link" inside the "extra"
                    // bundle.
                    bundle.putString("link", singleItem.link)
                    mIntent.putExtra("extra", bundle)
                    // The same bundle is passed both as an intent extra and as the start options.
                    ContextCompat.startActivity(mContext, Intent(mIntent), bundle)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            else{
                // Otherwise the post is handed over whole: link, HTML body, raw title, large image
                // and date, all inside the "extra" bundle.
                val mIntent = Intent(mContext, WebViewActivity::class.java)
                val bundle = Bundle()
                bundle.putString("blogs", singleItem.link)
                bundle.putString("type", "Blog")
                // A post with null content throws here.
                bundle.putString("body", singleItem.content!!.rendered)
                bundle.putString("slug", singleItem.title?.rendered)
                // Without blog_images, the large value of a default BlogImages is sent.
                bundle.putString("image", (singleItem.blog_images ?: Product.BlogImages()).large)
                bundle.putString("date", singleItem?.date)
                mIntent.putExtra("extra", bundle)
                // Starting an activity from a context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK.
                mIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                ContextCompat.startActivity(mContext, Intent(mIntent), bundle)
            }

            // TimerTask runs on the Timer's own thread, and each tap creates a new Timer.
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    HomeFragment.clickInProgress = false
                }
            }, 1000)
        })
    }

    /**
     * A null list gives zero rows.
     */
    override fun getItemCount(): Int {
        return itemsList?.size?: 0
    }

    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {

        var blogName: TextView = view.findViewById<View>(R.id.blog_name_bottom) as TextView
        var blog_date: TextView = view.findViewById<View>(R.id.blog_date) as TextView
        var blogImage: ImageView = view.findViewById<View>(R.id.blogImage) as ImageView

        init {
            view.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {

                }
            })
        }
    }
}
