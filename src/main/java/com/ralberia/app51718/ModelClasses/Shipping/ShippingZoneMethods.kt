/*
 * Holds one shipping method of a zone, with getters written out by hand next to public fields.
 * getCost() turns the cost text into a number.
 */
package com.ralberia.app51718.ModelClasses.Shipping

import java.io.Serializable

/**
 * A shipping method of a zone. Callers use Java-style getters; cost comes as a WooCommerce string
 * and getCost() reads it as a number ("" or garbage counts as 0).
 */
class ShippingZoneMethods : Serializable {
    @JvmField
    var id: String = ""

    @JvmField
    var method_id: String = ""

    @JvmField
    var title: String? = ""

    @JvmField
    var cost: String? = "0"

    fun getId(): String = id
    fun getMethod_id(): String = method_id
    fun getTitle(): String? = title
    /**
     * For example, " 12,50 " is trimmed and the comma becomes a dot, giving 12.5. A null cost, ""
     * or "free" gives 0.
     */
    fun getCost(): Float = cost?.trim()?.replace(",", ".")?.toFloatOrNull() ?: 0f
}
