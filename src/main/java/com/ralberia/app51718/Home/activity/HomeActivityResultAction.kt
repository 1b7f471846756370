/*
 * Stateless no-argument function object whose invoke does nothing at all.
 */
package com.ralberia.app51718.Home.activity

internal object HomeActivityResultAction : (() -> Unit) {
                                override fun invoke() {}
                            }
