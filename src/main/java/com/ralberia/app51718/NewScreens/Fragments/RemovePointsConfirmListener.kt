/*
 * Blanks the stored reward discount amount and points, then recomputes the CartFragment total from
 * the saved cart products without the points discount.
 */
package com.ralberia.app51718.NewScreens.Fragments

import android.content.DialogInterface

import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants

internal class RemovePointsConfirmListener(private val clickListener: RemovePointsClickListener) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        SharedPreference.getInstance().putString(Constants.rewardDiscountAmount, "")
        SharedPreference.getInstance().putString(Constants.rewardPointsToCalculate, "")
        clickListener.fragment.cTotal = 0f
        for (productQuantityM in SharedPreference.getInstance().cartProductsArrayList) {
            // The running total grows by price_ times quantity and is pushed after every item. For
            // example, 4.0×1 and then 3.0×2 give 4.0 and then 10.0. An empty cart leaves cTotal at
            // 0 and skips setTotalForCart.
            clickListener.fragment.cTotal = clickListener.fragment.cTotal + java.lang.Float.parseFloat(productQuantityM.price_!!) * productQuantityM.quantity!!
            clickListener.fragment.setTotalForCart(clickListener.fragment.cTotal.toDouble())
        }
    }
}
