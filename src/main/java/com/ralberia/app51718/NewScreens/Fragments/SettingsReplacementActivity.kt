/*
 * Hosts the settings screen. onCreate inflates a layout with a container view, puts a new settings
 * fragment in it, and then colours the status bar with the header colour from the selected store's
 * theme. The home menu item and the back key both close the activity with a slide animation, and
 * the home path also hides the soft keyboard.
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

class SettingsReplacementActivity : AppCompatActivity() {

    private var baseStyle: BaseStyle? = null

    /**
     * Returns a new SettingsFragment on each call. Only addFrag calls it, once per onCreate.
     */
    private fun getFragment(): Fragment? {
        return SettingsFragment.newInstance()
    }

    var mFragment: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_replacement)

        addFrag()

        var theme: Theme? = null
        theme = SharedPreference.getInstance().selectedStore?.theme
        baseStyle = theme?.base_style
        try {
            // The flags are applied first. If there is no store or theme, or the colour string
            // cannot be parsed, parseColor throws, and the empty catch leaves the existing status
            // bar colour.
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
     * Saves the fragment in mFragment and puts it in R.id.container. The SocialSignIn branch would
     * instead place a new SettingsFragment under the settings tag and add it to the back stack.
     * Otherwise the fragment is swapped in with no back stack entry, so back closes the activity.
     */
    private fun addFrag() {
        mFragment = getFragment()
        if (mFragment != null) {
            if (mFragment is SocialSignIn) {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.container, SettingsFragment.newInstance(), Constants.settingsFragment)
                    .addToBackStack(Constants.settingsFragment).commit()
            } else {
                supportFragmentManager.beginTransaction().replace(R.id.container, mFragment!!)
                    .commit()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection

        return when (item.itemId) {
            // The up arrow goes through onBackPressed, so it gets the same animation and finish as
            // the back key.
            android.R.id.home -> {
                onBackPressed()
                Helper.closeKeyboard(this as Activity)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        // finish is called before overridePendingTransition so the slide animation is applied to
        // this activity's exit.
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        super.onBackPressed()
    }
}
