/*
 * Holds a single link target, href.
 */
package com.ralberia.app51718.ModelClasses

data class About(
    val href: String
)
