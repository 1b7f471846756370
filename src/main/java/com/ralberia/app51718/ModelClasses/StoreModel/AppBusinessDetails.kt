package com.ralberia.app51718.ModelClasses.StoreModel

/**
 * Contact details shown in the drawer (call and e-mail entries).
 */
data class AppBusinessDetails(
    val business_contact_phone: String? = "",
    val business_contact_email: String? = ""
)
