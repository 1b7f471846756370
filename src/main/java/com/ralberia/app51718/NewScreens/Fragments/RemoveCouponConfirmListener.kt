/*
 * Removes the saved coupon and blanks its stored sum, then rebuilds the CartFragment total from
 * the saved cart products with no coupon applied.
 */
package com.ralberia.app51718.NewScreens.Fragments

import android.content.DialogInterface

import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants

internal class RemoveCouponConfirmListener(private val clickListener: RemoveCouponClickListener) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        SharedPreference.getInstance().removeCoupon()
        SharedPreference.getInstance().putString(Constants.COUPON_SUM, "")
        clickListener.fragment.cTotal = 0f
        for (productQuantityM in SharedPreference.getInstance().cartProductsArrayList) {
            // Each pass adds price_ times quantity and pushes the running total. For example,
            // items at 2.5×2 and 1.0×3 give 5.0 and then 8.0. An empty cart leaves cTotal at 0 and
            // never calls setTotalForCart.
            clickListener.fragment.cTotal = clickListener.fragment.cTotal + java.lang.Float.parseFloat(productQuantityM.price_!!) * productQuantityM.quantity!!
            clickListener.fragment.setTotalForCart(clickListener.fragment.cTotal.toDouble())
        }
    }
}
