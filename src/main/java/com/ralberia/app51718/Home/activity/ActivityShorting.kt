/*
 * Shows a sort-option picker. onCreate paints the status bar, toolbar and back icon with the
 * selected store's header colors. It then builds a list of sort labels from the stored WooCommerce
 * settings, sorts it and hands it to MyAdapter_sortTypes in a vertical RecyclerView. setTimeSlot
 * saves a chosen id under the "shortingValue" preference key and closes the screen. Styling is
 * skipped when the theme has no base style, and the list stays empty when no setting has the
 * catalog-orderby id.
 */
package com.ralberia.app51718.Home.activity

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralberia.app51718.ModelClasses.StoreModel.BaseStyle
import com.ralberia.app51718.ModelClasses.StoreModel.StoreData
import com.ralberia.app51718.ModelClasses.StoreModel.Theme
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.MyAdapter_sortTypes
import com.ralberia.app51718.Utils.SharedPreference

import java.util.Collections

class ActivityShorting:AppCompatActivity(){

    /**
     * Stays null when the stored theme has no base style, which turns off all the color styling in
     * onCreate.
     */
    private var baseStyle : BaseStyle? = null
    internal var sortTypeArrayList = ArrayList<String>()
    var rv_shortingdata: RecyclerView? = null
    var iv_back: ImageView? = null
    var text_toolbar: TextView? = null
    var card_toolbar: CardView? = null
    var ll_back: LinearLayout? = null
    var iv_cart: ImageView? = null
    internal var adapterCartItems: RecyclerView.Adapter<*>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shorting)
        rv_shortingdata = findViewById(R.id.rv_shortingdata)
        iv_back = findViewById(R.id.iv_back)
        text_toolbar = findViewById(R.id.text_toolbar)
        ll_back = findViewById(R.id.ll_back)
        iv_cart = findViewById(R.id.iv_cart)
        iv_cart!!.visibility = View.GONE
        iv_back!!.setImageResource(R.drawable.n_cross)

        // Layout params are in raw pixels, so the icon is 40 px square and its physical size
        // changes with screen density.
        iv_back!!.layoutParams.height = 40
        iv_back!!.layoutParams.width = 40

        card_toolbar = findViewById(R.id.card_toolbar)
        // The empty StoreData and Theme defaults keep this chain from throwing when nothing is
        // stored, but base_style can still be null.
        val storeData = SharedPreference.getInstance().selectedStore ?: StoreData()
        baseStyle = (storeData.theme ?: Theme()).base_style
        if (baseStyle != null) {
            AnimationUtils.loadAnimation(this, R.anim.add_to_cart_slide_up)
            val window: Window = this@ActivityShorting.window
            // A custom statusBarColor only takes effect when the window draws system bar
            // backgrounds and translucent status is cleared, so both flag changes come first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
            // whatever colorcodeverify returns must be a valid color string.
            window.statusBarColor = Color.parseColor(Helper.colorcodeverify( ((baseStyle?.header_primary_color) as String?)))
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify((((baseStyle?.header_primary_color) as String?)))))
             text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify((((baseStyle?.header_secondary_color) as String?)))))
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify((((baseStyle?.header_secondary_color) as String?)))))
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify((((baseStyle?.header_primary_color) as String?)))))
            // SRC_IN recolors every opaque pixel of the cross icon to the secondary color and
            // keeps its transparent areas.
            iv_back!!.setColorFilter(Color.parseColor(Helper.colorcodeverify((((baseStyle?.header_secondary_color) as String?)))), PorterDuff.Mode.SRC_IN)
        }
        text_toolbar!!.text = getString(R.string.sortBy)
        ll_back!!.setOnClickListener {
            finish()
        }
        val wooCommerceSettingsList =
            SharedPreference.getInstance().wooCommerceSettingsList
        // Each match clears the list first, so with duplicate ids only the last matching setting's
        // labels remain.
        for (wooCommerceSettings in wooCommerceSettingsList) {
            if (wooCommerceSettings.id == "woocommerce_default_catalog_orderby") {
                sortTypeArrayList.clear()
                sortTypeArrayList.add(wooCommerceSettings.options.price)
                sortTypeArrayList.add(wooCommerceSettings.options.date)
                sortTypeArrayList.add(wooCommerceSettings.options.rating)
                sortTypeArrayList.add(wooCommerceSettings.options.popularity)
                sortTypeArrayList.add(wooCommerceSettings.options.menu_order)
                // This label is a literal rather than one of the settings options, so each match
                // gives six entries.
                sortTypeArrayList.add("Sort by price (desc)")
            }
        }

        val mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_shortingdata!!.layoutManager = mLayoutManager
        val params23 = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // With case-insensitive ordering "date" comes before "Price", where natural String order
        // would put "Price" first ('P' is 80, 'd' is 100).
        Collections.sort(sortTypeArrayList, String.CASE_INSENSITIVE_ORDER)
        adapterCartItems = MyAdapter_sortTypes(this@ActivityShorting, sortTypeArrayList)
        rv_shortingdata!!.layoutParams = params23
        rv_shortingdata!!.adapter = adapterCartItems
    }
    /**
     * Only id is persisted, and finishing returns to the previous screen with the value already
     * written to SharedPreference.
     */
    fun setTimeSlot(type: String, id: String) {
        SharedPreference.getInstance().putString("shortingValue",id)
        finish()
    }
}
