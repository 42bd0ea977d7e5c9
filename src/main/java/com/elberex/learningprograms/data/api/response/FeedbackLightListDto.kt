/*
 * Wraps a list of FeedbackLightDto entries under the feedbackList name.
 */
package com.elberex.learningprograms.data.api.response

class FeedbackLightListDto(
    val feedbackList: List<FeedbackLightDto>
)
