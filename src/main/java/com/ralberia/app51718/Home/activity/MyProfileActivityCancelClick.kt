/*
 * Dismisses the logout dialog stored on the profile activity when its "no" button is pressed.
 */
package com.ralberia.app51718.Home.activity

import android.content.DialogInterface

class MyProfileActivityCancelClick(val deleteClick: MyProfileActivityDeleteClick) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        deleteClick.activity.deleteDialog?.dismiss()
    }
}
