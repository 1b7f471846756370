/*
 * Holds the view-type id RECENTLY_VIEWD_SECTION as a compile-time constant.
 */
package com.ralberia.app51718

/**
 * View-type ids of the dashboard demo sections (see dashboardViewHolder).
 */
object Dashboard_Item_Type {
    const val RECENTLY_VIEWD_SECTION = 3
}
