/*
 * Shows the currency screen with a themed toolbar. onCreate first binds the views, sets the title,
 * hides the cart icon and makes the back icon close the activity. setUiColor then paints the
 * status bar, toolbar and back icon from the selected store's header colors. It must run after
 * initViews because it dereferences the bound views with !!.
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
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import com.ralberia.app51718.ModelClasses.StoreModel.BaseStyle
import com.ralberia.app51718.ModelClasses.StoreModel.StoreData
import com.ralberia.app51718.ModelClasses.StoreModel.Theme
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.SharedPreference

class Activity_Currency : AppCompatActivity() {

    var card_toolbar: CardView? = null
    var iv_back: ImageView? = null
    var text_toolbar: TextView? = null
    var iv_cart: ImageView? = null
     /**
      * Null when the stored theme has no base style, and setUiColor then keeps the layout's
      * default colors.
      */
     private var baseStyle : BaseStyle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_currency)
        initViews()
        setUiColor()
    }

    private fun initViews() {
        card_toolbar = findViewById(R.id.card_toolbar)
        iv_back = findViewById(R.id.iv_back)
        iv_cart = findViewById(R.id.iv_cart)
        text_toolbar = findViewById(R.id.text_toolbar)
        text_toolbar!!.text = getString(R.string._currency)
        iv_cart!!.visibility = View.GONE
        // The listener sits on the icon itself, so only taps on the image close the screen.
        iv_back!!.setOnClickListener {
            finish()
        }
    }

    private fun setUiColor() {
        val storeData = SharedPreference.getInstance().selectedStore ?: StoreData()
        // The empty StoreData and Theme defaults keep a missing store or theme from throwing, but
        // base_style may still be null.
        baseStyle = (storeData.theme ?: Theme()).base_style
        if (baseStyle != null) {
            AnimationUtils.loadAnimation(this, R.anim.add_to_cart_slide_up)
            val window: Window = this@Activity_Currency.window
            // Both flag changes are needed for the statusBarColor below to be applied.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // Color.parseColor throws IllegalArgumentException on any string it cannot parse.
            window.statusBarColor = Color.parseColor(Helper.colorcodeverify( ((baseStyle?.header_primary_color) as String?)))
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify((((baseStyle?.header_primary_color) as String?)))))
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify((((baseStyle?.header_secondary_color) as String?)))))
            // SRC_IN tints the back icon's opaque pixels with the secondary color and keeps its
            // shape.
            iv_back!!.setColorFilter(Color.parseColor(Helper.colorcodeverify((((baseStyle?.header_secondary_color) as String?)))), PorterDuff.Mode.SRC_IN)
        }

    }
}
