package com.elberex.attestation.data.response

import com.elberex.attestation.data.dto.statistic.StatisticItemDTO
import com.google.gson.annotations.SerializedName

/**
 * The user's statistics of every test or survey: {"statistics": [...]}.
 */
class AttestationStatisticResponse(
    @SerializedName("statistics")
    val statistics: List<StatisticItemDTO>? = null
)
