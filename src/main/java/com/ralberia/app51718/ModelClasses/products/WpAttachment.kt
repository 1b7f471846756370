/*
 * Wraps a single nullable href with no default value, so one must be passed in.
 */
package com.ralberia.app51718.ModelClasses.products

data class WpAttachment(
    val href: String?
)
