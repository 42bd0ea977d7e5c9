/*
 * Gson deserializer for answer options. It turns a JSON object carrying "origin" into an image
 * option and a JSON string into a text option. Any other element becomes null.
 */
package com.elberex.myteam.services

import com.elberex.commonresources.data.api.Image
import com.elberex.myteam.services.dtos.answers.ImageOption
import com.elberex.myteam.services.dtos.answers.Option
import com.elberex.myteam.services.dtos.answers.StringOption
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.lang.reflect.Type

/**
 * Класс для десериализации вариантов ответа.
 * @param gsonProvider функция, для получения [Gson] объекта
 */
class AnswerDeserializer(
    private val gsonProvider: () -> Gson
) : JsonDeserializer<Option> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Option? {
        // Objects are parsed as Image through a Gson from gsonProvider, fetched on each call, and
        // not through the passed context; numbers, booleans, arrays and objects without "origin"
        // fall to null.
        return when {
            json is JsonObject && json.has("origin") ->
                ImageOption(gsonProvider().fromJson(json, Image::class.java))
            json is JsonPrimitive && json.isString ->
                StringOption(json.asString)
            else -> null
        }
    }
}
