/*
 * Hosts the settings screens in one container and drives navigation between them by hand. onCreate
 * installs the toolbar and then puts a Settings fragment in the container. onBackPressed looks at
 * the fragment currently in the container and replaces it with its parent screen, and the
 * toolbar's up button goes through the same method. Child fragments set the title through
 * setToolbarTitle and pass pending store and currency choices through the SharedPreference
 * singleton.
 */
package com.ralberia.app51718.Home.activity

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.ralberia.app51718.CustomViews.AppTextViewMedium
import com.ralberia.app51718.Home.fragment.CurrencyFragment
import com.ralberia.app51718.Home.fragment.Settings
import com.ralberia.app51718.Home.fragment.StoreAndCurrency
import com.ralberia.app51718.Home.fragment.StoreFragment
import com.ralberia.app51718.ModelClasses.StoreModel.Currency
import com.ralberia.app51718.ModelClasses.StoreModel.StoreData
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants

class SettingsActivity : AppCompatActivity() {

    var mFragment: Fragment? = null

    private fun getFragment(): Fragment {
        return Settings.newInstance()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        // Must run first: supportActionBar is null until setSupportActionBar installs the toolbar,
        // so the !! on the indicator call would throw.
        initviews()
        addFrag()
        var backDrawable = resources.getDrawable(R.mipmap.back)
        supportActionBar!!.setHomeAsUpIndicator(backDrawable)
    }

    private fun initviews() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
    }

    private fun addFrag() {
        mFragment = getFragment()
        // getFragment always returns a Settings, so the first branch is taken and commits a new
        // Settings instance, tagged and on the back stack.
        if (mFragment != null) {
            if (mFragment is Settings) {
                supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.container, Settings.newInstance(), Constants.settings
                    ).addToBackStack(Constants.settings).commit()
            } else {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.container, mFragment!!)
                    .commit()
            }

        }
    }

    override fun onBackPressed() {

        val fragmentManager: FragmentManager = supportFragmentManager
        // The target screen is chosen from the fragment currently in the container, not from the
        // back stack, so each back step is a new replace transaction.
        val currentFragment: Fragment? = fragmentManager.findFragmentById(R.id.container)
        if (currentFragment is Settings) {
            finish()
        } else if (currentFragment is StoreFragment) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.container, StoreAndCurrency.newInstance(), Constants.storeAndCurrency
                ).addToBackStack(Constants.storeAndCurrency).commit()
        } else if (currentFragment is StoreAndCurrency) {
            // Leaving the store-and-currency screen drops any store or currency picked on its
            // child screens but not yet applied.
            SharedPreference.getInstance().tempSelectedStore = null
            SharedPreference.getInstance().tempSelectedCurrency = null

            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.container, Settings.newInstance(), Constants.settings
                ).addToBackStack(Constants.settings).commit()
        } else if (currentFragment is CurrencyFragment) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.container, StoreAndCurrency.newInstance(), Constants.storeAndCurrency
                ).addToBackStack(Constants.storeAndCurrency).commit()
        } else {
            // Any other fragment, or an empty container, falls back to default back handling.
            super.onBackPressed()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The up arrow follows the back-key path, then hides the soft keyboard.
                onBackPressed()
                Helper.closeKeyboard(this)
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Called by hosted fragments; the layout must contain toolbar_title, or the lookup yields null
     * and the assignment throws.
     */
    fun setToolbarTitle(title: String) {
        val toolbarTitle = findViewById<AppTextViewMedium>(R.id.toolbar_title)
        toolbarTitle.text = title
    }

}
