/*
 * Describes one connected store as a Serializable value; is_parent has no default, so callers must
 * pass it, and client_secret stays reassignable.
 */
package com.ralberia.app51718.ModelClasses.StoreModel

import java.io.Serializable

data class multisite_connected_stores(
    val client_id:String? = "",
    val store_url:String = "",
    val country_iso:String = "",
    val country_name:String = "",
    val is_parent:Int,
    val plan:String = "",
    var client_secret:Any? = ""
):Serializable {

}
