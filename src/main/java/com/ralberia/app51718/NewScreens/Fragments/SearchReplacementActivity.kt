/*
 * Hosts the search screen. onCreate inflates a layout with a container view, puts a new search
 * fragment in it, and then tints the status bar from the selected store's theme. The home menu
 * item and the back key both close the activity with a slide animation, and the home path also
 * closes the soft keyboard.
 */
package com.ralberia.app51718.NewScreens.Fragments

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.Window
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.ralberia.app51718.ModelClasses.StoreModel.BaseStyle
import com.ralberia.app51718.ModelClasses.StoreModel.Theme
import com.ralberia.app51718.NewScreens.SocialSignIn
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants

class SearchReplacementActivity : AppCompatActivity() {
    private var baseStyle: BaseStyle? = null

    /**
     * Builds a new fragment on every call. addFrag is the only caller, so each onCreate swaps in a
     * new instance.
     */
    private fun getFragment(): Fragment?{
        return SearchFragment.newInstance()
    }

    var mFragment: Fragment? =null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_replacement)

        addFrag()

        var theme: Theme? = null
        theme = SharedPreference.getInstance().selectedStore?.theme
        baseStyle = theme?.base_style
        try {
            // The flags are set before the colour is parsed. If the store, theme or
            // header_primary_color is missing or malformed, parseColor throws, and the empty catch
            // keeps the window's current status bar colour.
            if (Build.VERSION.SDK_INT >= 21) {
                val window: Window = window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = Color.parseColor(baseStyle?.header_primary_color)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Keeps the fragment in mFragment and puts it in R.id.container. If it were a SocialSignIn, a
     * new SettingsFragment would go in instead, tagged with the search tag and pushed onto the
     * back stack. Any other fragment is swapped in with no back stack entry, so back closes the
     * activity.
     */
    private fun addFrag() {
        mFragment = getFragment()
        if (mFragment != null) {
            if (mFragment is SocialSignIn){
                supportFragmentManager.beginTransaction().replace(R.id.container, SettingsFragment.newInstance(), Constants.searchFragment).addToBackStack(Constants.searchFragment).commit()
            }else{
                supportFragmentManager.beginTransaction().replace(R.id.container, mFragment!!).commit()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection

        return when (item.itemId) {
            // The toolbar's up arrow takes the same exit path as the back key.
            android.R.id.home -> {
                onBackPressed()
                Helper.closeKeyboard(this as Activity)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        // finish runs first so the activity is already closing when overridePendingTransition
        // applies the slide-left and slide-right exit animation.
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        super.onBackPressed()
    }
}
