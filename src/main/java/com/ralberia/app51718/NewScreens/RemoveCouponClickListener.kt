/*
 * Asks for confirmation before removing the coupon applied in CartFragment, using an AlertDialog
 * on the fragment's context. requireContext throws IllegalStateException if the fragment is
 * detached. Yes hands off to RemoveCouponConfirmListener, and No only closes the dialog.
 */
package com.ralberia.app51718.NewScreens

import android.app.AlertDialog
import android.view.View
import com.ralberia.app51718.NewScreens.Fragments.CartFragment
import com.ralberia.app51718.R

internal class RemoveCouponClickListener (val activity: CartFragment) :
    View.OnClickListener {
    override fun onClick(v: View) {
        AlertDialog.Builder(activity.requireContext())
            .setMessage(activity.resources.getString(R.string.want_remove_coupon))
            .setPositiveButton(activity.resources.getString(R.string.yes),
                RemoveCouponConfirmListener(this))
            .setNegativeButton(activity.resources.getString(R.string.no), null)
            .show()
    }
}
