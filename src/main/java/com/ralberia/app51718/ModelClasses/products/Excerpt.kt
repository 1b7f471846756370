package com.ralberia.app51718.ModelClasses.products

import java.io.Serializable

/**
 * WordPress rendered excerpt of a post.
 */
data class Excerpt(
    val protected: Boolean = false,
    val rendered: String? = ""
) : Serializable
