/*
 * Handles a choice from the popup menu. It looks for the option whose HTML-converted text equals
 * the item title, then writes that text into the selected EditText. It also sets the field name
 * and text as the activity's current shipping key and value, and puts them into hashMap for custom
 * fields. Options are read from the field at the parent's position, while the key and the custom
 * flag come from the field at its index.
 */
package com.ralberia.app51718.Home.activity

import android.view.MenuItem
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.PopupMenu
import androidx.core.text.HtmlCompat
import com.ralberia.app51718.ModelClasses.CustomCheckout.CustomCheckoutData

/**
 * Writes the picked menu option into the field and stores it for the shipping request.
 */
class ShippingMenuItemClickListener(val parent: ShippingMenuClickListener, private val selectView: View) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Acts only when this listener's view still has the id of the activity's latest selected
        // view. Otherwise nothing is written, but the click is still consumed.
        if (selectView.id == parent.activity.shippingSelectView!!.id) {
            // i is advanced in step with z, so both index the same option.
            var i = 0
            for (z in (parent.activity.customCheckoutData!!.checkout_shipping_fields[parent.position] as CustomCheckoutData.CheckoutShippingField).options!!.indices) {
                // Options are compared as plain text after HTML conversion. If several options
                // render to the same title, the body runs for each match.
                if (HtmlCompat.fromHtml((parent.activity.customCheckoutData!!.checkout_shipping_fields[parent.position] as CustomCheckoutData.CheckoutShippingField).options!![i].toString(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString() == item.title) {
                    (selectView as EditText).setText(HtmlCompat.fromHtml((parent.activity.customCheckoutData!!.checkout_shipping_fields[parent.position] as CustomCheckoutData.CheckoutShippingField).options!![i].toString(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString())

                    // The cast assumes this entry is a CheckoutShippingField, and field_name must
                    // be non-null.
                    parent.activity.applicableShippingReq.shipping.key = (parent.activity.customCheckoutData!!.checkout_shipping_fields[parent.index] as CustomCheckoutData.CheckoutShippingField).field_name!!
                    parent.activity.applicableShippingReq.shipping.value = selectView.text.toString()

                    if ((parent.activity.customCheckoutData!!.checkout_shipping_fields[parent.index] as CustomCheckoutData.CheckoutShippingField).custom) {

                        // Empty text is not stored, and a later pick under the same field name
                        // overwrites the earlier one.
                        if (selectView.text.toString() != "")
                            parent.activity.hashMap[parent.activity.applicableShippingReq.shipping.key] = parent.activity.applicableShippingReq.shipping.value
                    }
                }
                i++
            }
        }
        // Returning true marks the item click as handled, whether or not anything matched.
        return true
    }
}
