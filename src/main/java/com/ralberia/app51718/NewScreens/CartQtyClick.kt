/*
 * Callback that gives its implementer a quantity, as a String, when a cart click happens.
 */
package com.ralberia.app51718.NewScreens

public interface CartQtyClick {
    fun cartClick(qty: String)
}
