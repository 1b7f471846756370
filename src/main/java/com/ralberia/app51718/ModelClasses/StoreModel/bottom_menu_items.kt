/*
 * Holds one bottom-menu entry as a Serializable value; every property has a default, so it can be
 * built with no arguments.
 */
package com.ralberia.app51718.ModelClasses.StoreModel

import java.io.Serializable

data class bottom_menu_items(
    val status:Int = 0,
    val item_name:String? ="",
    val item_type:String = "",
    val web_view_url:String = "",
    val item_icon:String = "",
    val item_icon_type:String = "",
    val is_default:Int = 0,
    val item_position:Int = 0,
    val web_view_protocol:Int = 0
):Serializable{}
