/*
 * Chooses the concrete WidgetData class for a widget's JSON data payload by checking which keys
 * are present, then has a Gson instance from the supplied function parse the JSON as that class.
 * Arrays are told apart by the keys of their first element, and objects by their own keys. Input
 * that matches nothing becomes an empty WidgetList or an empty WidgetData object rather than an
 * error.
 */
package com.elberex.core.view.results_widget

import com.elberex.core.screens.kpi.dto.KpiInfoDto
import com.elberex.core.screens.kpi.dto.KpiInformation
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class WidgetDataDeserializer(private val gson: () -> Gson) : JsonDeserializer<WidgetData> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): WidgetData {
        return when (json) {
            is JsonArray -> {
                // This stays an empty list when the array is empty, when its first element is not
                // an object, or when that element has none of the three keys.
                var data: WidgetList<out Any> = WidgetList()
                if (json.size() != 0) {
                    val firstElement = json[0]
                    if (firstElement is JsonObject) {
                        when {
                            // Only the first element is checked, and the checks run in this order,
                            // so [{"entity_id":1,"amount":5}] parses as MonthFocusData.
                            firstElement.has("entity_id") -> {
                                data = gson().fromJson(json, object : TypeToken<MonthFocusData>() {}.type)
                            }
                            firstElement.has("amount") -> {
                                data = gson().fromJson(json, object : TypeToken<WidgetList<ResultData>>() {}.type)
                            }
                            // The same "comment" key maps to PersonalData for an array but to
                            // PersonalDataStatus for a single object below.
                            firstElement.has("comment") -> {
                                data = gson().fromJson(json, object : TypeToken<PersonalData>() {}.type)
                            }
                        }
                    }
                }
                data
            }
            is JsonObject -> {
                // The first matching key wins, so an object that has both "users" and "badges"
                // becomes MyTeamData.
                when {
                    json.has("users") -> gson().fromJson(json, MyTeamData::class.java)
                    json.has("badges") -> gson().fromJson(json, RewardData::class.java)
                    json.has("learning_programs") -> gson().fromJson(json, LearningProgramData::class.java)
                    json.has("tests") -> gson().fromJson(json, TestData::class.java)
                    json.has("place") -> gson().fromJson(json, RatingData::class.java)
                    json.has("image") -> gson().fromJson(json, ContinueData::class.java)
                    json.has("discovers") -> gson().fromJson(json, DiscoverData::class.java)
                    json.has("info_string") -> gson().fromJson(json, KpiInformation::class.java)
                    json.has("comment") -> gson().fromJson(json, PersonalDataStatus::class.java)
                    json.has("total_amount") -> gson().fromJson(json, KpiInfoDto::class.java)
                    json.has("favorites") -> gson().fromJson(json, FavoritesData::class.java)
                    json.has("deadline_content") -> gson().fromJson(json, DeadlineContentData::class.java)
                    else -> object : WidgetData {}
                }
            }
            else -> object : WidgetData {}
        }
    }
}
