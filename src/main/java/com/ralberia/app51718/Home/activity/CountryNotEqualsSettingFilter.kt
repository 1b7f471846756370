package com.ralberia.app51718.Home.activity

import com.ralberia.app51718.ModelClasses.Countries
import com.ralberia.app51718.ModelClasses.WooCommerceSettings

/**
 * Matches countries whose code differs from the value of the given setting.
 */
class CountryNotEqualsSettingFilter(private val settings: WooCommerceSettings) : (Countries) -> Boolean {
    /**
     * The setting's value is read on each call, so a later change to the setting applies to later
     * checks.
     */
    override fun invoke(s: Countries): Boolean {
        return s.code != settings.value
    }
}
