package com.ralberia.app51718.ModelClasses.StoreModel

/**
 * form_bool 1 shows the data consent form; defaults to 0.
 */
data class DataConsentFormFeature(
    val form_bool: Int? = 0
)
