package com.ralberia.app51718.NewScreens.Fragments

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ralberia.app51718.ModelClasses.CartProductVerify
import com.ralberia.app51718.NewScreens.CartQtyClick
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.common.MainFragment
import com.ralberia.app51718.constants.Constants
import java.text.NumberFormat
import java.util.Locale

/**
 * Cart screen that shows the line totals, any coupon and reward discounts, and the payable amount.
 * It also acts as its own CartSetTotal callback.
 */
class CartFragment : MainFragment(), View.OnClickListener, CartQtyClick, CartSetTotal {
    /**
     * Decides where the currency symbol goes. The recognised values are "left", "right",
     * "right_space" and "left_space", and any other value uses the final else branch.
     */
    private var currencyposition = "left"
    /**
     * Locale.ENGLISH fixes '.' as the decimal mark and ',' as the grouping mark, whatever the
     * device locale is. The default instance also keeps at most three fraction digits. For
     * example, 1234.5678 formats as "1,234.568".
     */
    private val numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH)

    private var recyclerRelative: RelativeLayout? = null
    private var checkout: TextView? = null
    private var subTotal: TextView? = null
    private var rewardsAmount: TextView? = null
    private var totalAmount: TextView? = null
    private var emptyLinear: LinearLayout? = null
    private var discountAmount: TextView? = null
    private var couponDiscount: String? = null
    private var rewardDiscount: String? = null
    private var cartSetTotal: CartSetTotal? = null
    private var coupon_discount: LinearLayout? = null
    private var couponRedeemLinear: LinearLayout? = null
    private var rewards_linear: LinearLayout? = null
    private var subTotal_linear: LinearLayout? = null
    /**
     * Overwritten on every cartSetTotal call, so it always holds the total from the most recent
     * call.
     */
    private var finalcartvalue = 0f

    // Works out the cart totals and shows the subtotal, coupon discount, reward discount and final amount.
    override fun cartSetTotal(db: Double) {
        couponDiscount = SharedPreference.getInstance().getString(Constants.COUPON_SUM).replace(",","")
        rewardDiscount = SharedPreference.getInstance().getString(Constants.rewardDiscountAmount).replace(",","")
        // The cart counts as empty only when the stored product list has no entries and the passed
        // total is exactly 0.0. Clearing the coupon and reward keys here affects the next call,
        // not this one.
        if (SharedPreference.getInstance().getCartProductsArrayList()
                .size == 0 && db == 0.0
        ) {
            // These views must already be bound when this runs, because every !! here throws
            // NullPointerException on a null view.
            recyclerRelative!!.visibility = View.GONE
            couponRedeemLinear!!.visibility = View.GONE
            checkout!!.visibility = View.GONE
            emptyLinear!!.visibility = View.VISIBLE
            SharedPreference.getInstance().removeCoupon()
            SharedPreference.getInstance().putString(Constants.rewardDiscountAmount, "")
            SharedPreference.getInstance().putString(Constants.rewardPointsToCalculate, "")
        }
        // The branch is picked from three inputs: the coupon text, the multi-coupon list and the
        // reward text. Coupon text with a non-empty list and a reward shows both discounts. Coupon
        // text with a non-empty list and no reward shows the coupon only. No coupon text, an empty
        // list and a reward shows the reward only. Every other mix, such as coupon text with an
        // empty list, falls to the last branch and shows the plain total.
        if (couponDiscount!!.length > 0 && !SharedPreference.getInstance()
                .getMultiCouponArrayList()
                .isEmpty() && !rewardDiscount.equals("")
        ) {
            coupon_discount!!.visibility = View.VISIBLE
            rewards_linear!!.visibility = View.VISIBLE
            subTotal_linear!!.visibility = View.VISIBLE
            if (currencyposition == "left") {
                subTotal!!.text = Constants.currencySymbol + numberFormat.format(db)
            } else if (currencyposition == "right") {
                subTotal!!.text = db.toFloat().toString() + "" + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                subTotal!!.text = db.toFloat().toString() + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                subTotal!!.text = Constants.currencySymbol + " " + db.toFloat().toString()
            } else {
                subTotal!!.text = Constants.currencySymbol + " " + db.toFloat().toString()
            }
            try {
                if (currencyposition == "left") {
                    rewardsAmount!!.text = "-" + Constants.currencySymbol + numberFormat.format(
                        rewardDiscount!!.toDouble()
                    )
                } else if (currencyposition == "right") {
                    rewardsAmount!!.text = "-" + numberFormat.format(
                        rewardDiscount!!.toDouble()
                    ) + Constants.currencySymbol
                } else if (currencyposition == "right_space") {
                    rewardsAmount!!.text = "-" + numberFormat.format(
                        rewardDiscount!!.toDouble()
                    ) + " " + Constants.currencySymbol
                } else if (currencyposition == "left_space") {
                    rewardsAmount!!.text = "-" + Constants.currencySymbol + " " + numberFormat.format(
                        rewardDiscount!!.toDouble()
                    )
                } else {
                    rewardsAmount!!.text = "-" + Constants.currencySymbol + numberFormat.format(
                        rewardDiscount!!.toDouble()
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Same guard for the coupon text. A parse failure leaves the discount label unchanged.
            try {
                if (currencyposition == "left") {
                    discountAmount!!.text = "-" + Constants.currencySymbol + numberFormat.format(
                        couponDiscount!!.toDouble()
                    )
                } else if (currencyposition == "right") {
                    discountAmount!!.text = "-" + numberFormat.format(
                        couponDiscount!!.toDouble()
                    ) + Constants.currencySymbol
                } else if (currencyposition == "right_space") {
                    discountAmount!!.text = "-" + numberFormat.format(
                        couponDiscount!!.toDouble()
                    ) + " " + Constants.currencySymbol
                } else if (currencyposition == "left_space") {
                    discountAmount!!.text = "-" + Constants.currencySymbol + " " + numberFormat.format(
                        couponDiscount!!.toDouble()
                    )
                } else {
                    discountAmount!!.text = "-" + Constants.currencySymbol + numberFormat.format(
                        couponDiscount!!.toDouble()
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The total is computed in Float. For example, a subtotal of 100.0, a coupon of "10"
            // and a reward of "5" give 85.0. No lower bound is applied, so discounts larger than
            // the subtotal give a negative total.
            finalcartvalue = db.toFloat() - couponDiscount!!.toFloat() - rewardDiscount!!.toFloat()

            if (currencyposition == "left") {
                totalAmount!!.text = Constants.currencySymbol + numberFormat.format(
                    finalcartvalue.toDouble()
                )
            } else if (currencyposition == "right") {
                totalAmount!!.text = numberFormat.format(
                    finalcartvalue.toDouble()
                ) + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                totalAmount!!.text = numberFormat.format(
                    finalcartvalue.toDouble()
                ) + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                totalAmount!!.text = Constants.currencySymbol + " " + numberFormat.format(
                    finalcartvalue.toDouble()
                )
            } else {
                totalAmount!!.text = Constants.currencySymbol + numberFormat.format(
                    finalcartvalue.toDouble()
                )
            }
            // Asks for a new layout pass, since the width of the total text can change with each
            // update.
            totalAmount!!.requestLayout()
            // rewardPoints receives the total after discounts, not the raw subtotal.
            rewardPoints(finalcartvalue)
        } else if (couponDiscount!!.length > 0 && !SharedPreference.getInstance()
                .getMultiCouponArrayList()
                .isEmpty() && rewardDiscount.equals("")
        ) {
            coupon_discount!!.visibility = View.VISIBLE
            // No reward is applied in this branch, so its row is hidden while the subtotal and
            // coupon rows stay visible.
            rewards_linear!!.visibility = View.GONE
            subTotal_linear!!.visibility = View.VISIBLE
            if (currencyposition == "left") {
                subTotal!!.text = Constants.currencySymbol + numberFormat.format(db)
            } else if (currencyposition == "right") {
                subTotal!!.text = numberFormat.format(db) + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                subTotal!!.text = numberFormat.format(db) + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                subTotal!!.text = Constants.currencySymbol + numberFormat.format(db)
            } else {
                subTotal!!.text = Constants.currencySymbol + numberFormat.format(db)
            }
            if (currencyposition == "left") {
                discountAmount!!.text = "-" + Constants.currencySymbol + numberFormat.format(
                    couponDiscount!!.toDouble()
                )
            } else if (currencyposition == "right") {
                discountAmount!!.text = "-" + numberFormat.format(
                    couponDiscount!!.toDouble()
                ) + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                discountAmount!!.text = "-" + numberFormat.format(
                    couponDiscount!!.toDouble()
                ) + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space ") {
                discountAmount!!.text = "-" + Constants.currencySymbol + " " + numberFormat.format(
                    couponDiscount!!.toDouble()
                )
            } else {
                discountAmount!!.text = "-" + Constants.currencySymbol + " " + numberFormat.format(
                    couponDiscount!!.toDouble()
                )
            }
            // Only the coupon is subtracted here. For example, 100.0 minus "10" gives 90.0.
            finalcartvalue = db.toFloat() - couponDiscount!!.toFloat()

            if (currencyposition == "left") {
                totalAmount!!.text = Constants.currencySymbol + numberFormat.format(
                    finalcartvalue.toDouble()
                )
            } else if (currencyposition == "right") {
                totalAmount!!.text = numberFormat.format(
                    finalcartvalue.toDouble()
                ) + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                totalAmount!!.text = numberFormat.format(
                    finalcartvalue.toDouble()
                ) + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                totalAmount!!.text = Constants.currencySymbol + " " + numberFormat.format(
                    finalcartvalue.toDouble()
                )
            } else {
                totalAmount!!.text = Constants.currencySymbol + numberFormat.format(
                    finalcartvalue.toDouble()
                )
            }
            totalAmount!!.requestLayout()
            rewardPoints(finalcartvalue)
        } else if (couponDiscount!!.length == 0 && SharedPreference.getInstance()
                .getMultiCouponArrayList().isEmpty() && !rewardDiscount.equals("")
        ) {
            rewards_linear!!.visibility = View.VISIBLE
            // The coupon row is hidden because this branch requires both an empty coupon text and
            // an empty multi-coupon list.
            coupon_discount!!.visibility = View.GONE
            subTotal_linear!!.visibility = View.VISIBLE
            if (currencyposition == "left") {
                subTotal!!.text = Constants.currencySymbol + numberFormat.format(db)
            } else if (currencyposition == "right") {
                subTotal!!.text = numberFormat.format(db) + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                subTotal!!.text = numberFormat.format(db) + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                subTotal!!.text = Constants.currencySymbol + " " + numberFormat.format(db)
            } else {
                subTotal!!.text = Constants.currencySymbol + numberFormat.format(db)
            }
            if (currencyposition == "left") {
                rewardsAmount!!.text = "-" + Constants.currencySymbol + numberFormat.format(
                    rewardDiscount!!.toDouble()
                )
            } else if (currencyposition == "right") {
                rewardsAmount!!.text = "-" + numberFormat.format(
                    rewardDiscount!!.toDouble()
                ) + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                rewardsAmount!!.text = "-" + numberFormat.format(
                    rewardDiscount!!.toDouble()
                ) + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                rewardsAmount!!.text = "-" + Constants.currencySymbol + " " + numberFormat.format(
                    rewardDiscount!!.toDouble()
                )
            } else {
                rewardsAmount!!.text = "-" + Constants.currencySymbol + numberFormat.format(
                    rewardDiscount!!.toDouble()
                )
            }
            // Only the reward is subtracted here. For example, 100.0 minus "5" gives 95.0.
            finalcartvalue = db.toFloat() - rewardDiscount!!.toFloat()

            if (currencyposition == "left") {
                totalAmount!!.text = Constants.currencySymbol + numberFormat.format(
                    finalcartvalue.toDouble()
                )
            } else if (currencyposition == "right") {
                totalAmount!!.text = numberFormat.format(
                    finalcartvalue.toDouble()
                ) + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                totalAmount!!.text = numberFormat.format(
                    finalcartvalue.toDouble()
                ) + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                totalAmount!!.text = Constants.currencySymbol + " " + numberFormat.format(
                    finalcartvalue.toDouble()
                )
            } else {
                totalAmount!!.text = Constants.currencySymbol + numberFormat.format(
                    finalcartvalue.toDouble()
                )
            }
            totalAmount!!.requestLayout()
            rewardPoints(finalcartvalue)
        } else {
            // With no discount applied, the total equals the passed amount. The subtotal row would
            // repeat it, so that row and both discount rows are hidden.
            finalcartvalue = db.toFloat()
            coupon_discount!!.visibility = View.GONE
            rewards_linear!!.visibility = View.GONE
            subTotal_linear!!.visibility = View.GONE
            if (currencyposition == "left") {
                totalAmount!!.text = Constants.currencySymbol + numberFormat.format(
                    finalcartvalue.toDouble()
                )
            } else if (currencyposition == "right") {
                totalAmount!!.text = numberFormat.format(
                    finalcartvalue.toDouble()
                ) + Constants.currencySymbol
            } else if (currencyposition == "right_space") {
                totalAmount!!.text = numberFormat.format(
                    finalcartvalue.toDouble()
                ) + " " + Constants.currencySymbol
            } else if (currencyposition == "left_space") {
                totalAmount!!.text = Constants.currencySymbol + " " + numberFormat.format(
                    finalcartvalue.toDouble()
                )
            } else {
                totalAmount!!.text = Constants.currencySymbol + numberFormat.format(
                    finalcartvalue.toDouble()
                )
            }
            rewardPoints(finalcartvalue)
        }
    }

    /**
     * Companion fields are static. They are shared by every CartFragment instance and outlive any
     * single fragment.
     */
    companion object {
        var cartproductverify: CartProductVerify? = null
        var shipping_Amount = ""
        /**
         * Returns a new fragment with no arguments bundle attached.
         */
        fun newInstance(): Fragment {
            return CartFragment(
            )
        }
    }
}
