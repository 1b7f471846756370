/*
 * Shows blog posts as rows in a RecyclerView, using the blog_4x1 layout with a title, a date and
 * an image. The whole row is the tap target and opens WebViewActivity with the post link. Taps are
 * guarded by the shared HomeFragment.clickInProgress flag, which a Timer resets after one second.
 * Each bind sets the image state fully in both branches, so a recycled row never keeps the
 * previous post's picture or background.
 */
package com.ralberia.app51718.dummyDashboard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.ralberia.app51718.CustomViews.AppTextViewMedium
import com.ralberia.app51718.Home.activity.WebViewActivity
import com.ralberia.app51718.Home.fragment.HomeFragment
import com.ralberia.app51718.ModelClasses.products.Product
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Helper

import java.text.NumberFormat
import java.util.Timer
import java.util.TimerTask

class SectionListDataAdapter_4x1_Blog(private val mContext: Context,private val itemsList: ArrayList<Product>?) :
        RecyclerView.Adapter<SectionListDataAdapter_4x1_Blog.SingleItemRowHolder>() {

    private val f = NumberFormat.getNumberInstance()

    init {
        f!!.minimumFractionDigits = 2
        f.maximumFractionDigits = 2
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SingleItemRowHolder {
        val v = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.blog_4x1, null)
        return SingleItemRowHolder(v)
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, i: Int) {
        // Binding only happens when getItemCount is above 0, which needs a non-null list.
        val singleItem: Product = itemsList!![i]
        // The title is shown as its raw rendered text, with no HTML conversion, and it must not be
        // null.
        holder.blogName.text = singleItem.title!!.rendered
        holder.blog_date.text = Helper.ChangeDateToString(singleItem.date?:"".replace("T", " ", false))
        // blog_images must not be null here. A non-empty medium URL is loaded through Glide.
        if (!singleItem.blog_images!!.medium.equals("") && singleItem.blog_images!!.medium != null) {
            Glide
                    .with(mContext)
                    .load(singleItem.blog_images!!.medium)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(holder.blogImage)
            // This removes the theme-colour background that the other branch may have left on a
            // recycled row.
            holder.blogImage.background = null
        }
        else {
            // Clearing the request cancels any pending load, so a late image from the row's
            // earlier post cannot appear here.
            Glide.with(mContext).clear(holder.blogImage)
            holder.blogImage.setImageDrawable(null)
            holder.blogImage.setBackgroundColor(ContextCompat.getColor(mContext, R.color.appThemeColor))
        }

        // Only the link is passed, under "blogs" in the "extra" bundle, and the flag blocks repeat
        // taps until the Timer clears it.
        holder.parentLay.setOnClickListener(View.OnClickListener {
            if (HomeFragment.clickInProgress)
                return@OnClickListener

            HomeFragment.clickInProgress = true

            val mIntent = Intent(mContext, WebViewActivity::class.java)

            val bundle = Bundle()
            bundle.putString("blogs", singleItem.link)
            mIntent.putExtra("extra", bundle)
            ContextCompat.startActivity(mContext, Intent(mIntent), bundle)

            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    HomeFragment.clickInProgress = false
                }
            }, 1000)
        })
    }

    override fun getItemCount(): Int {
        return itemsList?.size?: 0
    }

    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal var model: Product? = null
        var blogName: AppTextViewMedium = view.findViewById<View>(R.id.blog_name_bottom) as AppTextViewMedium
        var blog_date: AppTextViewMedium = view.findViewById<View>(R.id.blog_date) as AppTextViewMedium
        var blogImage: ImageView = view.findViewById<View>(R.id.blogImage) as ImageView
        /**
         * parentLay is the row's root layout and receives the tap listener.
         */
        internal var parentLay: RelativeLayout = view.findViewById<View>(R.id.parentLay) as RelativeLayout
    }
}
