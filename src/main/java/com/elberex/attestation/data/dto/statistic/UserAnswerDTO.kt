package com.elberex.attestation.data.dto.statistic

import com.google.gson.annotations.SerializedName

/**
 * One option of a question result as the server sends and takes it: its id and 1 when picked.
 */
class UserAnswerDTO(
    @SerializedName("id")
    val id: Int?,
    @SerializedName("correct")
    val correct: Int?
)
