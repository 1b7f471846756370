/*
 * Carries one ad slot's unit id, position, type and size as nullable strings, each defaulting to
 * empty.
 */
package com.ralberia.app51718.ModelClasses.StoreModel

import java.io.Serializable

class BlogListPageAd(
    val ad_unit_id: String? = "",
    val ad_position: String? = "",
    val ad_type: String? = "",
    val ad_size: String? = ""
) :Serializable {
}
