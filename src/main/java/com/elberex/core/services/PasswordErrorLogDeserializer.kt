/*
 * Turns an error JSON object into an ErrorBean, and when its log object carries
 * password_validation_result, replaces log with a PasswordRequestError parsed from that object.
 */
package com.elberex.core.services

import com.elberex.core.data.api.ErrorBean
import com.elberex.core.data.api.PasswordRequestError
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import java.lang.reflect.Type

class PasswordErrorLogDeserializer: JsonDeserializer<ErrorBean<Any>> {

    private val gson = Gson()

    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ErrorBean<Any> {
        // Parsed with a private default Gson rather than the context, so adapters registered on
        // the calling Gson, this one included, are not applied here.
        val errorBean = gson.fromJson<Any>(json, typeOfT) as ErrorBean<Any>
        val jsonObject = json.asJsonObject
        if (jsonObject.has("log")) {
            val log = jsonObject["log"]
            if (log is JsonObject && log.has("password_validation_result")) {
                errorBean.log = gson.fromJson(log, PasswordRequestError::class.java)
            }
        }
        return errorBean
    }

}
