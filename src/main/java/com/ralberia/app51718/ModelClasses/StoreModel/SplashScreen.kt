/*
 * Groups splash screen and app logo settings as ten nullable strings, each empty by default.
 */
package com.ralberia.app51718.ModelClasses.StoreModel

import java.io.Serializable

/**
 * It implements Serializable, and every field is a String, which is serializable too.
 */
data class SplashScreen(
    val app_icon_text1500x1500: String? = "",
    val app_logo_align: String? = "",
    val app_logo_img: String? = "",
    val app_logo_text: String? = "",
    val app_logo_text_color: String? = "",
    val app_logo_text_font: String? = "",
    val app_logo_text_fontsize: String? = "",
    val splash_background_color: String? = "",
    val splash_background_img: String? = "",
    val splash_bg_image_2688x1500: String? = ""
) : Serializable
