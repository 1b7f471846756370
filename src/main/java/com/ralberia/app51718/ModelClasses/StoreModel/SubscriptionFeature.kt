package com.ralberia.app51718.ModelClasses.StoreModel

/**
 * A paid add-on's switch: status 1 means on; the default 0 keeps it off.
 */
data class SubscriptionFeature(
    val status: Int? = 0
)
