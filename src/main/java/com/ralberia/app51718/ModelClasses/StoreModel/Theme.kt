/*
 * Groups the store's app theme: base style, app settings, monetization, paid add-ons and the login
 * screen look. Each part defaults to an empty instance, so a chain of reads like theme.base_style
 * stops at a default instead of failing on a missing key.
 */
package com.ralberia.app51718.ModelClasses.StoreModel

/**
 * The store's app theme. base_style is a field with an explicit getBase_style() because Kotlin
 * callers call the getter.
 */
data class Theme(
    @JvmField val base_style: BaseStyle? = BaseStyle(),
    val app_settings: AppSettings? = AppSettings(),
    val app_monetization: AppMonetization? = AppMonetization(),
    val subscription_add_ons: SubscriptionAddOns? = SubscriptionAddOns(),
    val loginsignup_screen: LoginsignupScreen? = LoginsignupScreen()
) {
    fun getBase_style(): BaseStyle? = base_style
}
