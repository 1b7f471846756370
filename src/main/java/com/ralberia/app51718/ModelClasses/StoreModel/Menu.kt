package com.ralberia.app51718.ModelClasses.StoreModel

/**
 * Drawer menu settings: menu_type "custom" builds it from custom pages and categories, otherwise
 * the first of default_menus is loaded.
 */
data class Menu(
    val menu_type: String? = "",
    val default_menus: ArrayList<String>? = ArrayList(),
    val custom_menu_categories: CustomMenuCategories? = CustomMenuCategories(),
    val custom_menu_pages: CustomMenuPages? = CustomMenuPages()
)
