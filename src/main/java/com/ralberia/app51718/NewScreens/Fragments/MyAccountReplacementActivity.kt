/*
 * Hosts the account screen by inflating a layout, wiring a custom toolbar, tinting it from the
 * selected store's theme and placing MyAccountFragment into R.id.container. onCreate calls
 * initViews before setUiColor because the colouring step dereferences the views found there with
 * !!. The fragment is added only on a fresh start, so a recreated activity keeps the one the
 * FragmentManager restored. The back icon, the back row, the home menu item and system back all
 * finish the activity.
 */
package com.ralberia.app51718.NewScreens.Fragments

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

class MyAccountReplacementActivity : AppCompatActivity() {
    var iv_back: ImageView? = null
    var ll_back: LinearLayout? = null
    var iv_cart: ImageView? = null
    var text_toolbar: TextView? = null
    var textRewardPoints: TextView? = null
    var mFragment: Fragment? = null
    private var baseStyle: BaseStyle? = null
    var card_toolbar: CardView? = null
    /**
     * Builds a new MyAccountFragment on each call, so addFrag always takes its tagged,
     * back-stacked branch.
     */
    private fun getFragment(): Fragment {
        return MyAccountFragment.newInstance()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_account_replacement)
        initViews()
        setUiColor()
        // After recreation the FragmentManager restores the existing fragment, so adding another
        // here would stack a duplicate in the container.
        if (savedInstanceState == null) {
            addFrag()
        }
    }

    private fun initViews() {
        iv_back = findViewById(R.id.iv_back)
        ll_back = findViewById(R.id.ll_back)
        iv_cart = findViewById(R.id.iv_cart)
        text_toolbar = findViewById(R.id.text_toolbar)
        text_toolbar!!.setText(getString(R.string._myAccount))
        iv_cart!!.setVisibility(View.GONE)
        card_toolbar = findViewById(R.id.card_toolbar)
        // The toolbar card starts hidden, yet setUiColor still colours it and its title and back
        // icon.
        card_toolbar!!.setVisibility(View.GONE)
        iv_back!!.setOnClickListener(View.OnClickListener {
            finish()
        })
        // Finishes on ACTION_DOWN, then passes the event to the view's own onTouchEvent; a null
        // view counts the event as consumed.
        ll_back!!.setOnTouchListener(View.OnTouchListener { v, event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                finish()
            }
            v?.onTouchEvent(event) ?: true
        })
    }



    private fun setUiColor() {
        // With no selected store, an empty StoreData and Theme stand in, baseStyle usually ends
        // null and the default colours stay.
        val store : StoreData = SharedPreference.getInstance().getSelectedStore() ?: StoreData();
        val theme : Theme = store.theme ?: Theme();
        baseStyle = theme.base_style
        if (baseStyle != null) {
            // Each colour string goes through Helper.colorcodeverify before Color.parseColor,
            // which accepts forms such as #RRGGBB.
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            iv_back!!.setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)), PorterDuff.Mode.SRC_IN)
            // setStatusBarColor needs API 21, and it only shows when system bar backgrounds are
            // drawn and the translucent status flag is cleared.
            if (Build.VERSION.SDK_INT >= 21) {
                var window: Window = window;
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)));
            }
        }
    }


    private fun addFrag() {
        mFragment = getFragment()
        if (mFragment != null) {
            if (mFragment is MyAccountFragment) {
                // Commits a second fresh instance rather than mFragment, tagged and on the back
                // stack, so it can be found by tag.
                supportFragmentManager
                    .beginTransaction()
                    .replace(
                        R.id.container,
                        MyAccountFragment.newInstance(),
                        Constants.myAccountFragment
                    )
                    .addToBackStack(Constants.myAccountFragment)
                    .commit()
            } else {
                supportFragmentManager.beginTransaction().replace(R.id.container, mFragment!!)
                    .commit()
            }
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
     * The activity is marked finishing first, the slide animation replaces the default exit, and
     * super then runs its normal back handling.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        super.onBackPressed()
    }
}
