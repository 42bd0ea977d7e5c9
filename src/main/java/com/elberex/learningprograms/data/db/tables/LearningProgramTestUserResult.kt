/*
 * Holds a user's answer to a test question, built from a ProgramMaterialTestUserResultDto by
 * normalizing the status word and keeping only the selected answer keys.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.learningprograms.data.api.response.ProgramMaterialTestUserResultDto

import java.io.Serializable

class LearningProgramTestUserResult(
        val id: Int,
        val userAnswers: List<Int>,
        val answer: String?,
        val status: String,
        val comment: String,
        var scores: Int
): Serializable {

    constructor(dto: ProgramMaterialTestUserResultDto) : this(
            id = dto.id,
            userAnswers = userAnswers(dto.userAnswers),
            answer = dto.answer,
            status = status(dto.status),
            comment = dto.comment ?: "",
            scores = dto.scores ?: 0
    )

    /**
     * True when the answer is being checked, has finished either way, or has any selected option
     * or text.
     */
    fun isQuestionAnswered(): Boolean {
        return status == "checking"
                || status == "completed"
                || status == "failure"
                || userAnswers.isNotEmpty()
                || !answer.isNullOrEmpty()
    }

    companion object {
        /**
         * Maps "success" to "completed" and "fail" to "failure", keeps "checking", and turns null
         * or anything else into "none".
         */
        private fun status(status: String?): String {
            return when (status) {
                "success" -> "completed"
                "fail" -> "failure"
                else -> {
                    when (status) {
                        null -> "none"
                        "checking" -> status
                        else -> "none"
                    }
                }
            }
        }

        /**
         * Keeps the keys whose value is 1, so {3=1, 5=0, 7=1} gives [3, 7]; a null map gives an
         * empty list.
         */
        private fun userAnswers(userAnswers: Map<Int, Int>?): List<Int> =
                userAnswers?.filterValues { it == 1 }?.keys?.toList() ?: emptyList()
    }
}
