/*
 * A single-method callback that receives the chosen entry as a string.
 */
package com.ralberia.app51718.presenter

/**
 * Callback for a tapped list entry (a recent search to remove, a chosen variation).
 */
interface RemoveItem {
    fun value(any: String)
}
