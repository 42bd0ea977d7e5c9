/*
 * Fills a JSON request body with the captured integer list under the key "materials".
 */
package com.elberex.learningprograms.services

import com.elberex.core.utils.JsonObjectBuilder

internal class LearningProgramsApiServiceSendIsCheckedClosure2(private val items: List<Int>) : (JsonObjectBuilder) -> Unit {
    override fun invoke(json: JsonObjectBuilder) {
        json.to("materials", items)
    }
}
