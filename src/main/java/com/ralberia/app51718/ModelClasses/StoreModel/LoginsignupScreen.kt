package com.ralberia.app51718.ModelClasses.StoreModel

/**
 * Look of the login and sign-up screens; colours are "#RRGGBB" strings, opacity_percent 0..100.
 */
data class LoginsignupScreen(
    val user_id: String? = "",
    val app_id: String? = "",
    val login_screen_bg_color: String? = "",
    val login_screen_bg_image: String? = "",
    val login_screen_app_logo_image: String? = "",
    val login_screen_app_logo_text: String? = "",
    val login_screen_app_logo_text_color: String? = "",
    val login_screen_button_color: String? = "",
    val login_screen_button_text_color: String? = "",
    val login_screen_primary_color: String? = "",
    val login_screen_secondary_color: String? = "",
    val opacity_color: String? = "",
    val opacity_percent: String? = ""
)
