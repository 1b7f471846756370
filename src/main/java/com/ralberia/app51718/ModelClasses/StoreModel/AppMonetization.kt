package com.ralberia.app51718.ModelClasses.StoreModel

/**
 * Ad settings of the theme; only the Android section is read.
 */
data class AppMonetization(
    val android: Android? = Android()
)
