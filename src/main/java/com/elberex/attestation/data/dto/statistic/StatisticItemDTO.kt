package com.elberex.attestation.data.dto.statistic

import com.elberex.core.data.certificates.CertificateDto
import com.elberex.finaltest.data.common.dto.UserResultsDTO
import com.google.gson.annotations.SerializedName

/**
 * The user's statistic of one test or interview as the server sends it. Times are as sent;
 * completed and is_checking are 1 for true.
 */
class StatisticItemDTO(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("completed")
    val completed: Int? = null,
    @SerializedName("user_scores")
    val userScores: Int? = null,
    @SerializedName("current_turn")
    val currentTurn: Int? = null,
    @SerializedName("start_time")
    val startTime: Long? = null,
    @SerializedName("timestamp")
    val timestamp: Long? = null,
    @SerializedName("is_checking")
    val isChecking: Int? = null,
    @SerializedName("certificate")
    val certificate: CertificateDto? = null,
    @SerializedName("complete_date")
    val completeDate: Long? = null,
    @SerializedName("user_results")
    val userResults: List<UserResultsDTO>? = null
)
