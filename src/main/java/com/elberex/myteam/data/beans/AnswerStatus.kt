package com.elberex.myteam.data.beans

/**
 * How an employee answered a question.
 */
enum class AnswerStatus {
    NO_ANSWER,
    NOT_CORRECT,
    CORRECT
}
