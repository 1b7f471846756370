/*
 * Hosts the orders list by inflating a layout, placing MyOrdersFragment into R.id.container on
 * every onCreate, and then colouring the status bar with the selected store's header primary
 * colour. The colour step runs inside a try block, so a missing store or an unparseable colour
 * leaves the default bar and the screen still opens. The home menu item and system back both
 * finish with a slide animation.
 */
package com.ralberia.app51718.NewScreens.Fragments

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.ralberia.app51718.ModelClasses.StoreModel.BaseStyle
import com.ralberia.app51718.NewScreens.SocialSignIn
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants

class MyOrderReplacementActivity : AppCompatActivity() {
    var mFragment: Fragment? = null
    private var baseStyle: BaseStyle? = null
    /**
     * The getter creates a new MyOrdersFragment on each access, so every read returns a different
     * instance.
     */
    private val fragment: Fragment
        private get() = MyOrdersFragment.newInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_order_replacement)
        addFrag()
        // The safe-call chain yields null when no store, theme or base style is set.
        baseStyle = SharedPreference.getInstance().getSelectedStore()?.theme?.base_style
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                // Status bar takes the store's header colour
                val window: Window = window
                window.addFlags(Int.MIN_VALUE)
                window.clearFlags(67108864)
                // The raw colour goes straight to parseColor with no Helper.colorcodeverify step,
                // so a null or malformed value throws into the empty catch below.
                window.setStatusBarColor(Color.parseColor(baseStyle?.header_primary_color));
            }
        } catch (e: Exception) {
        }
    }

    private fun addFrag() {
        mFragment = fragment
        if (mFragment != null) {
            // The tagged, back-stacked branch runs only if the instance is a SocialSignIn;
            // otherwise the else branch commits it untagged.
            if (mFragment is SocialSignIn) {
                supportFragmentManager
                    .beginTransaction()
                    .replace(
                        R.id.container,
                        MyOrdersFragment.newInstance(),
                        Constants.myOrdersFragment
                    )
                    .addToBackStack(Constants.myOrdersFragment)
                    .commit()
            } else {
                supportFragmentManager.beginTransaction().replace(R.id.container, mFragment!!)
                    .commit()
            }
        }
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed()
            Helper.closeKeyboard(this)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        super.onBackPressed()
    }
}
