/*
 * Gson model of the body of the kpi endpoint: the reporting period bounds, the overall totals, the
 * per-KPI entries and the info block.
 */
package com.elberex.core.screens.kpi.dto

import com.google.gson.annotations.SerializedName

class KpiList(
    @SerializedName("kpi_start_date") val startDate: Long,
    @SerializedName("kpi_end_date") val endDate: Long,
    @SerializedName("total_amount") val totalAmount: Float,
    @SerializedName("total_rating_amount") val totalRatingAmount: Int,
    val kpi: List<KpiCategoryDto>,
    val info: KpiInformation
)
