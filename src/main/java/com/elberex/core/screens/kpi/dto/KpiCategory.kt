/*
 * Gson model of one KPI inside KpiInformation, mapping snake_case JSON keys to Kotlin names.
 */
package com.elberex.core.screens.kpi.dto

import com.google.gson.annotations.SerializedName

class KpiCategory(
    val id: Int,
    val name: String,
    @SerializedName("total_amount") val totalAmount: Float,
    @SerializedName("rating_conditions") val ratingConditions: String?,
    val unit: String
)
