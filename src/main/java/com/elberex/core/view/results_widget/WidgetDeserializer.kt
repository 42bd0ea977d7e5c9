/*
 * Reshapes the raw widget JSON in place before Gson maps it to WidgetRaw. For the "favorites" and
 * "entities_with_passing_date" types, an array under "data" is wrapped in an object under the key
 * that WidgetDataDeserializer matches for FavoritesData or DeadlineContentData.
 */
package com.elberex.core.view.results_widget

import com.elberex.core.utils.json
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

class WidgetDeserializer(private val gson: () -> Gson) : JsonDeserializer<Widget> {

    override fun deserialize(
        jsonElement: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Widget {
        val jsonObject = jsonElement.asJsonObject
        if (jsonObject.get("type").asString == "favorites") {
            moveToData(jsonObject, "favorites")
        } else if (jsonObject.get("type").asString == "entities_with_passing_date") {
            moveToData(jsonObject, "deadline_content")
        }
        return gson().fromJson(jsonObject, WidgetRaw::class.java)
    }

    // Wraps an array "data" into an object keyed by the given name.
    private fun moveToData(jsonObject: JsonObject, name: String) {
        val element = jsonObject.get("data")
        val copy = element.deepCopy()

        // Data that is not an array is left as it is. For example,
        // {"type":"favorites","data":[1,2]} becomes
        // {"type":"favorites","data":{"favorites":[1,2]}}.
        if (element.isJsonArray) {
            jsonObject.remove("data")
            jsonObject.add("data", json {
                to(name, copy)
            })
        }
    }
}
