package com.ralberia.app51718.ModelClasses.StoreModel

/**
 * Whether the custom menu lists pages, and the ids of the pages it includes.
 */
data class CustomMenuPages(
    val enable: Boolean? = false,
    val include: ArrayList<Int>? = ArrayList()
)
