/*
 * Cancel listener for the logout dialog; cancelling runs no code.
 */
package com.ralberia.app51718.Home.activity

import android.content.DialogInterface

class MyProfileActivityDeleteCancel : DialogInterface.OnCancelListener {
    override fun onCancel(di: DialogInterface?) {

    }
}
