package com.elberex.attestation.data.response

import com.elberex.finaltest.data.common.dto.UserResultsDTO
import com.google.gson.annotations.SerializedName

/**
 * What the app sends of one test or survey taken: its turn, times and the answers given.
 */
class AttestationSendStatisticBody(
    @SerializedName("current_turn")
    val currentTurn: Int,
    @SerializedName("completed")
    val completed: Int,
    @SerializedName("user_scores")
    val userScores: Int,
    @SerializedName("start_time")
    val startTime: Long,
    @SerializedName("timestamp")
    val timestamp: Long,
    @SerializedName("complete_date")
    val completeDate: Long,
    @SerializedName("user_results")
    val userResults: List<UserResultsDTO>
)
