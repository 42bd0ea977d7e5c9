/*
 * Request body for posting a finished test: timestamps and each user's answers, sent under
 * snake_case keys.
 */
package com.elberex.attestation.data.response.competencies

import com.google.gson.annotations.SerializedName

class CompetenciesSendStatisticBody(
    val timestamp: Long,
    @SerializedName("complete_date")
    val completeDate: Long,
    @SerializedName("user_results")
    val result: List<CompetenciesUserResult>
)
