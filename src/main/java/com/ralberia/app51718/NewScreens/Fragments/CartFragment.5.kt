package com.ralberia.app51718.NewScreens.Fragments

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralberia.app51718.NewScreens.CartQtyClick
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.common.MainFragment
import com.ralberia.app51718.constants.Constants
import java.text.NumberFormat
import java.util.Locale

/**
 * Cart screen showing the subtotal, coupon and reward deductions and the payable total. Every view
 * field is nullable and read with !!, so all of them must be bound before setTotalForCart runs.
 */
class CartFragment : MainFragment(), View.OnClickListener, CartQtyClick,CartSetTotal {
    private var totalAmount: TextView? = null
    var checkout: TextView? = null
    /**
     * Recognised values are "left", "right", "right_space" and "left_space". Any other value falls
     * back to putting the symbol before the amount.
     */
    var currencyposition = "left"
    var subTotal: TextView? = null
    var discountAmount: TextView? = null
    var rewardsAmount: TextView? = null
    var coupon_discount: LinearLayout? = null
    var rewards_linear: LinearLayout? = null
    var subTotal_linear: LinearLayout? = null
    var couponRedeemLinear: LinearLayout? = null
    var recyclerRelative: RelativeLayout? = null
    var emptyLinear: LinearLayout? = null
    var couponDiscount: String? = null
    var rewardDiscount: String? = null
    /**
     * English locale gives comma grouping and a dot decimal, so 1250.5 shows as "1,250.5". Stored
     * amounts have these commas stripped again before parsing.
     */
    val numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH)
    /**
     * Last payable amount worked out by setTotalForCart, after any coupon and reward deductions.
     */
    private var finalcartvalue = 0f

    // Sets the cart total and the coupon and reward amounts on screen, and shows or hides
    // the rows that display them.
    fun setTotalForCart(total: Double) {
        couponDiscount = SharedPreference.getInstance().getString(Constants.COUPON_SUM).replace(",", "")
        rewardDiscount =
            SharedPreference.getInstance().getString(Constants.rewardDiscountAmount).replace(",", "")
        // Only an empty cart with a zero total switches to the empty view. An empty list with a
        // non-zero total keeps the normal layout.
        if (SharedPreference.getInstance().getCartProductsArrayList().size == 0) {
            if (total == 0.0) {
                recyclerRelative!!.visibility = View.GONE
                couponRedeemLinear!!.visibility = View.GONE
                checkout!!.visibility = View.GONE
                emptyLinear!!.visibility = View.VISIBLE
                // Both discount values were read into fields above. This call keeps using them,
                // and only later calls see the cleared values.
                SharedPreference.getInstance().removeCoupon()
                // An empty string is what the branch tests below treat as "no reward applied".
                SharedPreference.getInstance().putString(
                    Constants.rewardDiscountAmount,
                    ""
                )
                SharedPreference.getInstance().putString(
                    Constants.rewardPointsToCalculate,
                    ""
                )
            }
        }
        // Four cases: coupon and reward, coupon only, reward only, neither. A coupon sum whose
        // multi-coupon list is empty matches none of the first three, so it ends in the last
        // branch with no deduction.
        if (couponDiscount!!.length > 0 && !SharedPreference.getInstance()
                .getMultiCouponArrayList().isEmpty() && !rewardDiscount.equals("")
        ) {
            coupon_discount!!.visibility = View.VISIBLE
            rewards_linear!!.visibility = View.VISIBLE
            subTotal_linear!!.visibility = View.VISIBLE
            // In this branch the "right" and "right_space" subtotals use the raw float text, so
            // 1250.0 shows as "1250.0" and not "1,250".
            if (currencyposition == "left") subTotal!!.text =
                Constants.currencySymbol + numberFormat.format(total) else if (currencyposition == "right") subTotal!!.text =
                total.toFloat().toString() + Constants.currencySymbol else if (currencyposition == "right_space") subTotal!!.text =
                total.toFloat().toString() + " " + Constants.currencySymbol else if (currencyposition == "left_space") subTotal!!.text =
                Constants.currencySymbol + " " + total.toFloat() else subTotal!!.text =
                Constants.currencySymbol + " " + total.toFloat()

            // If the reward string does not parse, only this row's text is skipped. The rest of
            // the method goes on.
            try {
                if (currencyposition == "left") rewardsAmount!!.text =
                    "-" + Constants.currencySymbol + numberFormat.format(
                        rewardDiscount!!.toDouble()
                    ) else if (currencyposition == "right") rewardsAmount!!.text =
                    "-" + numberFormat.format(rewardDiscount!!.toDouble()) + Constants.currencySymbol else if (currencyposition == "right_space") rewardsAmount!!.text =
                    "-" + numberFormat.format(rewardDiscount!!.toDouble()) + " " + Constants.currencySymbol else if (currencyposition == "left_space") rewardsAmount!!.text =
                    "-" + Constants.currencySymbol + " " + numberFormat.format(
                        rewardDiscount!!.toDouble()
                    ) else rewardsAmount!!.text = "-" + Constants.currencySymbol + numberFormat.format(
                    rewardDiscount!!.toDouble()
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }


            try {
                if (currencyposition == "left") discountAmount!!.text =
                    "-" + Constants.currencySymbol + numberFormat.format(
                        couponDiscount!!.toDouble()
                    ) else if (currencyposition == "right") discountAmount!!.text =
                    "-" + numberFormat.format(couponDiscount!!.toDouble()) + Constants.currencySymbol else if (currencyposition == "right_space") discountAmount!!.text =
                    "-" + numberFormat.format(couponDiscount!!.toDouble()) + " " + Constants.currencySymbol else if (currencyposition == "left_space") discountAmount!!.text =
                    "-" + Constants.currencySymbol + " " + numberFormat.format(
                        couponDiscount!!.toDouble()
                    ) else discountAmount!!.text = "-" + Constants.currencySymbol + numberFormat.format(
                    couponDiscount!!.toDouble()
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Example: total 100.0, coupon "10" and reward "5.5" give 100 - 10 - 5.5 = 84.5. The
            // arithmetic runs in Float.
            var cartvalue = total.toFloat()
            cartvalue -= couponDiscount!!.toFloat()
            finalcartvalue = cartvalue - rewardDiscount!!.toFloat()
            if (currencyposition == "left") totalAmount!!.text =
                Constants.currencySymbol + numberFormat.format(
                    finalcartvalue.toDouble()
                ) else if (currencyposition == "right") totalAmount!!.text =
                numberFormat.format(finalcartvalue.toDouble()) + Constants.currencySymbol else if (currencyposition == "right_space") totalAmount!!.text =
                numberFormat.format(
                    finalcartvalue.toDouble()
                ) + " " + Constants.currencySymbol else if (currencyposition == "left_space") totalAmount!!.text =
                Constants.currencySymbol + " " + numberFormat.format(finalcartvalue.toDouble()) else totalAmount!!.text =
                Constants.currencySymbol + numberFormat.format(finalcartvalue.toDouble())
            // Asks the view to measure again, since the new text can be wider or narrower than the
            // old one.
            totalAmount!!.requestLayout()
            // Reward points are based on the amount after both deductions, not on the subtotal.
            this.rewardPoints(finalcartvalue)
        } else if (couponDiscount!!.length > 0 && !SharedPreference.getInstance()
                .getMultiCouponArrayList().isEmpty() && rewardDiscount.equals("")
        ) {
            coupon_discount!!.visibility = View.VISIBLE
            rewards_linear!!.visibility = View.GONE
            subTotal_linear!!.visibility = View.VISIBLE
            if (currencyposition == "left") subTotal!!.text =
                Constants.currencySymbol + numberFormat.format(total) else if (currencyposition == "right") subTotal!!.text =
                numberFormat.format(total) + Constants.currencySymbol else if (currencyposition == "right_space") subTotal!!.text =
                numberFormat.format(total) + " " + Constants.currencySymbol else if (currencyposition == "left_space") subTotal!!.text =
                Constants.currencySymbol + numberFormat.format(total) else subTotal!!.text =
                Constants.currencySymbol + numberFormat.format(total)
            if (currencyposition == "left") discountAmount!!.text =
                "-" + Constants.currencySymbol + numberFormat.format(
                    couponDiscount!!.toDouble()
                ) else if (currencyposition == "right") discountAmount!!.text =
                "-" + numberFormat.format(couponDiscount!!.toDouble()) + Constants.currencySymbol else if (currencyposition == "right_space") discountAmount!!.text =
                "-" + numberFormat.format(couponDiscount!!.toDouble()) + " " + Constants.currencySymbol else if (currencyposition == "left_space ") discountAmount!!.text =
                "-" + Constants.currencySymbol + " " + numberFormat.format(
                    couponDiscount!!.toDouble()
                ) else discountAmount!!.text = "-" + Constants.currencySymbol + " " + numberFormat.format(
                couponDiscount!!.toDouble()
            )
            // Coupon only: total 100.0 with coupon "10" gives 90.0.
            finalcartvalue = total.toFloat() - couponDiscount!!.toFloat()
            if (currencyposition == "left") totalAmount!!.text =
                Constants.currencySymbol + numberFormat.format(
                    finalcartvalue.toDouble()
                ) else if (currencyposition == "right") totalAmount!!.text =
                numberFormat.format(finalcartvalue.toDouble()) + Constants.currencySymbol else if (currencyposition == "right_space") totalAmount!!.text =
                numberFormat.format(
                    finalcartvalue.toDouble()
                ) + " " + Constants.currencySymbol else if (currencyposition == "left_space") totalAmount!!.text =
                Constants.currencySymbol + " " + numberFormat.format(finalcartvalue.toDouble()) else totalAmount!!.text =
                Constants.currencySymbol + numberFormat.format(finalcartvalue.toDouble())
            totalAmount!!.requestLayout()
            // Reward points use the amount after the coupon deduction.
            this.rewardPoints(finalcartvalue)
        } else if (couponDiscount!!.length == 0 && SharedPreference.getInstance()
                .getMultiCouponArrayList().isEmpty() && !rewardDiscount!!.equals("")
        ) {
            // This case needs both the coupon sum and the multi-coupon list to be empty, with a
            // non-empty reward amount.
            rewards_linear!!.visibility = View.VISIBLE
            coupon_discount!!.visibility = View.GONE
            subTotal_linear!!.visibility = View.VISIBLE
            if (currencyposition == "left") subTotal!!.text =
                Constants.currencySymbol + numberFormat.format(total) else if (currencyposition == "right") subTotal!!.text =
                numberFormat.format(total) + Constants.currencySymbol else if (currencyposition == "right_space") subTotal!!.text =
                numberFormat.format(total) + " " + Constants.currencySymbol else if (currencyposition == "left_space") subTotal!!.text =
                Constants.currencySymbol + " " + numberFormat.format(total) else subTotal!!.text =
                Constants.currencySymbol + numberFormat.format(total)
            if (currencyposition == "left") rewardsAmount!!.text =
                "-" + Constants.currencySymbol + numberFormat.format(
                    rewardDiscount!!.toDouble()
                ) else if (currencyposition == "right") rewardsAmount!!.text =
                "-" + numberFormat.format(
                    rewardDiscount!!.toDouble()
                ) + Constants.currencySymbol else if (currencyposition == "right_space") rewardsAmount!!.text =
                "-" + numberFormat.format(rewardDiscount!!.toDouble()) + " " + Constants.currencySymbol else if (currencyposition == "left_space") rewardsAmount!!.text =
                "-" + Constants.currencySymbol + " " + numberFormat.format(
                    rewardDiscount!!.toDouble()
                ) else rewardsAmount!!.text = "-" + Constants.currencySymbol + numberFormat.format(
                rewardDiscount!!.toDouble()
            )
            // Reward only: total 100.0 with reward "5.5" gives 94.5.
            finalcartvalue = total.toFloat() - rewardDiscount!!.toFloat()
            if (currencyposition == "left") totalAmount!!.text =
                Constants.currencySymbol + numberFormat.format(
                    finalcartvalue.toDouble()
                ) else if (currencyposition == "right") totalAmount!!.text =
                numberFormat.format(finalcartvalue.toDouble()) + Constants.currencySymbol else if (currencyposition == "right_space") totalAmount!!.text =
                numberFormat.format(
                    finalcartvalue.toDouble()
                ) + " " + Constants.currencySymbol else if (currencyposition == "left_space") totalAmount!!.text =
                Constants.currencySymbol + " " + numberFormat.format(finalcartvalue.toDouble()) else totalAmount!!.text =
                Constants.currencySymbol + numberFormat.format(finalcartvalue.toDouble())
            totalAmount!!.requestLayout()
            this.rewardPoints(finalcartvalue)
        } else {
            // No deduction applies, so the payable amount equals the total and the subtotal and
            // discount rows are hidden.
            finalcartvalue = total.toFloat()
            coupon_discount!!.visibility = View.GONE
            rewards_linear!!.visibility = View.GONE
            subTotal_linear!!.visibility = View.GONE
            if (currencyposition == "left") totalAmount!!.text =
                Constants.currencySymbol + numberFormat.format(
                    finalcartvalue.toDouble()
                ) else if (currencyposition == "right") totalAmount!!.text =
                numberFormat.format(finalcartvalue.toDouble()) + Constants.currencySymbol else if (currencyposition == "right_space") totalAmount!!.text =
                numberFormat.format(
                    finalcartvalue.toDouble()
                ) + " " + Constants.currencySymbol else if (currencyposition == "left_space") totalAmount!!.text =
                Constants.currencySymbol + " " + numberFormat.format(finalcartvalue.toDouble()) else totalAmount!!.text =
                Constants.currencySymbol + numberFormat.format(finalcartvalue.toDouble())
            this.rewardPoints(finalcartvalue)
        }
    }
}
