/*
 * Captures the nullable HashMap of String to Any? type so Gson can deserialize generically.
 */
package com.ralberia.app51718.Home.activity

import com.google.gson.reflect.TypeToken

class CheckoutCheckNullTypeToken : TypeToken<HashMap<String, Any?>?>()
