/*
 * Callback invoked with the id and title of a chosen payment method.
 */
package com.ralberia.app51718.Home.activity

public interface ClickPaymentMethod {
    public fun methodclick(id : String, title : String)
}
