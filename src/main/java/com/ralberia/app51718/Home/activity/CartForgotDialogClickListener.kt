/*
 * On click, dismisses the given alert and resets CartActivity's applyCouponClicked flag to false.
 */
package com.ralberia.app51718.Home.activity

import android.view.View
import androidx.appcompat.app.AlertDialog

internal class CartForgotDialogClickListener(private val activity: CartActivity, private val alert: AlertDialog) :
    View.OnClickListener {

    override fun onClick(v: View) {
        alert.dismiss()
        activity.applyCouponClicked = false
    }
}
