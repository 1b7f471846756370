package com.ralberia.app51718.ModelClasses

/**
 * A country of the store's country list; code is the ISO code the checkout filters compare.
 */
data class Countries(
    val code: String = ""
)
