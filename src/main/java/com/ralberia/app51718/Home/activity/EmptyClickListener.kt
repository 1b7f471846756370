package com.ralberia.app51718.Home.activity

import android.view.View

/**
 * Click listener that does nothing.
 */
object EmptyClickListener : View.OnClickListener {
    /**
     * Accepts a null view, since it does nothing with it.
     */
    override fun onClick(view: View?) {}
}
