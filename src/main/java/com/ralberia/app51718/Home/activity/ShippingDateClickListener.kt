/*
 * The first click only installs a new click listener on the activity's shippingDate field. After
 * that, each click on that field opens a date picker whose result is written back through this
 * object's activity and index.
 */
package com.ralberia.app51718.Home.activity

import android.view.View
import java.util.Calendar

/**
 * Hooks a date picker onto the shipping date field.
 */
class ShippingDateClickListener(val activity: NewCheckoutActivity, val index: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        // The opener and the date-set listener share one calendar, so a reopened picker starts at
        // the last picked date.
        val calendar = Calendar.getInstance()
        val dateSetListener = ShippingDateSetListener(this, calendar)
        activity.shippingDate!!.setOnClickListener(ShippingDatePickerOpenListener(this, dateSetListener, calendar))
    }
}
