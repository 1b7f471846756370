/*
 * Cancel handler that holds only the dialog it closes and never reads the adapter's picks.
 */
package com.ralberia.app51718.Home.activity

import android.app.Dialog
import android.view.View

/**
 * Closes the multi-choice dialog without changing the field.
 */
class ShippingDismissClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
