/*
 * Stateless singleton Runnable whose run method performs no work at all.
 */
package com.ralberia.app51718.Home.activity

internal object HomeSuccessCallBackRunnableOne : Runnable {
                    override fun run() {
                    }
                }
