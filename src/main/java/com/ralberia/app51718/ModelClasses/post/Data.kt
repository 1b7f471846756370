package com.ralberia.app51718.ModelClasses.post

/**
 * A post as the post screen loads it: only its HTML body is used.
 */
data class Data(
    val post_content: String? = ""
)
