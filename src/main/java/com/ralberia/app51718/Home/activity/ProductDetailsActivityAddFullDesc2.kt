/*
 * Private singleton click listener whose onClick ignores the view and does nothing.
 */
package com.ralberia.app51718.Home.activity

import android.view.View

private object ProductDetailsActivityAddFullDesc2 : View.OnClickListener {
    override fun onClick(v: View?) {

    }
}
