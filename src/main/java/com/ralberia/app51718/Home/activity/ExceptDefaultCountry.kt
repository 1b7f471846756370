/*
 * A predicate for List.filter that removes the country named by a settings entry's value, so that
 * country can be listed once, first.
 */
package com.ralberia.app51718.Home.activity

import com.ralberia.app51718.ModelClasses.Countries
import com.ralberia.app51718.ModelClasses.WooCommerceSettings

class ExceptDefaultCountry(private val settings: WooCommerceSettings) : (Countries) -> Boolean {
    override fun invoke(s: Countries): Boolean {
        // Drops the country matching the settings value; a null value keeps every country.
        return s.code.equals(settings.value).not()
    }
}
