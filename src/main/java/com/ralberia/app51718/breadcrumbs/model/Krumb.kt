package com.ralberia.app51718.breadcrumbs.model

/**
 * One entry of a breadcrumb trail.
 */
data class Krumb(val title: String)
