package com.elberex.learningprograms.data.api.response

import com.google.gson.annotations.SerializedName

/**
 * A review as the app sends it: the mark and comment of one user for one program. The request
 * body is built with plain Gson, so the snake_case keys are named here.
 */
class FeedbackLightDto(
    @SerializedName("module_id")
    val moduleId: Int,
    @SerializedName("learning_program_id")
    val programId: Int,
    @SerializedName("user_id")
    val userId: Int,
    val mark: Int,
    val comment: String
)
