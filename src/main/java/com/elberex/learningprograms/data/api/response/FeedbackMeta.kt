/*
 * Summarizes feedback as a count, an average and an allocation list, with userHasFeedback read
 * from user_has_feedback as an Int rather than a Boolean.
 */
package com.elberex.learningprograms.data.api.response

import com.google.gson.annotations.SerializedName

class FeedbackMeta(
    val count: Int,
    val average: Float,
    @SerializedName("user_has_feedback")
    val userHasFeedback: Int,
    val allocation: List<Allocation>
)
