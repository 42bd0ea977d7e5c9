/*
 * Mirrors one feedback record from the API; SerializedName maps snake_case JSON keys such as
 * user_id and created_at onto camelCase properties.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.commonresources.data.api.Image
import com.google.gson.annotations.SerializedName

/**
 * The comment is the only property declared nullable, so a record may arrive without text.
 */
class FeedbackDto(
    val id: Int,
    @SerializedName("learning_program_id")
    val learningProgramId: Int,
    @SerializedName("user_id")
    val userId: Int,
    @SerializedName("user_name")
    val userName: String,
    val mark: Int,
    val status: String,
    val comment: String?,
    val image: Image,
    @SerializedName("created_at")
    val createdAt: Long,
    @SerializedName("updated_at")
    val updatedAt: Long,
)
