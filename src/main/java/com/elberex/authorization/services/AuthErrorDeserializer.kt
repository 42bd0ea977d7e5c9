/*
 * Deserializes ErrorBean responses in two passes. A plain Gson first maps the whole JSON, and then
 * the optional "log" field is read again into a concrete type chosen by which keys it holds. A log
 * object becomes a LoginError, PasswordRequestError or AccessLogError, or else a one-element
 * errorLog list of the bean's first generic argument type. A log array whose first element has
 * "message" or "messages" becomes a list of string-keyed maps.
 */
package com.elberex.authorization.services

import com.elberex.authorization.beans.requests.LoginError
import com.elberex.core.data.api.ErrorBean
import com.elberex.core.data.api.PasswordRequestError
import com.elberex.core.module.accesscode.api.AccessLogError
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

@Suppress("UNCHECKED_CAST")
class AuthErrorDeserializer : JsonDeserializer<ErrorBean<Any>> {

    private val gson = Gson()

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ErrorBean<Any> {
        return gson.fromJson<ErrorBean<Any>>(json, typeOfT)?.also { errorBean ->
            val jsonObject = json.asJsonObject
            if (jsonObject.has("log")) {
                val logElement = jsonObject.get("log")

                when {
                    logElement is JsonObject -> {
                        when {
                            // Branch order decides the type. For example, an object with
                            // expires_in and password_validation_result but no attempts matches
                            // this first branch and becomes a LoginError, not a
                            // PasswordRequestError.
                            logElement.has("expires_in") && !logElement.has("attempts")
                            -> errorBean.log = gson.fromJson(logElement, LoginError::class.java)
                            logElement.has("password_validation_result")
                            -> errorBean.log = gson.fromJson(logElement, PasswordRequestError::class.java)
                            logElement.has("expires_in") && (logElement.has("attempts"))
                            -> errorBean.log = gson.fromJson(logElement, AccessLogError::class.java)
                            else -> {
                                // For a type such as ErrorBean<Foo>, the log object is parsed as
                                // Foo and wrapped in a one-element list.
                                errorBean.errorLog = listOf(gson.fromJson(logElement,
                                    (typeOfT as? ParameterizedType)?.actualTypeArguments?.firstOrNull()))
                            }

                        }
                    }
                    logElement is JsonArray -> {
                        logElement.size()
                        // Only the first element decides the format. If it is an object with
                        // "message" or "messages", the whole array is parsed as List<Map<String,
                        // Any>>; otherwise log keeps whatever the first pass set.
                        logElement.firstOrNull()?.let {
                            (it as? JsonObject)?.also {
                                if (it.has("messages") || it.has("message")) {
                                    val type = object : TypeToken<List<Map<String, Any>>>() {}.type
                                    errorBean.log = gson.fromJson(logElement, type)
                                }
                                errorBean
                            }
                        }
                    }
                }
            }
        } as ErrorBean<Any>
    }
}
