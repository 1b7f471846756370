/*
 * Undoes an applied coupon when the user picks the positive button. It restores the coupon entry
 * layout, clears the code field and adds the stored discount back into the cart total; any other
 * button does nothing here.
 */
package com.ralberia.app51718.Home.activity

import android.content.DialogInterface
import android.view.View

internal class CartCouponRemoveDialogListener(private val clickListener: CartCouponRemoveClickListener) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {

            clickListener.activity.couponLay.visibility = View.VISIBLE
            clickListener.activity.couponAppliedLinear.visibility = View.GONE
            clickListener.activity.couponCode.setText("")

            /** Updating cart total before discount */
            var cartValue =
                clickListener.activity.finalcartvalue.toString()
                    .trim { it <= ' ' }.replace(",", "").toFloat()
            // Example: a shown total of "1,250.00" parses to 1250.0, and with discount 50.0 it
            // becomes 1300.0; the parse throws NumberFormatException on non-numeric text.
            cartValue += clickListener.activity.discount
            // Zeroing afterwards keeps a repeated removal from adding the same discount twice.
            clickListener.activity.discount = 0.0f
            clickListener.activity.setTotalForCart(cartValue)
        }
    }
}
