package com.ralberia.app51718.ModelClasses.CustomCheckout

import java.io.Serializable

/**
 * Custom checkout fields of the store; the shipping section's fields carry their option lists.
 */
data class CustomCheckoutData(
    val checkout_shipping_fields: ArrayList<CheckoutShippingField> = ArrayList()
) : Serializable {
    /** One shipping field; custom fields are sent in the order's extra data. */
    data class CheckoutShippingField(
        val field_name: String? = "",
        val custom: Boolean = false,
        val options: ArrayList<String>? = ArrayList()
    ) : Serializable
}
