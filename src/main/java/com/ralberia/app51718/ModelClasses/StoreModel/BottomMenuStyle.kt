/*
 * Groups bottom menu colour strings with an Int show-text flag that defaults to 0; unlike its
 * neighbours, this class is not Serializable.
 */
package com.ralberia.app51718.ModelClasses.StoreModel

data class BottomMenuStyle(
    val bottom_menu_bg_colour: String? = "",
    val bottom_menu_show_text: Int = 0,
    val bottom_menu_icon_and_text_colour: String? = "",
    val bottom_menu_selected_item_colour: String? = "",
    val bottom_menu_border_colour: String? = "",

)
