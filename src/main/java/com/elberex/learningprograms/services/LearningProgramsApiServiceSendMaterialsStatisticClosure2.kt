/*
 * Fills a JSON request body with the captured list of Gson JsonObject entries under "materials",
 * with no further conversion here.
 */
package com.elberex.learningprograms.services

import com.elberex.core.utils.JsonObjectBuilder
import com.google.gson.JsonObject

internal class LearningProgramsApiServiceSendMaterialsStatisticClosure2(private val materials: List<JsonObject>) : (JsonObjectBuilder) -> Unit {
    override fun invoke(json: JsonObjectBuilder) {
        json.to("materials", materials)
    }
}
