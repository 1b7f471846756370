/*
 * Holds four strings that describe an ad.
 */
package com.ralberia.app51718.ModelClasses.StoreModel

import java.io.Serializable

/**
 * Fields default to empty strings, and Serializable allows Java object serialization.
 */
class BLogCategoryPageAd(val ad_unit_id: String? = "", val ad_position: String? = "", val ad_type: String? = "", val ad_size: String? = ""):Serializable {
}
