/*
 * Shows a picker for the variation values passed in by the starting Intent and returns the one the
 * user taps. onCreate reads the list, initview finds the toolbar and list views and fills the
 * list, and setUiColor recolors the status bar and toolbar from the selected store's theme. The
 * values are deduplicated before they reach NewVariationAdapter. A picked row comes back through
 * value(), which hands it to the caller as the result, while the cancel icon closes the screen
 * without one.
 */
package com.ralberia.app51718.NewScreens

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralberia.app51718.Home.Adapters.NewVariationAdapter
import com.ralberia.app51718.ModelClasses.StoreModel.BaseStyle
import com.ralberia.app51718.ModelClasses.StoreModel.StoreData
import com.ralberia.app51718.ModelClasses.StoreModel.Theme
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.presenter.RemoveItem

/**
 * Implements RemoveItem so that the list adapter can report the tapped value back to this screen.
 */
class VariationActivity : AppCompatActivity(), RemoveItem {

    var iv_cart: ImageView? = null
    var iv_back: ImageView? = null
    var recycler_variation: RecyclerView? = null
    var card_toolbar: CardView? = null
    var text_toolbar: TextView? = null
    internal lateinit var adapterVariation: RecyclerView.Adapter<*>
    internal lateinit var arrayList: ArrayList<String>
    internal lateinit var variationList: ArrayList<String>
    internal lateinit var variationRecycler: RecyclerView
    var clickVariant: RemoveItem? = null
    private var baseStyle: BaseStyle? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_variation)
        clickVariant=this
        overridePendingTransition(R.anim.slide_uppp, R.anim.stay);
        arrayList = ArrayList()
        variationList = ArrayList()
        // Precondition: the starting Intent must carry "Variation_Value" as a serializable
        // ArrayList of strings. This replaces the empty list created just above.
        arrayList=intent.getSerializableExtra("Variation_Value") as ArrayList<String>
        // initview must run first, because setUiColor dereferences card_toolbar, text_toolbar and
        // iv_back with !! and needs them already found.
        initview()
        setUiColor()
    }

    private fun initview() {
        card_toolbar=findViewById(R.id.card_toolbar)
        recycler_variation=findViewById(R.id.recycler_variation)
        iv_back = findViewById(R.id.iv_back)
        iv_back!!.setImageResource(R.drawable.coupon_cancel_icon)
        // Layout params are in raw pixels, so the icon is 40 by 40 px whatever the screen density.
        iv_back!!.layoutParams.height=40
        iv_back!!.layoutParams.width=40
        iv_cart=findViewById(R.id.iv_cart)
        text_toolbar=findViewById(R.id.text_toolbar)
        text_toolbar!!.text=getString(R.string.select)
        iv_cart!!.visibility=View.GONE

        // Leaving here never calls setResult, so the caller gets RESULT_CANCELED and no value.
        iv_back!!.setOnClickListener(View.OnClickListener {
            overridePendingTransition(R.anim.slide_uppp, R.anim.stay)
            finish()
        })

        //setrecycler of Variation
        variationRecycler=findViewById(R.id.recycler_variation)
        setRecyclerData()
    }

    private fun setUiColor() {

        // With no selected store or theme, empty defaults stand in. If the result has no base
        // style, the layout's own colors stay.
        baseStyle = ((SharedPreference.getInstance().getSelectedStore() ?: StoreData()).theme ?: Theme()).base_style
        if (baseStyle != null) {

            val animslide: Animation = AnimationUtils.loadAnimation(this@VariationActivity, R.anim.add_to_cart_slide_up)

            val window: Window = this@VariationActivity.getWindow()

            // Drawing the system bar background while not translucent is required for
            // statusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // The helper's output goes to Color.parseColor, which throws on a string it cannot
            // parse.
            window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))

            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            // SRC_IN keeps the icon's shape and paints its opaque pixels in the secondary header
            // color.
            iv_back!!.setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)), PorterDuff.Mode.SRC_IN)
        }
    }

    private fun setRecyclerData() {
        // Duplicates are dropped. For example, ["Red","Blue","Red"] becomes ["Red","Blue"]. Rows
        // then follow the hash set's iteration order, not the order the Intent gave.
        val hashValue=arrayList.distinct()
        val set = hashValue.toHashSet()
        val newlist = ArrayList<String>(set)

        // This activity is passed as the RemoveItem callback that value() implements.
        val adapter = NewVariationAdapter(newlist,this@VariationActivity)
        var mLayoutManager1 = LinearLayoutManager(this@VariationActivity, LinearLayoutManager.VERTICAL, false)
        recycler_variation!!.layoutManager = mLayoutManager1
        recycler_variation!!.adapter = adapter
    }

    /**
     * Row callback from the adapter: the picked value goes back to the caller under
     * "Variation_Value".
     */
    override fun value(any: String) {
        // The result reuses the "Variation_Value" key, now holding one String instead of the
        // incoming list.
        setResult(RESULT_OK, Intent().putExtra("Variation_Value", any))
        finish()
    }

}
