package com.ralberia.app51718.Home.activity

import com.ralberia.app51718.ModelClasses.Countries

/**
 * Matches countries whose code differs from the given code.
 */
class CountryCodeMismatchFilter(private val code: String) : (Countries) -> Boolean {
    /**
     * Returns true for every country except the one with the given code.
     */
    override fun invoke(s: Countries): Boolean {
        return s.code != code
    }
}
