/*
 * Holds one href string, empty by default, and can be written through java.io serialization.
 */
package com.ralberia.app51718.ModelClasses.products

import java.io.Serializable

data class Up(
    val href: String = ""
):Serializable
