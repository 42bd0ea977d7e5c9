/*
 * Converts a loosely typed settings map into a typed object with Gson. The map is serialized to
 * JSON and then deserialized into a target class, given either as a reified type or as a Class.
 */
package com.elberex.core.module

import com.google.gson.Gson

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ModuleSettingsParser @Inject constructor(val gson: Gson) {

    inline fun <reified T> parse(
        settings: Map<String, Any>
    ): T {
        val json = gson.toJson(settings)
        return gson.fromJson<T>(json, T::class.java)
    }


    fun<T> parse(
        settings: Map<String, Any>,
        cls: Class<T>
    ): T {
        val json = gson.toJson(settings)
        return gson.fromJson<T>(json, cls)
    }
}
