/*
 * Confirm handler of the multi-choice dialog. It reads the picks from the list's
 * ShippingChoiceAdapter, writes them into the field and into the activity's shipping request, and
 * only then dismisses the dialog.
 */
package com.ralberia.app51718.Home.activity

import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.ListView

/**
 * Writes the picked options, comma separated, into the field that opened the dialog and stores
 * them for the order (a custom field's value goes into the activity's hashMap), then closes the
 * dialog.
 */
class ShippingOkClickListener(
    private val listener: ShippingOptionsClickListener,
    private val list: ListView,
    private val dialog: Dialog
) : View.OnClickListener {

    override fun onClick(view: View) {
        val activity = listener.activity
        // Falls back to the activity's shippingAdapter when the list holds another adapter; if
        // neither exists, the value is empty.
        val adapter = list.adapter as? ShippingChoiceAdapter ?: activity.shippingAdapter
        val value = adapter?.checked?.joinToString(", ").orEmpty()
        (activity.sSelectView as? EditText)?.setText(value)
        // listener.index selects the checkout field; an index out of range leaves only the field
        // text changed.
        val field = activity.customCheckoutData?.checkout_shipping_fields?.getOrNull(listener.index)
        if (field != null) {
            activity.applicableShippingReq.shipping.key = field.field_name.orEmpty()
            activity.applicableShippingReq.shipping.value = value
            if (field.custom) {
                // An empty pick removes the custom key rather than storing an empty value.
                if (value != "") activity.hashMap[field.field_name.orEmpty()] = value
                else activity.hashMap.remove(field.field_name.orEmpty())
            }
        }
        dialog.dismiss()
    }
}
