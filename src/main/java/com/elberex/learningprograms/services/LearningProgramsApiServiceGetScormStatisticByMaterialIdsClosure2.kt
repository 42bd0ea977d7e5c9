/*
 * Fills a JSON request body with the captured integer ids, placed under "ids" as an array built by
 * jsonArrayOf.
 */
package com.elberex.learningprograms.services

import com.elberex.core.utils.JsonObjectBuilder
import com.elberex.core.utils.jsonArrayOf

internal class LearningProgramsApiServiceGetScormStatisticByMaterialIdsClosure2(private val ids: List<Int>) : (JsonObjectBuilder) -> Unit {
    override fun invoke(json: JsonObjectBuilder) {
        json.to("ids", jsonArrayOf(ids))
    }
}
