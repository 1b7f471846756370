package com.ralberia.app51718.ModelClasses

/**
 * One WooCommerce setting row (id, value, default, options). value is Any? because multiselect
 * settings carry arrays; callers check `is String` before use.
 */
data class WooCommerceSettings(
    val id: String? = "",
    var value: Any? = null,
    val default: Any? = null,
    val options: Options = Options()
) {
    /** Labels of the catalog sort options (woocommerce_default_catalog_orderby). */
    data class Options(
        val price: String = "",
        val date: String = "",
        val rating: String = "",
        val popularity: String = "",
        val menu_order: String = ""
    )
}
