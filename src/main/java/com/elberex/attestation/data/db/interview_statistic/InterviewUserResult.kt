/*
 * One question's result inside InterviewStatistic: the question id, a comment and a LinkedList of
 * InterviewUserAnswer. It is built either from session options or from a UserResultsDTO,
 * converting each option to one answer.
 */
package com.elberex.attestation.data.db.interview_statistic

import com.elberex.finaltest.data.common.McqOptionItem
import com.elberex.finaltest.data.common.UserAnswers
import com.elberex.finaltest.data.common.dto.UserResultsDTO
import java.io.Serializable
import java.util.LinkedList

class InterviewUserResult : Serializable {

    var id = 0

    var comment = ""

    var userAnswers: LinkedList<InterviewUserAnswer>? = null

    constructor(id: Int, comment: String, userOptions: List<McqOptionItem>) {
        this.id = id
        this.comment = comment
        userAnswers = LinkedList()
        userOptions.forEach { userOption -> userAnswers?.add(InterviewUserAnswer(userOption)) }
    }

    /**
     * This path never sets comment, so it stays empty; each answer DTO is turned into UserAnswers
     * first.
     */
    constructor(dto: UserResultsDTO) {
        id = dto.id
        userAnswers = LinkedList()
        dto.userAnswers.forEach { userAnswerDTO ->
            userAnswers?.add(
                InterviewUserAnswer(
                    UserAnswers(userAnswerDTO)
                )
            )
        }
    }
}
