/*
 * A single-method callback that passes a string from dashboard content to its host.
 */
package com.ralberia.app51718.presenter

/**
 * Callback from dashboard content to its host screen (HomeActivity, HomeFragment).
 */
interface ScreenRemove {
    fun screenValue(any: String)
}
