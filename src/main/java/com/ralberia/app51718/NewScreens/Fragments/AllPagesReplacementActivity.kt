/*
 * Hosts AllPagesFragment in R.id.container as its own screen and colors the status bar with the
 * selected store's header color. onCreate inflates the layout, places the fragment through
 * addFrag, and only then reads the theme from SharedPreference, so the fragment is added even when
 * no store or theme is saved. The toolbar home button and back both finish the activity with a
 * slide-to-the-right exit.
 */
package com.ralberia.app51718.NewScreens.Fragments

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.ralberia.app51718.ModelClasses.StoreModel.BaseStyle
import com.ralberia.app51718.NewScreens.SocialSignIn
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants

class AllPagesReplacementActivity : AppCompatActivity() {

    private var baseStyle: BaseStyle? = null
    var mFragment: androidx.fragment.app.Fragment? = null


    /**
     * Each read builds a new AllPagesFragment through newInstance and nothing is cached, so
     * addFrag stores the one it gets in mFragment.
     */
    private val fragment: androidx.fragment.app.Fragment
        get() = AllPagesFragment.newInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_pages_replacement)
        addFrag()


        val selectedStoreM = SharedPreference.getInstance().selectedStore
        val theme = selectedStoreM?.theme
        baseStyle = theme?.base_style
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window = window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                // parseColor throws on a null or unknown color string, for example when no store
                // is selected; the empty catch then keeps the default status bar color.
                window.statusBarColor = Color.parseColor(baseStyle?.header_primary_color)
            }
        } catch (e: Exception) {
        }
    }


    private fun addFrag() {

        mFragment = fragment
        // The SocialSignIn branch adds a new instance under a tag with a back-stack entry;
        // otherwise mFragment replaces the container without one.
        if (mFragment is SocialSignIn) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, AllPagesFragment.newInstance(), Constants.allPagesFragment)
                    .addToBackStack(Constants.allPagesFragment).commit()
        } else {
            supportFragmentManager.beginTransaction().replace(R.id.container, mFragment!!).commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                Helper.closeKeyboard(this@AllPagesReplacementActivity)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    public override fun onBackPressed() {
        finish()
        // Called right after finish so these slide animations are used for this activity's exit.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        super.onBackPressed()
    }
}
