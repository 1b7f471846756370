package com.ralberia.app51718.ModelClasses

import com.ralberia.app51718.ModelClasses.products.Content
import com.ralberia.app51718.ModelClasses.products.Title

/**
 * A WordPress page; content is non-null, title may be null.
 */
data class PagesData(
    val id: Int? = 0,
    val date: String? = "",
    val link: String? = "",
    val title: Title? = Title(),
    val content: Content = Content()
)
