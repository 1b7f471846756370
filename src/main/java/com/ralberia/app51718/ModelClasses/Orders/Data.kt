package com.ralberia.app51718.ModelClasses.Orders

/**
 * A WooCommerce order; date_paid stays null until the order is paid.
 */
data class Data(
    val id: String? = "",
    val status: String? = "",
    val date_paid: String? = null,
    val payment_method: String? = ""
)
