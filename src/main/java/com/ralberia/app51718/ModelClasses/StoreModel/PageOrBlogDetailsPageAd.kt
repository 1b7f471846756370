package com.ralberia.app51718.ModelClasses.StoreModel

import java.io.Serializable

/**
 * One banner ad slot of the page or blog detail page; every field defaults to empty text.
 */
class PageOrBlogDetailsPageAd(
    val ad_unit_id: String? = "",
    val ad_position: String? = "",
    val ad_type: String? = "",
    val ad_size: String? = ""
) :Serializable {
}
