/*
 * Holds button and header style strings, each nullable with a default, so a missing value still
 * yields a usable instance; it is Serializable.
 */
package com.ralberia.app51718.ModelClasses.StoreModel

import java.io.Serializable

data class BaseStyle(
    val button_color: String?="#3064f9",
    val button_text_color: String?="#FFFFFF",
    val header_app_name: String?="",
    val header_font_name: String?="",
    val header_primary_color: String?="#3064f9",
    val header_secondary_color: String?="#FFFFFF"
): Serializable
