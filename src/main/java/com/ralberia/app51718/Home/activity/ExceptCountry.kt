/*
 * A predicate for List.filter that removes one country code from a list of countries.
 */
package com.ralberia.app51718.Home.activity

import com.ralberia.app51718.ModelClasses.Countries

class ExceptCountry(private val code: String) : (Countries) -> Boolean {
    override fun invoke(s: Countries): Boolean {
        // Keeps every country except the one whose code equals the given code.
        return !s.code.equals(code)
    }
}
