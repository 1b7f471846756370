package com.ralberia.app51718.ModelClasses.products

import java.io.Serializable

/**
 * Featured image URLs of a post in two sizes. Also reached as Product.BlogImages().
 */
data class BlogImages(
    val medium: String? = "",
    val large: String? = ""
) : Serializable
