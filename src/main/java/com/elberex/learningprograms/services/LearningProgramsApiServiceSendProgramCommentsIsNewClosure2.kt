/*
 * Fills a JSON request body with the captured comment ids under the key "comments".
 */
package com.elberex.learningprograms.services

import com.elberex.core.utils.JsonObjectBuilder

internal class LearningProgramsApiServiceSendProgramCommentsIsNewClosure2(private val commentIds: List<Int>) : (JsonObjectBuilder) -> Unit {
    override fun invoke(json: JsonObjectBuilder) {
        json.to("comments", commentIds)
    }
}
