/*
 * Gson type token for deserializing into a HashMap of String to Any.
 */
package com.ralberia.app51718.Home.activity

import com.google.gson.reflect.TypeToken

import java.util.HashMap

class PaymentActivityCheckNullRetMap1 : TypeToken<HashMap<String, Any>>()
