package com.ralberia.app51718.ModelClasses.GenericDrawer

import java.io.Serializable

/**
 * A menu or category node: `object` tells its kind (product_cat, category, product, page, post).
 */
data class Data(
    var id: Int? = 0,
    var title: String? = "",
    var url: String? = "",
    var `object`: String? = "",
    var post_content: String? = "",
    var sub_categories: ArrayList<Data>? = ArrayList()
) : Serializable
