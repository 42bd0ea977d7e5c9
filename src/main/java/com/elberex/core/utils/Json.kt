@file:JvmName("Json")

package com.elberex.core.utils

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

/**
 * Fills a request body: `"key" to value` or `to("key", value)`. Lists become arrays, maps and
 * other objects are serialised by Gson. A null value is kept as JSON null unless serializeNulls
 * is false, in which case its key is left out.
 */
class JsonObjectBuilder(private val serializeNulls: Boolean = true) {

    val jsonObject = JsonObject()

    @JvmName("infixTo")
    infix fun String.to(value: Any?) {
        to(this, value)
    }

    fun to(properties: String, value: Any?) {
        if (value == null && !serializeNulls) return
        jsonObject.add(properties, value.toJsonElement())
    }
}

fun json(serializeNulls: Boolean = true, block: JsonObjectBuilder.() -> Unit): JsonObject =
    JsonObjectBuilder(serializeNulls).apply(block).jsonObject

fun jsonArrayOf(vararg elements: Any?): JsonArray = elements.asList().toJsonArray()

fun jsonArrayOf(elements: List<*>): JsonArray = elements.toJsonArray()

fun Iterable<*>.toJsonArray(): JsonArray =
    JsonArray().also { array -> forEach { array.add(it.toJsonElement()) } }

fun Map<String, *>.toJsonObject(): JsonObject =
    JsonObject().also { json -> forEach { (key, value) -> json.add(key, value.toJsonElement()) } }

private val gson = Gson()

private fun Any?.toJsonElement(): JsonElement = when (this) {
    null -> JsonNull.INSTANCE
    is JsonElement -> this
    is String -> JsonPrimitive(this)
    is Number -> JsonPrimitive(this)
    is Boolean -> JsonPrimitive(this)
    is Char -> JsonPrimitive(this)
    is Iterable<*> -> toJsonArray()
    is Array<*> -> asList().toJsonArray()
    else -> gson.toJsonTree(this)
}
