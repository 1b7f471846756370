/*
 * Builds and shows a yes/no logout confirmation when the profile's button is clicked, storing the
 * dialog on the activity so both button listeners can reach it.
 */
package com.ralberia.app51718.Home.activity

import android.view.View

import androidx.appcompat.app.AlertDialog

import com.ralberia.app51718.R

class MyProfileActivityDeleteClick(val activity: MyProfileActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Every click creates a fresh dialog and replaces the stored reference, so "no" dismisses
        // only the latest one.
        activity.deleteDialog = AlertDialog.Builder(activity).create()
        activity.deleteDialog?.setOnCancelListener(MyProfileActivityDeleteCancel ())
        activity.deleteDialog?.setMessage(activity.getString(R.string.want_to_logout))
        activity.deleteDialog?.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.yes), MyProfileActivityLogoutClick(this))
        activity.deleteDialog?.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(R.string.no), MyProfileActivityCancelClick(this))
        // Outside taps and the back key cannot close it, leaving only the two buttons.
        activity.deleteDialog?.setCanceledOnTouchOutside(false)
        activity.deleteDialog?.setCancelable(false)
        activity.deleteDialog?.show()
    }
}
