/*
 * Gson type token carrying the generic HashMap<String, Any> type for deserialization.
 */
package com.ralberia.app51718.Home.activity

import com.google.gson.reflect.TypeToken

import java.util.HashMap

class StringAnyMapType : TypeToken<HashMap<String, Any>>()
