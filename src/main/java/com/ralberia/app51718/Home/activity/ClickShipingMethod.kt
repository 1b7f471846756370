/*
 * Callback invoked with ids, cost and title of a chosen shipping method.
 */
package com.ralberia.app51718.Home.activity

public interface ClickShipingMethod {
    public fun methodclick(id : String,method_id : String,cost : Float,title : String)
}
