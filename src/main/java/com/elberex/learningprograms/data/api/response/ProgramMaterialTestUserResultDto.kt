package com.elberex.learningprograms.data.api.response

/**
 * The user's result for one test question; userAnswers maps an option id to 1 when chosen.
 */
class ProgramMaterialTestUserResultDto(
    val id: Int,
    val userAnswers: Map<Int, Int>?,
    val answer: String?,
    val status: String?,
    val comment: String?,
    val scores: Int?
)
