/*
 * Custom Gson deserializer that parses an ErrorBean using its declared type argument, then
 * rebuilds errorLog from the raw log field. This lets a single log object and an array of log
 * objects both end up as a list.
 */
package com.elberex.core.data.api

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class ErrorBeanDeserializer : JsonDeserializer<ErrorBean<*>> {

    private val gson = Gson()

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): ErrorBean<*> {
        // For ErrorBean<Foo>, type is Foo, and every nested parse below uses it.
        val type = (typeOfT as? ParameterizedType)?.actualTypeArguments?.firstOrNull()
        // A separate Gson instance does the parsing, so this deserializer is not invoked again on
        // the same JSON.
        val errorBean: ErrorBean<Any> = gson.fromJson(json, TypeToken.getParameterized(ErrorBean::class.java, type).type)

        // "log" may come either as a single object or as an array of objects
        val jsonObject = json.asJsonObject
        if (jsonObject.has("log")) {
            val errorLog = jsonObject.get("log")
            if (!errorLog.isJsonNull){
                if (errorLog is JsonArray){
                    // An array of n log objects becomes an n-element list of the type argument.
                    errorBean.errorLog = gson.fromJson<List<Any>>(errorLog, TypeToken.getParameterized(List::class.java, type).type)
                } else if (errorLog != null){
                    // A single object becomes a one-element list, so the log getter returns it.
                    val log = gson.fromJson<Any>(errorLog, type)
                    errorBean.errorLog = listOf(log)
                } else{
                    errorBean.errorLog = gson.fromJson<List<Any>>(errorLog as JsonElement?, object : TypeToken<List<Any>>() {}.type)
                }
            }
        }

        return errorBean
    }
}
