package com.ralberia.app51718.ModelClasses.products

import java.io.Serializable

/**
 * WordPress rendered HTML content of a post, page or product.
 */
data class Content(
    val protected: Boolean = false,
    val rendered: String? = ""
) : Serializable
