/*
 * Parses JSON into the target type with a new plain Gson, then walks the result's class and each
 * superclass by reflection. Every field annotated FieldRequired is checked, and the first one
 * found null throws JsonParseException, which rejects the whole reply. The annotation is kept at
 * runtime, which is what lets the reflective check see it.
 */
package com.ralberia.app51718.Utils

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type

/**
 * Gson deserializer that rejects a reply in which a field marked [FieldRequired] is missing or null.
 */
class JsonDeserializerWithOptions<T> : JsonDeserializer<T> {

    @Retention(AnnotationRetention.RUNTIME)
    @Target(AnnotationTarget.FIELD)
    annotation class FieldRequired

    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): T {
        val result: T = Gson().fromJson(json, typeOfT)
        var cls: Class<*>? = result!!::class.java
        // Walking superclasses checks inherited required fields too; the loop ends after Object,
        // whose superclass is null.
        while (cls != null) {
            for (field in cls.declaredFields) {
                if (field.getAnnotation(FieldRequired::class.java) != null) {
                    // Needed so private fields can be read.
                    field.isAccessible = true
                    // Primitive fields are never null, so marking one required never triggers
                    // this.
                    if (field.get(result) == null) throw JsonParseException("Missing field in JSON: " + field.name)
                }
            }
            cls = cls.superclass
        }
        return result
    }
}
