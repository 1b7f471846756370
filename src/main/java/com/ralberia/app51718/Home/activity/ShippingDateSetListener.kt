/*
 * Takes the date chosen in the picker and stores it in the shared calendar. It shows the date in
 * the shipping date field and sets the field's name and text as the activity's current shipping
 * key and value. For custom fields it also puts that pair into the activity's hashMap.
 */
package com.ralberia.app51718.Home.activity

import android.app.DatePickerDialog
import android.widget.DatePicker
import com.ralberia.app51718.ModelClasses.CustomCheckout.CustomCheckoutData
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Writes the picked date into the shipping date field and stores it for the shipping request.
 */
class ShippingDateSetListener(
    private val parent: ShippingDateClickListener,
    private val calendar: Calendar,
) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // Writing into the shared calendar makes the next picker open at this date.
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, monthOfYear)
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        val myFormat = "dd MMMM, yyyy"
        // Locale.US keeps the month name in English, whatever the device language is.
        val simpleDateFormat = SimpleDateFormat(myFormat, Locale.US)
        parent.activity.shippingDate!!.setText(simpleDateFormat.format(calendar.time))

        // The key comes from the entry at this listener's index. The cast assumes that entry is a
        // CheckoutShippingField, and field_name must be non-null.
        parent.activity.applicableShippingReq.shipping.key = (parent.activity.customCheckoutData!!.checkout_shipping_fields[parent.index] as CustomCheckoutData.CheckoutShippingField).field_name!!
        parent.activity.applicableShippingReq.shipping.value = parent.activity.shippingDate!!.text.toString()

        if ((parent.activity.customCheckoutData!!.checkout_shipping_fields[parent.index] as CustomCheckoutData.CheckoutShippingField).custom) {

            // Empty text leaves hashMap untouched. Otherwise any earlier value under the same
            // field name is overwritten.
            if (parent.activity.shippingDate!!.text.toString() != "")
                parent.activity.hashMap[parent.activity.applicableShippingReq.shipping.key] = parent.activity.applicableShippingReq.shipping.value
        }
    }
}
