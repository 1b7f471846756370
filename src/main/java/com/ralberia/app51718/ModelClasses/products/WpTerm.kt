/*
 * Link entry with an embeddable flag, an href and a taxonomy name; only embeddable is
 * non-nullable.
 */
package com.ralberia.app51718.ModelClasses.products

data class WpTerm(
    val embeddable: Boolean,
    val href: String?,
    val taxonomy: String?
)
