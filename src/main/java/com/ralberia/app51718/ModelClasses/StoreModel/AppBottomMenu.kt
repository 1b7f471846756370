/*
 * Groups bottom menu status, style and items; items default to null, unlike style.
 */
package com.ralberia.app51718.ModelClasses.StoreModel

data class AppBottomMenu(
   val bottom_menu_status: Int = 0,
   val bottom_menu_style: BottomMenuStyle? = BottomMenuStyle(),
   val bottom_menu_items: ArrayList<bottom_menu_items>? = null
)
