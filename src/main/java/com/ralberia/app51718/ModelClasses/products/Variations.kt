/*
 * Maps the Gson JSON keys variation_id, weight and price_ onto nullable fields. The price field
 * reads the key price_ rather than price.
 */
package com.ralberia.app51718.ModelClasses.products

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Variations : Serializable {

    @SerializedName("variation_id")
    @Expose
    var variation_id: Int? = null

    @SerializedName("weight")
    @Expose
    var weight: String?=null

    @SerializedName("price_")
    @Expose
    var price: String?=null

}
