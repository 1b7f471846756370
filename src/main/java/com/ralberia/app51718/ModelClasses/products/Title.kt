/*
 * Holds a nullable rendered string that starts as empty rather than null.
 */
package com.ralberia.app51718.ModelClasses.products

data class Title(
    var rendered: String? = ""
)
