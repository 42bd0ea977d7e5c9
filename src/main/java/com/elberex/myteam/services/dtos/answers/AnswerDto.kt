/*
 * Gson-parsed test answer; the raw user_answer integer counts as chosen only when it equals 1.
 */
package com.elberex.myteam.services.dtos.answers

import com.google.gson.annotations.SerializedName

class AnswerDto(
        val id: Int,
        val answer: Option,
        @SerializedName("user_answer")
        private val userAnswer: Int
) {
    val isUserAnswer
        get() = userAnswer == 1
}
