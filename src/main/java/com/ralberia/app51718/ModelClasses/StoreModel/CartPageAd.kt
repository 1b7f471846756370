/*
 * Has the same four nullable ad fields as BlogListPageAd, each empty by default; Serializable.
 */
package com.ralberia.app51718.ModelClasses.StoreModel

import java.io.Serializable

class CartPageAd(
    val ad_unit_id: String? = "",
    val ad_position: String? = "",
    val ad_type: String? = "",
    val ad_size: String? = ""
) :Serializable {
}
