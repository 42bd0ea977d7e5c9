/*
 * Parses a feedback list response; SerializedName maps the feedback_list and feedback_meta keys,
 * while meta is read under its own name.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.Meta
import com.google.gson.annotations.SerializedName

class FeedbackListResponse(

    @SerializedName("feedback_list")
    val feedbackList: List<FeedbackDto>,


    @SerializedName("feedback_meta")
    val feedbackMeta: FeedbackMeta,

    val meta: Meta
)
