/*
 * Serializable result for one question, mapped to JSON through Gson field names: a text answer or
 * comment plus one 0/1 entry per option. Four constructors build it from a ready answer list, from
 * option items with or without a comment, or from a question with every option set to 0.
 */
package com.elberex.finaltest.data.common.dto

import com.elberex.finaltest.data.common.McqOptionItem
import com.elberex.finaltest.data.common.QuestionCommon
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.LinkedList

class UserResultsDTO : Serializable {
    companion object {
        const val STATUS_SUCCESS = "success"
        const val STATUS_FAILED = "fail"
    }

    /**
     * Falls back to userComment, then to an empty string, when rawAnswer is null or empty; e.g.
     * rawAnswer "" with userComment "ok" gives "ok".
     */
    val answer: String?
        get() {
            return if (rawAnswer.isNullOrEmpty()) userComment ?: "" else rawAnswer
        }

    @SerializedName("answer")
    private val rawAnswer: String?

    val comment: String? = null
    val status: String? = null

    val scores = 0

    @SerializedName("user_comment")
    var userComment: String? = ""

    @SerializedName("user_answers")
    var userAnswers: LinkedList<UserAnswersDTO> = LinkedList()

    var id = 0

    /**
     * Keeps the given list itself, not a copy, and stores the comment as both the raw answer and
     * the user comment.
     */
    constructor(id: Int, comment: String?, questionOptions: LinkedList<UserAnswersDTO>) {
        this.id = id
        userComment = comment
        rawAnswer = comment
        this.userAnswers = questionOptions
    }

    /**
     * Copies each option id in list order and turns its userAnswer flag into 1 or 0; rawAnswer
     * stays null, so answer returns the comment.
     */
    constructor(id: Int, comment: String, questionOptions: List<McqOptionItem>) {
        this.id = id
        userComment = comment
        rawAnswer = null
        userAnswers = LinkedList()
        for (item in questionOptions) {
            val ansDto = UserAnswersDTO()
            ansDto.id = item.id
            ansDto.correct = if (item.userAnswer) 1 else 0
            userAnswers.add(ansDto)
        }
    }

    /**
     * Same as the previous constructor but without a comment, so userComment keeps its empty
     * default and answer is "".
     */
    constructor(id: Int, questionOptions: List<McqOptionItem>) {
        this.id = id
        rawAnswer = null
        userAnswers = LinkedList()
        for (item in questionOptions) {
            val ansDto = UserAnswersDTO()
            ansDto.id = item.id
            ansDto.correct = if (item.userAnswer) 1 else 0
            userAnswers.add(ansDto)
        }
    }

    /**
     * Adds one entry per question option, each marked 0.
     */
    constructor(question: QuestionCommon) {
        id = question.id
        rawAnswer = null
        userAnswers = LinkedList()
        for (option in question.options) {
            val ansDto = UserAnswersDTO()
            ansDto.id = option.id
            ansDto.correct = 0
            userAnswers.add(ansDto)
        }
    }
}
