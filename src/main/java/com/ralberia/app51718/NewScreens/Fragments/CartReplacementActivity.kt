/*
 * Hosts the cart screen. The activity inflates its layout, wires the header views, reads three
 * account-setting flags from the selected store to decide whether a sign-in button shows, places
 * the cart fragment in the container, and colors the header and status bar from the store theme.
 * onCreate runs initViews, then addFrag, then setUiColor; setUiColor dereferences the views that
 * initViews looks up, so that order is required. The sign-in button opens LoginActivity and closes
 * this screen, and the back area closes it on touch.
 */
package com.ralberia.app51718.NewScreens.Fragments

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.ralberia.app51718.Login.activity.LoginActivity
import com.ralberia.app51718.ModelClasses.CartProductVerify
import com.ralberia.app51718.ModelClasses.StoreModel.BaseStyle
import com.ralberia.app51718.ModelClasses.StoreModel.StoreData
import com.ralberia.app51718.ModelClasses.StoreModel.Theme
import com.ralberia.app51718.ModelClasses.WooCommerceSettings
import com.ralberia.app51718.NewScreens.SocialSignIn
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants

class CartReplacementActivity : AppCompatActivity(), View.OnClickListener {

    private var back: ImageView? = null

    private var title: TextView? = null
    private var signIn: TextView? = null
    private var toolbar: CardView? = null
    private var ll_back: LinearLayout? = null
    private var baseStyle: BaseStyle? = null
    var mFragment: Fragment? = null
    companion object{
        /**
         * Kept in the companion object, so one value is shared by every instance of this activity
         * and outlives any single one.
         */
        var cartproductverify : CartProductVerify? = null
        var shipping_Amount: String = ""
    }

    internal var wooCommerceSettingsList: ArrayList<WooCommerceSettings> = ArrayList()
    /**
     * Starts false and is set only from the store's account settings in initViews, so it stays
     * false when that setting is missing or not a String.
     */
    var woocommerce_enable_myaccount_registration:Boolean? = false
    var woocommerce_enable_guest_checkout: Boolean? = false
    var woocommerce_enable_checkout_login_reminder: Boolean? = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cart_replacement)
        initViews()
        addFrag()
        setUiColor()
        // Read again after setUiColor so the status-bar block below can use it.
        baseStyle = SharedPreference.getInstance().selectedStore?.theme?.base_style
        // This runs after setUiColor and overwrites its status-bar color with the raw
        // header_primary_color, without Helper.colorcodeverify. If parseColor throws, the
        // exception is swallowed and the color set by setUiColor stays.
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                val window = window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = Color.parseColor(baseStyle?.header_primary_color)
            }
        }catch (e:Exception){
        }
    }

    /**
     * Always returns a new CartFragment; addFrag calls it once per onCreate.
     */
    private fun getFragment(): Fragment {
        return CartFragment.newInstance()
    }

    /**
     * Looks up the header views, hides the toolbar card, and sets the sign-in button's visibility
     * from the store flags and the guest state. It must run before setUiColor, which uses back,
     * title and signIn with !!.
     */
    private fun initViews() {
        ll_back = findViewById<View>(R.id.ll_back) as LinearLayout?
        toolbar = findViewById<View>(R.id.toolbarNew) as CardView?
        toolbar!!.visibility = View.GONE

        back = findViewById<View>(R.id.back) as ImageView?

        title = findViewById(R.id.title)
        title!!.setText(R.string.cart)

        signIn= findViewById(R.id.signInBtn)
        signIn!!.setText(R.string._signin)
        signIn!!.setOnClickListener(this)
        try {
            // Each of the three loops scans every account setting. If an id appears twice, the
            // last String value wins. A match is only "yes" exactly, so "Yes" sets false. A null
            // store or settings list makes !! throw inside the try, which leaves all three flags
            // false, so the button ends up GONE. A failure in a later loop keeps flags already set
            // by earlier ones.
            for (setting in SharedPreference.getInstance().selectedStore?.account_settings!!) {
                    if (setting.id.equals("woocommerce_enable_signup_and_login_from_checkout") ){
                        if(setting.value is String){
                            (setting.value as String).let {
                                if(it.equals("yes")){
                                    woocommerce_enable_myaccount_registration = true
                                }else{
                                    woocommerce_enable_myaccount_registration = false
                                }
                            }
                        }
                    }

            }


            for (setting in SharedPreference.getInstance().selectedStore?.account_settings!!) {
                    if (setting.id.equals("woocommerce_enable_guest_checkout") ){
                        if(setting.value is String){
                            (setting.value as String).let {
                                if(it.equals("yes")){
                                    woocommerce_enable_guest_checkout = true

                                }else{
                                    woocommerce_enable_guest_checkout = false
                                }

                            }
                        }
                    }

            }


            for (setting in SharedPreference.getInstance().selectedStore?.account_settings!!) {
                    if (setting.id.equals("woocommerce_enable_checkout_login_reminder") ){
                        if(setting.value is String){
                            (setting.value as String).let {
                                if(it.equals("yes")){
                                    woocommerce_enable_checkout_login_reminder = true

                                }else{
                                    woocommerce_enable_checkout_login_reminder = false
                                }

                            }
                        }
                    }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The sign-in button is only shown to guests when the checkout login reminder is enabled
        if(woocommerce_enable_checkout_login_reminder == true && woocommerce_enable_guest_checkout == true && woocommerce_enable_myaccount_registration == true){
            if(SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)){
                signIn!!.visibility = View.VISIBLE
            }else{
                signIn!!.visibility = View.GONE
            }
        }else if(woocommerce_enable_checkout_login_reminder == true && woocommerce_enable_guest_checkout == true && woocommerce_enable_myaccount_registration == false){
            if(SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)){
                signIn!!.visibility = View.VISIBLE
            }else{
                signIn!!.visibility = View.GONE
            }
        }else if(woocommerce_enable_checkout_login_reminder == false && woocommerce_enable_guest_checkout == true && woocommerce_enable_myaccount_registration == true){
            if(SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)){
                signIn!!.visibility = View.GONE
            }else{
                signIn!!.visibility = View.GONE
            }
        }else if(woocommerce_enable_checkout_login_reminder == false && woocommerce_enable_guest_checkout == true && woocommerce_enable_myaccount_registration == false){
            if(SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)){
                signIn!!.visibility = View.GONE
            }else{
                signIn!!.visibility = View.GONE
            }
        }else if(woocommerce_enable_checkout_login_reminder == true && woocommerce_enable_guest_checkout == false && woocommerce_enable_myaccount_registration == true){
            if(SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)){
                signIn!!.visibility = View.VISIBLE
            }else{
                signIn!!.visibility = View.GONE
            }
        }
        else if(woocommerce_enable_checkout_login_reminder == true && woocommerce_enable_guest_checkout == false && woocommerce_enable_myaccount_registration == false){
            if(SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)){
                signIn!!.visibility = View.VISIBLE
            }else{
                signIn!!.visibility = View.GONE
            }
        }else if(woocommerce_enable_checkout_login_reminder == false && woocommerce_enable_guest_checkout == false && woocommerce_enable_myaccount_registration == true){
            if(SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)){
                signIn!!.visibility = View.GONE
            }else{
                signIn!!.visibility = View.GONE
            }
        }else if(woocommerce_enable_checkout_login_reminder == false && woocommerce_enable_guest_checkout == false && woocommerce_enable_myaccount_registration == false){
            if(SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)){
                signIn!!.visibility = View.GONE
            }else{
                signIn!!.visibility = View.GONE
            }
        }

        // Closes the activity as soon as the finger goes down, without waiting for release. The
        // event is then still passed to the view's own onTouchEvent, and true is returned when the
        // view is null.
        ll_back!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    finish()
                }
                return v?.onTouchEvent(event) ?: true
            }
        })
    }

    /**
     * Falls back to empty StoreData and Theme objects when no store or theme is stored, so a
     * missing theme leaves baseStyle null instead of throwing. In that case the header tinting is
     * skipped. The status bar is colored in either case, with a null color passed through
     * Helper.colorcodeverify.
     */
    private fun setUiColor() {
        baseStyle = ((SharedPreference.getInstance()
            .selectedStore ?: StoreData()).theme ?: Theme()).base_style
        if (baseStyle != null) {

            // Tints the back icon's drawable in place, using the same secondary color as the title
            // and sign-in text.
            back!!.drawable.setTint(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_secondary_color
                    )
                )
            )
            title!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

            signIn!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            toolbar!!.setBackgroundColor(Color.parseColor(
                Helper.colorcodeverify(baseStyle?.header_primary_color)))
        }
        if (Build.VERSION.SDK_INT >= 21) {
            val window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.statusBarColor =
                Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
        }
    }
    /**
     * A SocialSignIn fragment leads to a new CartFragment being added under the
     * Constants.cartFragment tag and pushed onto the back stack. Any other fragment replaces the
     * container with no back-stack entry, so Back leaves the activity directly.
     */
    private fun addFrag() {
        mFragment = getFragment()
        if (mFragment is SocialSignIn) {
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.container, CartFragment.newInstance(), Constants.cartFragment)
                .addToBackStack(Constants.cartFragment)
                .commit()
        } else {
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.container, mFragment!!)
                .commit()
        }
    }

    /**
     * The only id handled is the sign-in button; clicks from other views do nothing.
     */
    override fun onClick(v: View?) {
        // v is assumed non-null; a null view throws here.
        when (v!!.id) {
            R.id.signInBtn -> {
                val intent = Intent(this, LoginActivity::class.java)
                startActivity(intent)
                // Stores "cart" under Constants.location in preferences, so the value is in place
                // after LoginActivity starts.
                SharedPreference.getInstance().putString(Constants.location,"cart")
                // Finishing here removes this activity, so it is not left on the back stack
                // beneath LoginActivity.
                finish()
                Helper.closeKeyboard(this)
            }
        }
    }
}
