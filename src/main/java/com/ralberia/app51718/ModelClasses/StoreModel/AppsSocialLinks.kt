/*
 * Holds one link string per social network.
 */
package com.ralberia.app51718.ModelClasses.StoreModel

/**
 * Links default to empty strings, not null.
 */
data class AppsSocialLinks(
    val facebook : String? = "",
    val twitter : String? = "",
    val googlePlus : String? = "",
    val instagram : String? = "",
    val pintrest : String? = "",
    val youtube : String? = "",
    val linkedin : String? = "",
    val tumblr : String? = ""
)
