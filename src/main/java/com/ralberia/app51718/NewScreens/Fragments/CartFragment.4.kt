package com.ralberia.app51718.NewScreens.Fragments

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.DisplayMetrics
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.ralberia.app51718.ModelClasses.StoreModel.BaseStyle
import com.ralberia.app51718.ModelClasses.StoreModel.StoreData
import com.ralberia.app51718.ModelClasses.StoreModel.SubscriptionAddOns
import com.ralberia.app51718.ModelClasses.StoreModel.Theme
import com.ralberia.app51718.ModelClasses.products.Product
import com.ralberia.app51718.NewScreens.CartQtyClick
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Const
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.Network.API
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.common.MainFragment
import com.ralberia.app51718.constants.Constants
import java.util.ArrayList
import java.util.Locale

class CartFragment : MainFragment(), View.OnClickListener, CartQtyClick, CartSetTotal {
    var cTotal = 0f
    lateinit var cartProducts: ArrayList<Product>
    var rewardBalance: String? = null
    var customerId: String? = null
    var balance: String? = null
    lateinit var progress: ProgressBar
    private var product: Product? = null
    private var api: API? = null
    var subscription_add_ons: SubscriptionAddOns = SubscriptionAddOns()
    private var baseStyle: BaseStyle? = null
    private var recyclerRelative: RelativeLayout? = null
    private var emptyLinear: LinearLayout? = null
    private var couponRedeemLinear: LinearLayout? = null
    private var back: ImageView? = null
    private var hamburger: LinearLayout? = null
    private var iv_hamburger: ImageView? = null
    private var signIn: TextView? = null
    private var checkout: TextView? = null
    private var title: TextView? = null
    private var shopNow: Button? = null
    private var toolbar: CardView? = null
    private var poweredRel: RelativeLayout? = null
    private var powered_text: TextView? = null

    private var lan: String? = null
    private var first_: String? = null
    private var second_: String? = null

    /**
     * User details are fetched with an empty JSON body.
     */
    private fun getUserDetails() {
        NetworkAPICall(api!!.API_USER_DETAILS, false, Const.GET, JsonObject())
    }

    private fun getObjectForRedeemPoints(): JsonObject {
        val finalObj = JsonObject()
        val lineItemsArray = JsonArray()
        for (prod in cartProducts) {
            val singleProductObj = JsonObject()
            // A parentId of 0 sends the line as a plain product. Any other value sends parentId as
            // product_id and the cart id as variation_id.
            if (prod.parentId != null && prod.parentId == 0) {
                singleProductObj.addProperty("product_id", prod.id)
            } else {
                singleProductObj.addProperty("product_id", prod.parentId)
                singleProductObj.addProperty("variation_id", prod.id)
            }
            singleProductObj.addProperty("quantity", prod.quantity)
            lineItemsArray.add(singleProductObj)
        }
        finalObj.add("line_items", lineItemsArray)
        finalObj.addProperty("customer_id", customerId)
        finalObj.addProperty("wc_points_rewards_discount_amount", rewardBalance)
        return finalObj
    }


    private fun setUiColor() {
        subscription_add_ons =
            ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).subscription_add_ons
                ?: SubscriptionAddOns()
        // A missing white_label_feature also counts as not 0, so the powered-by bar shows only
        // when the status is exactly 0.
        if (subscription_add_ons.white_label_feature?.status != 0) {
            poweredRel?.visibility = View.GONE
        } else {
            poweredRel?.visibility = View.VISIBLE
            powered_text!!.setText(R.string.powered_by)
        }

        // With no theme on the selected store, no styling is applied and the layout's own colours
        // remain.
        if (SharedPreference.getInstance().selectedStore?.theme != null) {
            baseStyle =
                ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style
                    ?: BaseStyle()
            if (baseStyle != null) {
                //back arrow
                back!!.drawable.setTint(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_secondary_color
                        )
                    )
                )
                //hamburgericon
                iv_hamburger!!.drawable.setTint(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_secondary_color
                        )
                    )
                )
                title!!.setTextColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_secondary_color
                        )
                    )
                )
                signIn!!.setTextColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_secondary_color
                        )
                    )
                )

                // This one drawable is also assigned to shopNow below, so both buttons share a
                // single background instance.
                val checkoutBackground = GradientDrawable()
                checkoutBackground.shape = GradientDrawable.RECTANGLE
                checkoutBackground.cornerRadius = 10f
                checkoutBackground.setColor(
                    Color.parseColor(
                        baseStyle!!.button_color
                    )
                )
                checkout!!.background = checkoutBackground
                checkout!!.setTextColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.button_text_color
                        )
                    )
                )
                toolbar!!.setBackgroundColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_primary_color
                        )
                    )
                )

                hamburger!!.setBackgroundColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_primary_color
                        )
                    )
                )

                shopNow!!.background = checkoutBackground
                shopNow!!.setTextColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.button_text_color
                        )
                    )
                )

            }
        }
    }

    override fun onResume() {
        super.onResume()

        try {
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            // A code like "en-US" splits into "en" and "US". A code with no dash, such as "en",
            // makes index 1 throw, and the catch keeps the whole code as the language.
            val arrayStrings: List<String> = lan!!.split("-")

            first_ = arrayStrings[0]
            second_ = arrayStrings[1]
        } catch (e: Exception) {
            first_ = lan
        }
        applyLanguage(
            context as Activity,
            first_!!
        )

        // With an empty cart, the list, coupon row and checkout are hidden, and any stored coupon
        // is dropped so it does not carry over to a later cart.
        if (SharedPreference.getInstance().cartProductsArrayList.size == 0) {
            recyclerRelative!!.visibility = View.GONE
            couponRedeemLinear!!.visibility = View.GONE
            checkout!!.visibility = View.GONE
            emptyLinear!!.visibility = View.VISIBLE
            SharedPreference.getInstance().removeCoupon()
        } else {
            customerId = SharedPreference.getInstance().getString(Constants.customerId)
            // Reset before summing because onResume runs on every return to this screen. Without
            // it, totals would add up across visits.
            cTotal = 0f
            for (pro in SharedPreference.getInstance().cartProductsArrayList) {
                // Price is stored as text. For example, price_ "12.50" with quantity 2 adds 25.0
                // to the total.
                cTotal += pro.price_!!.toFloat() * pro.quantity!!
            }
            balance = SharedPreference.getInstance().getString(Constants.rewardPoints)
            setTotalForCart(cTotal.toDouble())
            // Checkout stays disabled and the spinner shows while the cart items are being
            // verified.
            progress.visibility = View.VISIBLE
            checkout!!.isEnabled = false
            checkout!!.isClickable = false
            NetworkAPICall(api!!.API_VERIFY_CART_ITEMS, false, Const.POST, JsonObject())
        }
    }

    // Switches the locale of the app resources and rebuilds the views
    private fun applyLanguage(activity: Activity, language: String) {
        val locale = Locale(language)
        val res = resources
        val displayMetrics: DisplayMetrics = res.displayMetrics
        // This changes the process-wide default locale, not just this fragment's resources.
        Locale.setDefault(locale)
        val configuration: Configuration = res.configuration
        configuration.setLocale(locale)
        res.updateConfiguration(configuration, displayMetrics)
        // Views are rebuilt so their text is reloaded under the new locale. requireView throws if
        // the fragment has no view yet.
        initViews(requireView())
    }
}
