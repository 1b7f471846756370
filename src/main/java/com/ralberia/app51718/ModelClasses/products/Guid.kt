package com.ralberia.app51718.ModelClasses.products

import java.io.Serializable

/**
 * WordPress guid of a post.
 */
data class Guid(
    val rendered: String? = ""
) : Serializable
