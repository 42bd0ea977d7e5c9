/*
 * Fills a JSON comment body with "text" always and "parent_id" only when parentId is non-null, so
 * a comment without a parent omits the key.
 */
package com.elberex.learningprograms.services

import com.elberex.core.utils.JsonObjectBuilder

internal class LearningProgramsApiServiceSendProgramCommentClosure2(private val message: String, private val parentId: Int?) : (JsonObjectBuilder) -> Unit {
    override fun invoke(json: JsonObjectBuilder) {
        json.to("text", message)
        if (parentId != null) {
            json.to("parent_id", parentId)
        }
    }
}
