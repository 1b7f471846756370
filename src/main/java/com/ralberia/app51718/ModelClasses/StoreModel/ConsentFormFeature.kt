/*
 * Pairs consent form data with a status code; the defaults give a non-null data object and status
 * 0.
 */
package com.ralberia.app51718.ModelClasses.StoreModel

data class ConsentFormFeature(

    val data: DataConsentFormFeature?= DataConsentFormFeature(),
    val status: Int? = 0,

    )
