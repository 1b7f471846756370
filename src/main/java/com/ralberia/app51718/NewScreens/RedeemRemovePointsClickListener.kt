/*
 * On click, opens a Yes/No AlertDialog on RedeemRewardsActivity asking whether to remove points.
 * Yes hands off to RedeemRemovePointsConfirmListener, which reaches the activity through this
 * listener, and No only dismisses the dialog.
 */
package com.ralberia.app51718.NewScreens

import android.app.AlertDialog
import android.view.View
import com.ralberia.app51718.R

internal class RedeemRemovePointsClickListener (val activity: RedeemRewardsActivity) :
    View.OnClickListener {
    override fun onClick(v: View) {
        AlertDialog.Builder(activity)
            .setMessage(activity.resources.getString(R.string.want_remove_points))
            .setPositiveButton(activity.resources.getString(R.string.yes),
                RedeemRemovePointsConfirmListener(this))
            .setNegativeButton(activity.resources.getString(R.string.no), null)
            .show()
    }
}
