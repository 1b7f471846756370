/*
 * Runs when removal of reward points is confirmed: it blanks the stored reward discount amount and
 * points-to-calculate values, then rebuilds CartFragment's cTotal from the stored cart. Unlike
 * coupon removal, it leaves any stored coupon untouched.
 */
package com.ralberia.app51718.NewScreens

import android.content.DialogInterface
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants

internal class RemovePointsConfirmListener (private val outer: RemovePointsClickListener) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        SharedPreference.getInstance().putString(Constants.rewardDiscountAmount, "")
        SharedPreference.getInstance().putString(Constants.rewardPointsToCalculate, "")
        // Reset to zero before summing so the total is rebuilt from the cart alone; for example,
        // items at "3.00" x1 and "1.50" x2 give 6.0.
        outer.activity!!.cTotal=0.0f
        for (cartModel in SharedPreference.getInstance().cartProductsArrayList) {
            outer.activity.cTotal =
                outer.activity.cTotal + cartModel.price_!!.toFloat() * cartModel.quantity!!
            outer.activity.setTotalForCart(outer.activity.cTotal.toDouble())
        }
    }
}
