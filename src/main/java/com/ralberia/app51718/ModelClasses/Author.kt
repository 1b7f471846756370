/*
 * Holds a link target, href, with an embeddable flag.
 */
package com.ralberia.app51718.ModelClasses

data class Author(
    val embeddable: Boolean,
    val href: String
)
