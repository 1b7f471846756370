package com.ralberia.app51718.ModelClasses.StoreModel

/**
 * Whether the custom menu lists the product categories.
 */
data class CustomMenuCategories(
    val enable: Boolean? = false
)
