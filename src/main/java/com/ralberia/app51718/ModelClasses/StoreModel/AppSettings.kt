/*
 * Bundles the store's settings sections into one immutable value.
 */
package com.ralberia.app51718.ModelClasses.StoreModel

/**
 * Each section defaults to a new instance, so it is null only when null is passed in.
 */
data class AppSettings(
    val general_settings: GeneralSettings? = GeneralSettings(),
    val app_social_links : AppsSocialLinks ? = AppsSocialLinks(),
    val product_settings : ProductSettings? = ProductSettings(),
    val cms_settings : CMSSettings? = CMSSettings(),
    val checkout_settings : CheckoutSettings? = CheckoutSettings(),
    val app_business_details : AppBusinessDetails? = AppBusinessDetails(),
    val menu : Menu? = Menu(),
    val app_bottom_menu : AppBottomMenu ?=AppBottomMenu()
)
