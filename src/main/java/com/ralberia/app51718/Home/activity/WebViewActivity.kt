package com.ralberia.app51718.Home.activity

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.ralberia.app51718.CustomViews.AppTextViewMedium
import com.ralberia.app51718.ModelClasses.Orders.Data
import com.ralberia.app51718.ModelClasses.PagesData
import com.ralberia.app51718.ModelClasses.StoreModel.BaseStyle
import com.ralberia.app51718.ModelClasses.StoreModel.StoreData
import com.ralberia.app51718.ModelClasses.products.BlogProduct
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.Network.API
import com.ralberia.app51718.Utils.Network.NetworkCall
import com.ralberia.app51718.Utils.SharedPreference
import java.util.ArrayList
import java.util.Timer

class WebViewActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {

    internal var c: Bundle? = null
    var ll_back: LinearLayout? = null
    var text_toolbar: TextView? = null
    lateinit var nc: NetworkCall
    internal lateinit var toolbar: Toolbar
    internal var ShowOrHideWebViewInitialUse = "show"
    var APP_URL = ""
    var order_ID: String? = null
    internal var type = ""
    private var callingClass = ""
    var bodydata: String? = ""
    var card_toolbar: CardView? = null
    var iv_cart: ImageView? = null
    private var api: API? = null
    private var storedata: StoreData? = null
    private var baseStyle: BaseStyle? = null
    var timer: CountDownTimer? = null
    var iv_back: ImageView? = null
    private var request = ""
    private var requestUrl = ""
    internal lateinit var blog_product_modelArrayList: ArrayList<BlogProduct>
    internal lateinit var pagedata: ArrayList<PagesData>
    internal lateinit var product: BlogProduct
    internal lateinit var orderData: Data
    var finalapipages = ""
    var finalapiblogs = ""
    var getContent = ""
    var getContentBlog = ""

    val t = Timer()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.travel_web_view)

        // initViews() must run before setUiColor(), which dereferences text_toolbar, card_toolbar
        // and iv_back with !! and throws if they are still null.
        initViews()
        setUiColor()
    }

    private fun setUiColor() {
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The title is cleared so the action bar shows no label of its own; title text goes in the
        // layout's text views.
        supportActionBar!!.title = null
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        val text_title = findViewById<View>(R.id.text_title) as AppTextViewMedium

        val selectedStore = SharedPreference.getInstance().selectedStore
        baseStyle = selectedStore?.theme?.base_style
        if (baseStyle != null) {
            // The back arrow is tinted and installed only when the selected store has a base
            // style; otherwise the default up indicator stays.
            val backArrow = ContextCompat.getDrawable(applicationContext, R.mipmap.back)
            // Every colour goes through Helper.colorcodeverify before Color.parseColor, because
            // parseColor throws IllegalArgumentException on a string it cannot read.
            backArrow!!.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            supportActionBar!!.setHomeAsUpIndicator(backArrow)
            text_title.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            findViewById<TextView>(R.id.view_timer)!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            toolbar.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            iv_back!!.setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)), PorterDuff.Mode.SRC_IN)

            // statusBarColor exists only from API 21, so older devices keep their default status
            // bar.
            if (Build.VERSION.SDK_INT >= 21) {
                val window = window
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS has to be set, and translucent status cleared,
                // for statusBarColor to take effect.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color ?: null))
            }

        }

    }


    companion object {
        /**
         * Held in the companion object, so the value is shared by every WebViewActivity instance
         * and outlives any one of them.
         */
        var title: String = ""
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home)
        {
            if(c!=null)
            {
                // When launch extras carry "checkOutUrl", the home arrow runs canclepopup()
                // instead of leaving at once; without those extras it goes straight back.
                if(c!!.containsKey("checkOutUrl")){
                    canclepopup()
                }else{
                    super.onBackPressed()
                }
            }else{
                super.onBackPressed()
            }
            // Returning true marks the home item as consumed so the superclass does not handle it
            // a second time.
            return true
        }

        return super.onOptionsItemSelected(item)
    }


}
