/*
 * Asks the user to confirm removing the applied coupon from the cart. A yes/cancel alert is built
 * on demand for each click. One CartCouponRemoveDialogListener serves both buttons and acts only
 * on the positive one.
 */
package com.ralberia.app51718.Home.activity

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.ralberia.app51718.R

@SuppressLint("SetTextI18n")
internal class CartCouponRemoveClickListener(val activity: CartActivity) :
    View.OnClickListener {
    override fun onClick(v: View) {

        val exit = AlertDialog.Builder(activity)

        // The title repeats whatever text codeApplied currently shows, so it names the coupon
        // being removed.
        exit.setTitle(activity.codeApplied.text)
        exit.setMessage(activity.getString(R.string.want_remove_coupon))

        val listener: DialogInterface.OnClickListener = CartCouponRemoveDialogListener(this)

        exit.setPositiveButton(activity.getString(R.string.yes), listener)
        exit.setNegativeButton(activity.getString(R.string.cancel_capital), listener)

        val builder = exit.create()
        builder.show()
    }
}
