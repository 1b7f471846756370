/*
 * Runs when removal of redeemed points is confirmed on RedeemRewardsActivity. It puts the reward
 * balance back into the points view and blanks the stored reward discount amount and
 * points-to-calculate values. It then shows the entry views again and hides the applied-points
 * card.
 */
package com.ralberia.app51718.NewScreens

import android.content.DialogInterface
import android.view.View
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants

internal class RedeemRemovePointsConfirmListener (private val outer: RedeemRemovePointsClickListener) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        outer.activity!!.points!!.setText(outer.activity.rewardBalance)

        SharedPreference.getInstance().putString(Constants.rewardDiscountAmount, "")
        SharedPreference.getInstance().putString(Constants.rewardPointsToCalculate, "")

        outer.activity.pointsRelate!!.visibility=View.VISIBLE
        outer.activity.alertRelate!!.visibility=View.VISIBLE
        outer.activity.applyRedeem!!.visibility=View.VISIBLE
        outer.activity.minimum!!.visibility=View.VISIBLE
        outer.activity.pointsCard!!.visibility=View.GONE
        // Clears the entry field so the next redemption starts blank.
        outer.activity.pointsField!!.setText("")
    }
}
