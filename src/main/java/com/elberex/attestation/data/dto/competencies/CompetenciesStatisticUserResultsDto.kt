/*
 * Gives the result for one question: its text, recommendation, type and the user's answers. Only
 * userAnswers has no default, so Kotlin callers must always supply it.
 */
package com.elberex.attestation.data.dto.competencies

import com.google.gson.annotations.SerializedName

class CompetenciesStatisticUserResultsDto(
        val id: Int = 0,
        val question: String? = null,
        val recommendation: String? = null,
        val type: String? = null,
        @field:SerializedName("user_answers")
        val userAnswers: List<CompetenciesStatisticUserAnswerDto>
)
