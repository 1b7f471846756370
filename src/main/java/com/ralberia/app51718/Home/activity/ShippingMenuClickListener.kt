package com.ralberia.app51718.Home.activity

import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.PopupMenu
import androidx.core.text.HtmlCompat
import com.ralberia.app51718.ModelClasses.CustomCheckout.CustomCheckoutData
import com.ralberia.app51718.R

/**
 * Shows a popup menu with the options of a shipping field.
 */
class ShippingMenuClickListener(val activity: NewCheckoutActivity, val position: Int, val index: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        //The following lines set up a menu which will allow you to select a single option for the custom field.
        activity.shippingSelectView = view
        // The popup is anchored at the right edge of the clicked field.
        val menu = PopupMenu(activity.context!!, activity.shippingSelectView!!, Gravity.RIGHT)

        if (view.id == activity.shippingSelectView!!.id) {
            for (i in (activity.customCheckoutData!!.checkout_shipping_fields[position] as CustomCheckoutData.CheckoutShippingField).options!!.indices) {
                // Options are converted from HTML to plain text. The item listener compares titles
                // against text converted the same way, so both conversions must stay alike.
                menu.menu.add(HtmlCompat.fromHtml((activity.customCheckoutData!!.checkout_shipping_fields[position] as CustomCheckoutData.CheckoutShippingField).options!![i].toString(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString())
            }

        }

        menu.setOnMenuItemClickListener(ShippingMenuItemClickListener(this, view))
        // The items from comment_menu are added after the option items.
        menu.inflate(R.menu.comment_menu)
        menu.show()
    }
}
