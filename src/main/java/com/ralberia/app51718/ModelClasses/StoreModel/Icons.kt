package com.ralberia.app51718.ModelClasses.StoreModel

/**
 * Asset folders of the bottom bar icons, one per icon weight.
 */
data class Icons(
    val light: String? = "",
    val regular: String? = "",
    val bold: String? = ""
)
