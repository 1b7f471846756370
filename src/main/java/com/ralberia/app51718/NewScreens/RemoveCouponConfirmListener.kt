/*
 * Runs when coupon removal is confirmed: it drops the stored coupon and its sum, then rebuilds
 * CartFragment's cTotal from the stored cart as price times quantity and passes it to
 * setTotalForCart.
 */
package com.ralberia.app51718.NewScreens

import android.content.DialogInterface
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants

internal class RemoveCouponConfirmListener (private val outer: RemoveCouponClickListener) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        SharedPreference.getInstance().removeCoupon()
        SharedPreference.getInstance().putString(Constants.COUPON_SUM,"")
        outer.activity!!.cTotal=0.0f
        for (cartModel in SharedPreference.getInstance().cartProductsArrayList) {
            // For example, price_ "2.50" with quantity 2 adds 5.0; price_ is parsed with toFloat,
            // so a non-numeric string throws NumberFormatException.
            outer.activity.cTotal =
                outer.activity.cTotal + cartModel.price_!!.toFloat() * cartModel.quantity!!
            outer.activity.setTotalForCart(outer.activity.cTotal.toDouble())
        }

    }
}
