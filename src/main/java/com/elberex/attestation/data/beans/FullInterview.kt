/*
 * Wraps an Interview together with its loaded questions and decides whether the wrapper is usable
 * and whether every question has been answered. The init block copies the header fields from the
 * source interview, so the wrapper can stand in for that Interview. The question list can be null,
 * and both lookups handle that case.
 */
package com.elberex.attestation.data.beans

import com.elberex.attestation.data.db.interviews.Interview
import com.elberex.attestation.data.db.interviews.InterviewQuestion
import com.elberex.core.utils.StringUtils
import com.elberex.finaltest.data.common.McqOptionItem

class FullInterview(interview: Interview, var questions: List<InterviewQuestion>?) : Interview() {
    init {
        this.id = interview.id
        this.description = interview.description
        this.isNew = interview.isNew
        this.level = interview.level
        this.name = interview.name
        this.order = interview.order
        this.questionCount = interview.questionCount
        this.updatedAt = interview.updatedAt
    }

    fun isValid(): Boolean {
        // Elvis binds before the comparison, so this reads (size ?: 0) > 0, and an empty list is
        // invalid too.
        return questions != null && questions?.size ?: 0 > 0
    }

    fun getQuestionById(questionId: Int): InterviewQuestion? {
        return questions?.firstOrNull { it.id == questionId }
    }

    /**
     * Counts each answers entry with at least one option the user picked, then adds commented
     * questions. The total is compared with questionCount rather than with questions.size.
     */
    fun isAllQuestionAnswered(answers: Map<Int, List<McqOptionItem>>, comments: Map<Int, String>): Boolean {
        var answersCount = 0
        for ((_, value) in answers) {
            if (value.any { it.userAnswer }) {
                answersCount++
            }
        }
        // a question without chosen options still counts when it has a non-empty comment
        comments.forEach { (key, value) ->
            if (!answers.containsKey(key) && !StringUtils.isEmpty(value))
                answersCount++
        }
        return answersCount == this.questionCount
    }
}
