package com.ralberia.app51718.ModelClasses.StoreModel

import java.io.Serializable

/**
 * A currency offered in the settings; isSelected marks the one picked in the list.
 */
data class Currency(
    var isSelected: Boolean = false
) : Serializable
