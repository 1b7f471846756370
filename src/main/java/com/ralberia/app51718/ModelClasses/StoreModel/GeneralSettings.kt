package com.ralberia.app51718.ModelClasses.StoreModel

/**
 * General app settings; the *_bool and flag values are Ints (1 = on), defaulting to 0 (sharing to
 * 1).
 */
data class GeneralSettings(
    val is_login_first_screen: Int? = 0,
    val disable_login_signup_module: Int? = 0,
    val guest_browsing_allowed_bool: Int? = 0,
    val app_share_allowed_bool: Int? = 1,
    val app_share_url: String? = "",
    val website_terms_conditions_page_url: String? = ""
)
