/*
 * Holds web view switches as nullable strings despite the _bool suffix; each defaults to empty.
 */
package com.ralberia.app51718.ModelClasses.StoreModel

data class CMSSettings(
    val enable_web_view_interface_bool: String? = "",
    val enable_hyperlinks_on_web_view_bool: String? = "",
    val enable_form_inputs_on_web_view_bool: String? = "",

    )
