package com.ralberia.app51718.Home.activity

import android.app.DatePickerDialog
import android.view.View
import java.util.Calendar

/**
 * Opens the date picker for the shipping date field.
 */
class ShippingDatePickerOpenListener(private val parent: ShippingDateClickListener,
                                     private val dateSetListener: DatePickerDialog.OnDateSetListener,
                                     private val calendar: Calendar) : View.OnClickListener {
    /**
     * The same calendar is shared with the date-set listener, so reopening the picker shows the
     * last date picked. If no date was picked, it shows today.
     */
    override fun onClick(view: View) {
        // the picker opens at the date currently held by the calendar
        DatePickerDialog(parent.activity, dateSetListener,
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)).show()
    }
}
