/*
 * Deserializes AnswerDTO, then reads the raw "answer" field itself: an object becomes imageAnswer
 * and a primitive becomes mcqAnswer as a string.
 */
package com.elberex.core.services

import com.elberex.core.data.common.QuestionImage
import com.elberex.core.data.learn.AnswerDTO
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class AnswerDtoDeserializer(private val gsonProvider: () -> Gson) : JsonDeserializer<AnswerDTO> {
    /**
     * A plain Gson has no adapters registered, so parsing the whole DTO here cannot call back into
     * this deserializer.
     */
    private val simpleGson = Gson()

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): AnswerDTO {
        val dto = simpleGson.fromJson(json, AnswerDTO::class.java)
        json.asJsonObject.let { obj ->
            if (!obj.has("answer")) return@let
            // A missing key, JSON null or array leaves both answer fields as the plain parse set
            // them.
            obj["answer"].let { element ->
                if (element == null || element.isJsonNull) return@let
                if (element.isJsonObject) dto.imageAnswer =
                    gsonProvider.invoke().fromJson(element, QuestionImage::class.java)
                if (element.isJsonPrimitive) dto.mcqAnswer = element.asString
            }
        }
        return dto
    }
}
