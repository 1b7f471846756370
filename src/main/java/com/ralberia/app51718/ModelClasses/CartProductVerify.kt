/*
 * Data model for the cart check reply: line_items pairs each product_id with a status, with
 * defaults of 0, "" and an empty list.
 */
package com.ralberia.app51718.ModelClasses

/**
 * Reply of the cart check: each line item's current status for a product id.
 */
data class CartProductVerify(
    val line_items: ArrayList<LineItem> = ArrayList()
) {
    data class LineItem(
        val product_id: Int? = 0,
        val status: String? = ""
    )
}
