package com.ralberia.app51718.ModelClasses.products

import java.io.Serializable

/**
 * A product image; src is its URL.
 */
data class Image(
    val src: String = ""
) : Serializable
