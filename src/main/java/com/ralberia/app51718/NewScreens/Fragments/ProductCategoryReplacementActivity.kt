/*
 * Hosts the product category screen by reading a category id from the "extra" bundle and a section
 * label from the dashboard bundle. It builds a hidden, themed toolbar titled with that label,
 * wires a cart icon that opens CartReplacementActivity, and places ProductCategoryFragment in
 * R.id.container. onCreate sets title before setUiColor writes it to the toolbar, and runs
 * initView first because setUiColor dereferences those views. addFrag runs on every onCreate,
 * including recreation.
 */
package com.ralberia.app51718.NewScreens.Fragments

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.ralberia.app51718.ModelClasses.StoreModel.BaseStyle
import com.ralberia.app51718.ModelClasses.StoreModel.StoreData
import com.ralberia.app51718.ModelClasses.StoreModel.Theme
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants

class ProductCategoryReplacementActivity : AppCompatActivity() {
    var mFragment: Fragment? = null
    /**
     * Starts as an empty string, but Bundle.getString can replace it with null when the key is
     * absent.
     */
    var categoryId: String? = ""
    var text_toolbar: TextView? = null
    var iv_cart: ImageView? = null
    var ll_back: LinearLayout? = null
    /**
     * Holds the bundle passed under Constants.DASHBOARD, which is the source of the section label
     * used as the toolbar title.
     */
    internal var dashboardBundle: Bundle? = null
    private var baseStyle: BaseStyle? = null
    var card_toolbar: CardView? = null
    var title: String? = ""
    var iv_back: ImageView? = null
    private var sectionNameLabel: String? = ""
    private val fragment: Fragment
        private get() = ProductCategoryFragment.newInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_category_replacement)
        // Without an "extra" bundle, categoryId keeps its empty default.
        val extras: Bundle? = intent.getBundleExtra("extra");
        if (null != extras) {
            categoryId = extras.getString(Constants.CATEGORY_ID);
        }
        dashboardBundle = intent.getBundleExtra(Constants.DASHBOARD);
        if (null !=dashboardBundle) {
            // A missing SECTION_NAME_LABEL key makes getString return null, which then becomes the
            // title.
            sectionNameLabel = dashboardBundle!!.getString(Constants.SECTION_NAME_LABEL)
        }
        // Example: a dashboard bundle with label "Shoes" gives title "Shoes"; with no dashboard
        // bundle the title stays "".
        title = sectionNameLabel
        initView()
        setUiColor()
        addFrag()
    }

    private fun initView() {

        card_toolbar = findViewById(R.id.card_toolbar)
        card_toolbar!!.setVisibility(View.GONE)
        iv_back = findViewById(R.id.iv_back)
        ll_back = findViewById(R.id.ll_back)
        iv_cart = findViewById(R.id.iv_cart)
        text_toolbar = findViewById(R.id.text_toolbar)
        // This text is replaced by title in setUiColor only when the store has a base style;
        // otherwise it stays visible in the hidden card.
        text_toolbar!!.setText("Change Password")
        iv_cart!!.setVisibility(View.GONE)

        // The back icon finishes with the slide animation, while the back row below finishes
        // without changing the transition.
        iv_back!!.setOnClickListener(View.OnClickListener {
            finish()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        })
        // Finishes on ACTION_DOWN and still forwards the event to the view; a null view counts the
        // event as consumed.
        ll_back!!.setOnTouchListener(View.OnTouchListener { v, event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                finish()
            }
            if (v != null) v.onTouchEvent(event) else true
        })

        // This R.id.cart view is separate from iv_cart, which stays hidden, and it is the only
        // view here that opens the cart.
        val cartIcon : ImageView = findViewById(R.id.cart)
        cartIcon.setOnClickListener(View.OnClickListener {
            val intent : Intent  = Intent(this@ProductCategoryReplacementActivity,CartReplacementActivity::class.java)
            val data : Bundle  = Bundle()
            // Passes the flag "iv_back"="yes" inside an "extra" bundle, the same key this activity
            // reads its own extras from.
            data.putString("iv_back", "yes")
            intent.putExtra("extra", data)
            // Starts the cart on top without finishing, so backing out of the cart returns here.
            startActivity(intent)
        })
    }

    private fun setUiColor() {
        // Falls back to an empty StoreData and Theme, so with no selected store baseStyle usually
        // ends null and nothing is themed.
        val store : StoreData =SharedPreference.getInstance().getSelectedStore() ?: StoreData();
        val theme : Theme = store.theme ?: Theme();
        baseStyle = theme.base_style
        if (baseStyle != null) {
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            text_toolbar!!.setText(title);
            if (Build.VERSION.SDK_INT >= 21) {
                var window: Window = window;
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)));
            }
            // The back icon is tinted with the secondary colour, the same colour as the title
            // text, so both contrast with the primary toolbar background.
            iv_back!!.setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)), PorterDuff.Mode.SRC_IN)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            Helper.closeKeyboard(this)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Marks the activity finishing, swaps in the slide animation, then lets super run the default
     * back handling.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        super.onBackPressed()
    }

    private fun addFrag() {
        // Each read of fragment builds a new ProductCategoryFragment, so this check normally takes
        // the tagged branch.
        mFragment = fragment
        if (mFragment != null) {
            if (mFragment is ProductCategoryFragment) {
                supportFragmentManager
                    .beginTransaction()
                    .replace(
                        R.id.container,
                        ProductCategoryFragment.newInstance(),
                        Constants.productCategoryFragment
                    )
                    .addToBackStack(Constants.productCategoryFragment)
                    .commit()
            } else {
                supportFragmentManager.beginTransaction().replace(R.id.container, mFragment!!).commit()
            }
        }
    }
}
