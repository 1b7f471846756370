/*
 * Models a product in the form the app fetches it, caches it in Room and passes it between screens
 * in a Bundle. Its cart fields default to one item with no chosen attributes. Java serialization
 * is customised by writeObject/readObject: the title is swapped out before the default write and
 * rebuilt from its text on read. The two methods must write and read the same values in the same
 * order.
 */
package com.ralberia.app51718.ModelClasses.products

import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * A WooCommerce product (or a post or category item of a dashboard section), with the cart's own
 * fields quantity, defaultAttribute and userSelectionList. Gson names are the property names.
 * id and name are fields with explicit getId() / getName() because Kotlin callers call the
 * getters. Title is not Serializable, so its text is written by hand when a Product goes into a
 * Bundle.
 */
class Product() : Serializable {
    @JvmField
    var id: Int? = 0

    @JvmField
    var name: String? = ""

    var title: Title? = Title()
    var content: Content? = Content()
    var link: String? = ""
    var date: String? = ""
    var type: String? = ""
    var product_type: String? = ""
    var status: String? = ""
    var parentId: Int? = 0

    /**
     * A number, next to the string forms price_, regularPrice_ and salePrice_ that come with the
     * product.
     */
    var price: Float = 0f
    var price_: String? = ""
    var regularPrice_: String? = ""
    var salePrice_: String? = ""
    var prod_min_price_: String? = ""
    var prod_max_price_: String? = ""
    var onSale: Boolean? = false
    var ams_product_discount_percentage: String? = ""
    var averageRating: String? = ""
    var purchasable: Boolean? = false

    var stock_status: String? = ""
    var manage_stock: Boolean? = false
    /**
     * Null, not 0, when no stock count is given.
     */
    var stockQuantity: Int? = null
    var soldIndividually: Boolean? = false
    var virtual: Boolean? = false

    var images: ArrayList<Image>? = ArrayList()
    var blog_images: BlogImages? = BlogImages()
    var featured_image_src: Any? = ""

    /**
     * Starts at one unit.
     */
    var quantity: Int? = 1
    var defaultAttribute: ArrayList<DefaultAttribute>? = ArrayList()
    var userSelectionList: ArrayList<String>? = ArrayList()

    /**
     * Fills only the images, name and price text; every other property keeps its default.
     */
    constructor(images: ArrayList<Image>, name: String?, price_: String?) : this() {
        this.images = images
        this.name = name
        this.price_ = price_
    }

    fun getId(): Int? = id

    fun getName(): String? = name

    @Throws(IOException::class)
    private fun writeObject(out: ObjectOutputStream) {
        // The title is cleared before defaultWriteObject so the non-Serializable Title is never
        // written with the other fields.
        val t = title
        title = null
        try {
            out.defaultWriteObject()
        } finally {
            // Restored in finally, so a failed write still leaves the object with its title.
            title = t
        }
        // A flag and then the title text are written; readObject must read them back in this exact
        // order.
        out.writeBoolean(t != null)
        out.writeObject(t?.rendered)
    }

    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(input: ObjectInputStream) {
        input.defaultReadObject()
        val hasTitle = input.readBoolean()
        val rendered = input.readObject() as String?
        title = if (hasTitle) Title(rendered) else null
    }

    companion object {
        /** Lets callers write `Product.BlogImages()` for the shared [BlogImages] class. */
        fun BlogImages(): com.ralberia.app51718.ModelClasses.products.BlogImages =
            com.ralberia.app51718.ModelClasses.products.BlogImages()
    }
}
