/*
 * Wraps one nullable profile string, which defaults to empty.
 */
package com.ralberia.app51718.ModelClasses.StoreModel

data class Profile(
    val profile: String? = "",
)
