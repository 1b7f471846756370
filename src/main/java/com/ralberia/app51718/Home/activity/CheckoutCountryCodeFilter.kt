/*
 * Function object returning true for each country whose code differs from countryCode.
 */
package com.ralberia.app51718.Home.activity

import com.ralberia.app51718.ModelClasses.Countries

internal class CheckoutCountryCodeFilter(private val countryCode: String) : (Countries) -> Boolean {

    override fun invoke(s: Countries): Boolean {
        return !s.code.equals(countryCode)
    }
}
