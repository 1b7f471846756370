/*
 * Runs the login flow in one container, starting on the social sign-in fragment and giving each
 * auth fragment a fixed screen to go back to. onCreate reads a stored destination from
 * SharedPreference under Constants.location, puts SocialSignIn into R.id.container, and tints the
 * status bar from the selected store's theme. On back press the activity finds the fragment in the
 * container and either replaces it with its parent step or, from social sign-in, leaves for cart,
 * account, home or the caller, chosen by that stored destination. The destination is cleared after
 * it is used and again in onDestroy.
 */
package com.ralberia.app51718.Login.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.ralberia.app51718.Home.activity.HomeActivity
import com.ralberia.app51718.Login.fragment.ForgotPassword
import com.ralberia.app51718.Login.fragment.Signin
import com.ralberia.app51718.Login.fragment.Signup
import com.ralberia.app51718.Login.fragment.TermsAndConditions
import com.ralberia.app51718.ModelClasses.StoreModel.BaseStyle
import com.ralberia.app51718.ModelClasses.StoreModel.StoreData
import com.ralberia.app51718.ModelClasses.StoreModel.Theme
import com.ralberia.app51718.NewScreens.Fragments.CartReplacementActivity
import com.ralberia.app51718.NewScreens.Fragments.MyAccountReplacementActivity
import com.ralberia.app51718.NewScreens.SocialSignIn
import com.ralberia.app51718.NewScreens.SocialSignUp
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants
import com.ralberia.app51718.services.LocationService

class LoginActivity : AppCompatActivity() {

    var mFragment: Fragment? = null
    internal var backPressed: Long = 0
    internal lateinit var myLocation: Geocoder

    private var baseStyle: BaseStyle? = null

    /**
     * Destination read once in initviews; onCustomBackPress compares it with "cart" and "account"
     * to pick the screen opened when the user backs out of social sign-in.
     */
    private var location: String? = null


    /**
     * Each read builds a new SocialSignIn, so in addFrag the value is always a SocialSignIn and
     * the first branch is the one taken.
     */
    private val fragment: Fragment
        get() = SocialSignIn.newInstance()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        initviews()
        addFrag()
        setUiColor()
        // This reads the header color again without Helper.colorcodeverify; if Color.parseColor
        // throws on a missing or malformed value, the empty catch absorbs it and the color set by
        // setUiColor stays.
        baseStyle = SharedPreference.getInstance().selectedStore?.theme?.base_style
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                val window = window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = Color.parseColor(baseStyle?.header_primary_color)
            }
        } catch (e: Exception) {

        }

    }

    private fun configLocation() {
    }

    /**
     * Codes 11 and 12 come from the companion object. A grant of either permission leads to a
     * check of the other through Helper.verifyPermission, and configLocation runs only when that
     * check returns true. Any other code goes to super.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == MY_PERMISSION_FINE_LOCATION) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                if (Helper.verifyPermission(Manifest.permission.ACCESS_COARSE_LOCATION, this, MY_PERMISSION_COARSE_LOCATION)) {
                    configLocation()
                }
        } else if (requestCode == MY_PERMISSION_COARSE_LOCATION) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                if (Helper.verifyPermission(Manifest.permission.ACCESS_FINE_LOCATION, this, MY_PERMISSION_FINE_LOCATION)) {
                    configLocation()
                }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    private fun setUiColor() {
        // With no selected store, an empty StoreData and then an empty Theme stand in, so
        // baseStyle comes from defaults rather than failing on null.
        val store = SharedPreference.getInstance().selectedStore ?: StoreData()

        val theme = store.theme ?: Theme()
        baseStyle = theme.base_style

        // Window.statusBarColor exists only from API 21, hence the version check; the color passes
        // through Helper.colorcodeverify before parsing.
        if (Build.VERSION.SDK_INT >= 21) {
            val window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
        }

    }

    private fun startLocationUpdates() {
        val intent = Intent(applicationContext, LocationService::class.java)
        startService(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the stored destination keeps a later login screen from reusing a redirect meant
        // for this one.
        SharedPreference.getInstance().putString(Constants.location, "")
    }

    /**
     * Registers a GPS listener whose callbacks all do nothing. Zero minimum time and 0f distance
     * ask for every fix, and the method returns early if neither fine nor coarse location is
     * granted.
     */
    fun getUserLocation() {

        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager

        val locationListener = object : LocationListener {
            override fun onLocationChanged(location: Location) {}

            override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}

            override fun onProviderEnabled(provider: String) {}

            override fun onProviderDisabled(provider: String) {}
        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            return
        }
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0f, locationListener)

    }


    private fun initviews() {


        myLocation = Geocoder(this)

        try {
            // If the stored value is null, location!! throws inside the log call; the catch prints
            // it and location stays null.
            location = SharedPreference.getInstance().getString(Constants.location)
            Log.e("Location", location!!)

        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    private fun addFrag() {

        mFragment = fragment
        if (mFragment != null) {
            if (mFragment is SocialSignIn) {
                // The entry is added to the back stack under the Constants.socialSignIn tag, which
                // is the tag onBackPressed looks up.
                supportFragmentManager.beginTransaction().replace(R.id.container, SocialSignIn.newInstance()
                        , Constants.socialSignIn).addToBackStack(Constants.socialSignIn).commit()


            } else {
                supportFragmentManager.beginTransaction().replace(R.id.container, mFragment!!).commit()

            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Running pending transactions first makes findFragmentById return the fragment from the
        // latest replace, not the one before it, before the result is passed on to it.
        supportFragmentManager.executePendingTransactions()
        // Request code 191 with RESULT_OK calls configLocation; whatever the code, the result then
        // goes to the fragment in the container.
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            if (resultCode == RESULT_OK) {
                configLocation()
            }
        }
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        fragment!!.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // The !! throws if no fragment carries the socialSignIn tag; both visibility branches call
        // onCustomBackPress.
        val mFragment = supportFragmentManager.findFragmentByTag(Constants.socialSignIn)
        if (mFragment!!.isVisible) {
            onCustomBackPress()
        } else {
            onCustomBackPress()
        }
    }

    /**
     * Each auth step maps to one parent: SocialSignUp and Signin go back to SocialSignIn,
     * ForgotPassword to Signin, Signup to SocialSignUp, TermsAndConditions to Signup. Each replace
     * adds a back stack entry tagged with the parent's constant. Any other fragment finishes the
     * activity.
     */
    fun onCustomBackPress() {
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        supportFragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        if (fragment is SocialSignIn) {

            if (location == null) {
                throw NullPointerException()
            } else if (location == "cart") {
                // For example, a stored "cart" opens CartReplacementActivity with an "extra"
                // bundle holding "iv_back" = "yes", clears the stored destination, and finishes
                // this activity so back does not return to login.
                val i = Intent(this@LoginActivity, CartReplacementActivity::class.java)
                val bundle = Bundle()
                bundle.putString("iv_back", "yes")
                i.putExtra("extra", bundle)
                startActivity(i)
                SharedPreference.getInstance().putString(Constants.location, "")
                finish()

            } else if (location == "account") {
                val i = Intent(this@LoginActivity, MyAccountReplacementActivity::class.java)
                val bundle = Bundle()
                bundle.putString("iv_back", "yes")
                i.putExtra("extra", bundle)
                startActivity(i)
                SharedPreference.getInstance().putString(Constants.location, "")
                finish()
            } else if (SharedPreference.getInstance().getString("bottom") == "bottom") {
                val intent = Intent(this@LoginActivity, HomeActivity::class.java)
                SharedPreference.getInstance().putString("bottom", "")
                startActivity(intent)
                finish()
            } else {
                // With no matching destination the activity just finishes, returning to whatever
                // screen launched it.
                finish()
            }


        } else if (fragment is SocialSignUp) {
            supportFragmentManager.beginTransaction().replace(R.id.container,
                    SocialSignIn.newInstance()).addToBackStack(Constants.socialSignIn).commit()
        } else if (fragment is Signin) {
            supportFragmentManager.beginTransaction().replace(R.id.container,
                    SocialSignIn.newInstance()).addToBackStack(Constants.socialSignIn).commit()
        } else if (fragment is ForgotPassword) {
            supportFragmentManager.beginTransaction().replace(R.id.container,
                    Signin.newInstance()).addToBackStack(Constants.signIn).commit()
        } else if (fragment is Signup) {
            supportFragmentManager.beginTransaction().replace(R.id.container,
                    SocialSignUp.newInstance()).addToBackStack(Constants.socialSignUp).commit()
        } else if (fragment is TermsAndConditions) {
            supportFragmentManager.beginTransaction().replace(R.id.container,
                    Signup.newInstance()).addToBackStack(Constants.signUp).commit()
        } else {
            finish()
        }
    }

    companion object {

        /**
         * Request codes: 191 for the settings check handled in onActivityResult, 11 and 12 for the
         * fine and coarse location permission results.
         */
        private var REQUEST_CHECK_SETTINGS = 191
        private var MY_PERMISSION_FINE_LOCATION = 11
        private var MY_PERMISSION_COARSE_LOCATION = 12

    }

}
