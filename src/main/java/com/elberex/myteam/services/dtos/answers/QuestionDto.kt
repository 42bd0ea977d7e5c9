/*
 * A test question with its answers, the user's status and a comment; the companion holds status
 * strings to compare with the status field.
 */
package com.elberex.myteam.services.dtos.answers

import com.elberex.commonresources.data.api.Image

class QuestionDto(
        val id: Int,
        val question: String?,
        val image: Image?,
        val status: String?,
        val order: Int,
        val answers: List<AnswerDto>?,
        val comment: String
) {
    companion object {
        val STATUS_CORRECT = "correct"
        val STATUS_NOT_CORRECT = "not_correct"
        val STATUS_NO_ANSWER = "no_answer"
    }
}
