/*
 * One question's answer record: the id of each option with the user's mark, a free-text comment,
 * and review fields filled only from a DTO. The constructors build it from UI options, a bare
 * question (all unmarked) or a server DTO. isQuestionAnswered and getQuestionCompletionScore read
 * it back; the score compares each mark with the option's isCorrect.
 */
package com.elberex.finaltest.data.common

import com.elberex.core.utils.StringUtils
import com.elberex.finaltest.data.common.dto.UserResultsDTO
import java.io.Serializable
import java.util.LinkedList

class UserResults: Serializable {

    var userComment: String = ""
    var userAnswers: LinkedList<UserAnswers>
    var status: String= ""
    var adminComment: String = ""
    var scores: Int = 0
    var id: Int

    constructor(id: Int, userComment: String, userAnswers: LinkedList<UserAnswers>) {
        this.id = id
        this.userComment = userComment
        this.userAnswers = userAnswers
    }

    /**
     * Copies each option's id and selection. userComment ends up as the comment of the last option
     * whose comment is non-empty, and stays "" if no option has one.
     */
    constructor(id: Int, userOptionsList: List<McqOptionItem>) {
        this.id = id
        userAnswers = LinkedList()
        for (option in userOptionsList) {
            val userAnswer = UserAnswers()
            userAnswer.id = option.id
            userAnswer.correct = option.userAnswer
            if (!StringUtils.isEmpty(option.comment)) {
                userComment = option.comment ?: ""
            }
            this.userAnswers.add(userAnswer)
        }
    }

    /**
     * Uses the given comment and ignores any comments on the options themselves.
     */
    constructor(id: Int, userComment: String, userOptionsList: List<McqOptionItem>) {
        this.id = id
        this.userComment = userComment
        userAnswers = LinkedList()
        for (option in userOptionsList) {
            val userAnswer = UserAnswers()
            userAnswer.id = option.id
            userAnswer.correct = option.userAnswer
            this.userAnswers.add(userAnswer)
        }
    }

    /**
     * Represents an unanswered question: one unmarked entry per option and an empty comment.
     */
    constructor(question: QuestionCommon) {
        id = question.id
        userAnswers = LinkedList()
        for (option in question.options) {
            val userAnswer = UserAnswers()
            userAnswer.id = option.id
            userAnswer.correct = false
            this.userAnswers.add(userAnswer)
        }
    }

    /**
     * Null answer, status and comment from the DTO become "" so the non-null fields always hold a
     * value.
     */
    constructor(userResultsDTO: UserResultsDTO) {
        this.id = userResultsDTO.id
        this.userComment = userResultsDTO.answer ?: ""
        val userAnswers = LinkedList<UserAnswers>()
        for (answers in userResultsDTO.userAnswers) {
            userAnswers.add(UserAnswers(answers))
        }
        this.status = userResultsDTO.status ?: ""
        this.adminComment = userResultsDTO.comment ?: ""
        this.userAnswers = userAnswers
        scores = userResultsDTO.scores
    }

    /**
     * A question counts as answered when any option is marked or the comment is non-empty, which
     * covers comment-only questions.
     */
    val isQuestionAnswered: Boolean
        get() {
            for (userAnswer in userAnswers) {
                if (userAnswer.correct) {
                    return true
                }
            }
            return !StringUtils.isEmpty(userComment)
        }

    /**
     * For each stored answer, finds options with the same id and returns 0 on the first mismatch
     * between the mark and isCorrect; answers without a matching option are ignored. Options [A
     * correct, B wrong] with marks [A, B] score 0, and marks [A only] score 1. A null question or
     * one with no options scores 0.
     */
    fun getQuestionCompletionScore(question: QuestionCommon?): Int {
        if (question != null && question.options.size != 0) {
            for (userAnswer in userAnswers) {
                question.options.forEach {
                    if (it.id == userAnswer.id) {
                        if (it.isCorrect != userAnswer.correct) {
                            return 0
                        }
                    }
                }
            }
            return 1
        }
        return 0
    }

    companion object {

        /**
         * Converts each DTO in order into a list presized to the input length.
         */
        fun convertUserResultsList(userResultsDTOs: List<UserResultsDTO>): List<UserResults> {
            val result = ArrayList<UserResults>(userResultsDTOs.size)
            userResultsDTOs.mapTo(result) { UserResults(it) }
            return result
        }
    }
}
