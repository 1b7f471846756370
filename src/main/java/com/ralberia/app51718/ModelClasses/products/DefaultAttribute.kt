package com.ralberia.app51718.ModelClasses.products

import java.io.Serializable

/**
 * A chosen attribute of a cart product (e.g. name "Size", option "M").
 */
data class DefaultAttribute(
    val name: String? = "",
    val option: String? = ""
) : Serializable
