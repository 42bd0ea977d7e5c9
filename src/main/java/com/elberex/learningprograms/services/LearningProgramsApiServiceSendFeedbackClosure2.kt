/*
 * Fills a JSON request body with the captured FeedbackLightDto list under "feedback_list", handing
 * the list straight to the builder.
 */
package com.elberex.learningprograms.services

import com.elberex.core.utils.JsonObjectBuilder
import com.elberex.learningprograms.data.api.response.FeedbackLightDto

internal class LearningProgramsApiServiceSendFeedbackClosure2(private val feedback: List<FeedbackLightDto>) : (JsonObjectBuilder) -> Unit {
    override fun invoke(json: JsonObjectBuilder) {
        json.to("feedback_list", feedback)
    }
}
