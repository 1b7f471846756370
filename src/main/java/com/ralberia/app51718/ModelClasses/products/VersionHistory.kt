/*
 * Pairs a nullable count with a nullable href; neither has a default, so both must be given.
 */
package com.ralberia.app51718.ModelClasses.products

data class VersionHistory(
    val count: Int?,
    val href: String?
)
