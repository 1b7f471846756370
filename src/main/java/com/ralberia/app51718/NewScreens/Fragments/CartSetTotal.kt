/*
 * A single callback that hands over a cart total as a Double.
 */
package com.ralberia.app51718.NewScreens.Fragments

interface CartSetTotal {

    fun cartSetTotal(d: Double)
}
