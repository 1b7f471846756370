/*
 * Shows a terms-and-conditions screen with a themed toolbar. initViews looks up the toolbar views,
 * sets a fixed title, hides the cart icon and makes the back icon close the screen. setUiColor
 * then colors the status bar, the toolbar background, the title and the back icon from the
 * selected store's theme. initViews has to run first because setUiColor uses those views with !!.
 */
package com.ralberia.app51718.Home.activity

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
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

class Activity_termsandcondition : AppCompatActivity() {

    var card_toolbar: CardView? =null
    var iv_back: ImageView? =null
    var iv_cart: ImageView? =null
    var text_toolbar: TextView? =null
    private var baseStyle: BaseStyle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_termsandcondition)

        initViews()
        setUiColor()
    }

    private fun initViews(){
        card_toolbar = findViewById(R.id.card_toolbar)
        iv_back = findViewById(R.id.iv_back)
        iv_cart = findViewById(R.id.iv_cart)
        text_toolbar = findViewById(R.id.text_toolbar)

        // The title is a literal string rather than a string resource, so it does not change with
        // the device language.
        text_toolbar!!.setText("Terms & Conditions")
        iv_cart!!.setVisibility(View.GONE)

        iv_back!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
    }

    private fun setUiColor(){
        // Falls back to newly constructed StoreData and Theme objects when either is missing, so
        // this lookup does not throw. Whether base_style is then null depends on those
        // constructors, and a null base_style skips all theming below.
        val storedata: StoreData = SharedPreference.getInstance().selectedStore ?: StoreData()
        val theme: Theme = storedata.theme ?: Theme()
        baseStyle = theme.base_style
        if (baseStyle != null) {
            AnimationUtils.loadAnimation(this, R.anim.add_to_cart_slide_up)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.setStatusBarColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_primary_color)))

            // The primary color fills both the status bar and the toolbar background. The
            // secondary color is used for the title and the back icon, so they stand out against
            // it.
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_primary_color)))
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
            // SRC_IN replaces the icon's pixels with the tint color but keeps its transparent
            // areas, so the arrow shape is preserved.
            iv_back!!.setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)), PorterDuff.Mode.SRC_IN)

        }
    }
}
