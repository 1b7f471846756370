/*
 * Holds two nullable Int switches for checkout screens, both defaulting to 1 when absent.
 */
package com.ralberia.app51718.ModelClasses.StoreModel

data class CheckoutSettings(
    val show_payment_methods_screen_bool: Int? = 1,
    val show_update_profile_toogle_on_checkout: Int? = 1,
)
