package com.ralberia.app51718.ModelClasses.DashboardModel

/**
 * Look of a dashboard section: its view type and, for grids, shape, column count and colours.
 */
data class Style(
    val view_type: String? = "",
    val grid_shape_type: String? = "",
    val grid_count: Int? = 0,
    val grid_color: String? = "",
    val text_color: String? = ""
)
