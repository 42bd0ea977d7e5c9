package com.elberex.learningprograms.data.api.response

import com.google.gson.annotations.SerializedName

/**
 * One question section of a test; the pool flag arrives as an Int.
 */
class ProgramMaterialQuestionSectionDto(
    val id: Int?,
    val name: String?,
    val testId: Int?,
    val order: Int?,
    val questionsCount: Int?,
    val maxPoints: Int?,
    @SerializedName("is_pool")
    private val pool: Int?
) {
    fun isPool() = pool
}
