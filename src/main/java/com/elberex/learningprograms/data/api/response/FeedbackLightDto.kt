package com.elberex.learningprograms.data.api.response

/**
 * A review as the app sends it: the mark and comment of one user for one program.
 */
class FeedbackLightDto(
    val moduleId: Int,
    val programId: Int,
    val userId: Int,
    val mark: Int,
    val comment: String
)
