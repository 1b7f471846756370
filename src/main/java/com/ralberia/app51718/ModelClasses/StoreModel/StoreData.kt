/*
 * Root of the store configuration. It holds the theme, URLs, currency, payment callback URLs,
 * connected stores, WooCommerce settings and active plugins. Every property has a non-null or
 * empty default, so a reply that leaves a key out still gives a usable object.
 */
package com.ralberia.app51718.ModelClasses.StoreModel

import com.ralberia.app51718.ModelClasses.WooCommerceSettings

/**
 * The store configuration root (API_STORE reply). theme and currency_symbol are fields with
 * explicit getTheme() / getCurrency_symbol() because Kotlin callers call the getters.
 */
data class StoreData(
    @JvmField val theme: Theme? = Theme(),
    val service_type: Int? = 0,
    val home_url: String? = "",
    val site_url: String? = "",
    val aws_url: String? = "",
    val aws_directory: AwsDirectory? = AwsDirectory(),
    val currency: String? = "",
    @JvmField val currency_symbol: String? = "",
    val language: String? = "",
    val payment_success_callback_urls: ArrayList<String>? = ArrayList(),
    val payment_fail_callback_urls: ArrayList<String>? = ArrayList(),
    val multisite_connected_stores: ArrayList<multisite_connected_stores>? = ArrayList(),
    val account_settings: ArrayList<WooCommerceSettings>? = ArrayList(),
    val active_plugins: ArrayList<ActivePlugin>? = ArrayList()
) {
    fun getTheme(): Theme? = theme
    fun getCurrency_symbol(): String? = currency_symbol
}
