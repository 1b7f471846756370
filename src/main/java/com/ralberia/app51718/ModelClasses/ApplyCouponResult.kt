/*
 * Holds a coupon record parsed from JSON, with every value kept as a nullable String or String
 * array. coupon_discount and product_items carry the FieldRequired marker for
 * JsonDeserializerWithOptions; no other field does. The class is Serializable, and clone gives a
 * field-by-field copy.
 */
package com.ralberia.app51718.ModelClasses

import com.ralberia.app51718.Utils.JsonDeserializerWithOptions

import java.io.Serializable

class ApplyCouponResult  : Serializable,Cloneable {








    /**
     * Marked FieldRequired for JsonDeserializerWithOptions; the next field is marked too.
     */
    @JsonDeserializerWithOptions.FieldRequired
    var coupon_discount: String? = null

    @JsonDeserializerWithOptions.FieldRequired
    var  product_items : Array<String>? = null

    var  updated_at: String? = null

    var usage_count: String? = null
    var id : String? = null
    var amount: String? = null
    var limit_usage_to_x_items: String? = null
    var created_at: String? = null
    var enable_free_shipping: String? = null
    var minimum_amount: String? = null
    var usage_limit_per_user: String? = null
    var  product_ids: Array<String>? = null

    var individual_use : String? = null
    var code: String? = null
    var maximum_amount: String? = null
    var exclude_product_category_ids: Array<String>? = null

    var product_category_ids: Array<String>? = null
    var expiry_date: String? = null
    var exclude_product_ids: Array<String>? = null

    var usage_limit: String? = null
    var description : String? = null
    var type : String? = null
    var exclude_sale_items: String? = null

    var  customer_emails: Array<String>? = null
    override fun toString(): String
    {
        return "ClassPojo [usage_count = $usage_count, customer_emails = $customer_emails, maximum_amount = $maximum_amount, usage_limit_per_user = $usage_limit_per_user, exclude_sale_items = $exclude_sale_items, code = $code, individual_use = $individual_use, type = $type, product_ids = $product_ids, id = $id, amount = $amount, limit_usage_to_x_items = $limit_usage_to_x_items, updated_at = $updated_at, product_category_ids = $product_category_ids, description = $description, coupon_discount = $coupon_discount, created_at = $created_at, minimum_amount = $minimum_amount, expiry_date = $expiry_date, enable_free_shipping = $enable_free_shipping, exclude_product_ids = $exclude_product_ids, exclude_product_category_ids = $exclude_product_category_ids, usage_limit = $usage_limit]"
    }
    /**
     * Object.clone copies fields shallowly, so the clone shares its array instances with the
     * original. Setting an element of product_ids in one shows in both. Assigning a new array to a
     * field changes only that copy.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

}
