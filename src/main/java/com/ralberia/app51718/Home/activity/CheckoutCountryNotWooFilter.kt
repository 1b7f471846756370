/*
 * Function object returning true for each country whose code differs from the given
 * WooCommerceSettings value.
 */
package com.ralberia.app51718.Home.activity

import com.ralberia.app51718.ModelClasses.Countries
import com.ralberia.app51718.ModelClasses.WooCommerceSettings

internal class CheckoutCountryNotWooFilter(private val settings: WooCommerceSettings) :
    (Countries) -> Boolean {

    override fun invoke(s: Countries): Boolean {
        return !s.code.equals(settings.value)
    }
}
