package com.ralberia.app51718.ModelClasses.StoreModel

/**
 * A plugin active on the store site, by name (e.g. "WooCommerce Points and Rewards").
 */
data class ActivePlugin(
    val name: String? = ""
)
