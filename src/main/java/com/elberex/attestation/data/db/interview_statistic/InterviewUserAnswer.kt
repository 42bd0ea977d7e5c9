/*
 * Holds one option of a result, copying its id and a boolean flag from either UserAnswers or an
 * McqOptionItem.
 */
package com.elberex.attestation.data.db.interview_statistic

import com.elberex.finaltest.data.common.McqOptionItem
import com.elberex.finaltest.data.common.UserAnswers
import java.io.Serializable

class InterviewUserAnswer : Serializable {

    var id = 0

    var correct = false

    constructor(answers: UserAnswers) {
        id = answers.id
        correct = answers.correct
    }

    constructor(userOption: McqOptionItem) {
        id = userOption.id
        // Takes the option's userAnswer flag, the same flag isQuestionAnswered reads as
        // "selected".
        correct = userOption.userAnswer
    }
}
