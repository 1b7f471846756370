package com.ralberia.app51718.ModelClasses.products

/**
 * A WordPress post with its fields in alphabetical order (BlogAdapter builds its loading
 * placeholder positionally). meta and featured_image_src are Any? since WordPress may send
 * objects or arrays there.
 */
data class BlogProduct(
    val author: Int? = 0,
    val blog_images: BlogImages? = BlogImages(),
    val categories: ArrayList<Int>? = ArrayList(),
    val comment_status: String? = "",
    val content: Content? = Content(),
    val date: String? = "",
    val date_gmt: String? = "",
    val excerpt: Excerpt? = Excerpt(),
    val featured_image_src: Any? = "",
    val featured_media: Int? = 0,
    val format: String? = "",
    val guid: Guid? = Guid(),
    val id: Int? = 0,
    val link: String? = "",
    val meta: Any? = null,
    val modified: String? = "",
    val modified_gmt: String? = "",
    val ping_status: String? = "",
    val slug: String? = "",
    val status: String? = "",
    val sticky: Boolean? = false,
    val tags: ArrayList<Int>? = ArrayList(),
    val template: String? = "",
    val title: Title? = Title(),
    val type: String? = ""
)
