/*
 * One user's entry in the statistic body: an id, which is 0 unless given, and answers keyed
 * user_answers.
 */
package com.elberex.attestation.data.response.competencies

import com.elberex.attestation.data.dto.statistic.UserAnswerDTO
import com.google.gson.annotations.SerializedName

class CompetenciesUserResult(
    val id: Int = 0,
    @SerializedName("user_answers")
    val userAnswers: List<UserAnswerDTO>
)
