/*
 * Handles the dialog's "yes" button by sending a logout GET with an empty JSON body.
 */
package com.ralberia.app51718.Home.activity

import android.content.DialogInterface

import com.google.gson.JsonObject
import com.ralberia.app51718.Utils.Const

class MyProfileActivityLogoutClick(val deleteClick: MyProfileActivityDeleteClick) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        // The activity's api must be set by now, or the !! throws.
        deleteClick.activity.nc.NetworkAPICall(deleteClick.activity.api!!.API_LOGOUT, true, Const.GET, JsonObject())
    }
}
