/*
 * Asks for a yes or no answer before a cart coupon is removed. Only Yes runs
 * RemoveCouponConfirmListener, which gets this listener so it can reach the CartFragment.
 */
package com.ralberia.app51718.NewScreens.Fragments

import android.app.AlertDialog
import android.view.View

import com.ralberia.app51718.R

internal class RemoveCouponClickListener(internal val fragment: CartFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val adb = AlertDialog.Builder(fragment.context)
        adb.setMessage(fragment.resources.getString(R.string.want_remove_coupon))
        adb.setPositiveButton(fragment.resources.getString(R.string.yes), RemoveCouponConfirmListener(this))
        // A null listener means No just closes the dialog and changes nothing.
        adb.setNegativeButton(fragment.resources.getString(R.string.no), null)
        adb.show()
    }
}
