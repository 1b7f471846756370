/*
 * Holds one non-null href string, empty by default, and is Serializable.
 */
package com.ralberia.app51718.ModelClasses.StoreModel

import java.io.Serializable

data class Self_(
    val href: String = ""
) : Serializable
