/*
 * Asks for confirmation before removing the reward points applied in CartFragment, using an
 * AlertDialog on the fragment's context. requireContext throws if the fragment is detached. Yes
 * hands off to RemovePointsConfirmListener, and No only closes the dialog.
 */
package com.ralberia.app51718.NewScreens

import android.app.AlertDialog
import android.view.View
import com.ralberia.app51718.NewScreens.Fragments.CartFragment
import com.ralberia.app51718.R

internal class RemovePointsClickListener (val activity: CartFragment) :
    View.OnClickListener {
    override fun onClick(v: View) {
        AlertDialog.Builder(activity.requireContext())
            .setMessage(activity.resources.getString(R.string.want_remove_points))
            .setPositiveButton(activity.resources.getString(R.string.yes),
                RemovePointsConfirmListener(this))
            .setNegativeButton(activity.resources.getString(R.string.no), null)
            .show()
    }
}
