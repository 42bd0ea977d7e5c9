/*
 * Gson model of one KPI transaction. Comment is the only nullable field, so it may be missing.
 */
package com.elberex.core.screens.kpi.dto

import com.google.gson.annotations.SerializedName

class KpiTransactionDto(
    val id: Int,
    @SerializedName("kpi_id") val kpiId: Int,
    @SerializedName("kpi_name") val kpiName: String,
    val amount: Float,
    val date: Long,
    val comment: String?,
    val unit: String
)
