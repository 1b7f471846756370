/*
 * Shows a yes or no AlertDialog before reward points are removed from the cart. Only Yes runs
 * RemovePointsConfirmListener, which reaches the CartFragment through this listener.
 */
package com.ralberia.app51718.NewScreens.Fragments

import android.app.AlertDialog
import android.view.View

import com.ralberia.app51718.R

internal class RemovePointsClickListener(internal val fragment: CartFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val adb = AlertDialog.Builder(fragment.context)
        adb.setMessage(fragment.resources.getString(R.string.want_remove_points))
        adb.setPositiveButton(fragment.resources.getString(R.string.yes), RemovePointsConfirmListener(this))
        // With a null listener, No only closes the dialog.
        adb.setNegativeButton(fragment.resources.getString(R.string.no), null)
        adb.show()
    }
}
