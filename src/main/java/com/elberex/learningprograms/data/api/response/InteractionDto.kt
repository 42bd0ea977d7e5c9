package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.learn.AnswerDTO
import com.google.gson.annotations.SerializedName

/**
 * One interaction placed on a video material (mcq, drag&drop, video, select-image); timestamp is
 * where it appears in the video. The required flag arrives as an Int.
 */
class InteractionDto(
    val id: Int?,
    val name: String?,
    val type: String?,
    val video: VideoDto?,
    val timestamp: Long?,
    @SerializedName("is_required")
    private val required: Int?,
    val duration: Int?,
    val allowRandomizeAnswers: Int?,
    val options: List<AnswerDTO>?
) {
    fun isRequired() = required
}
