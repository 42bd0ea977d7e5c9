/*
 * Gson model of one KPI entry in the summary list, with its total, latest change and their units.
 * SerializedName maps each snake_case key.
 */
package com.elberex.core.screens.kpi.dto

import com.google.gson.annotations.SerializedName

class KpiCategoryDto(
    val id: Int,
    val name: String,
    @SerializedName("total_amount") val totalAmount: Float,
    val order: Int,
    @SerializedName("last_amount") val lastAmount: Float,
    @SerializedName("last_update") val lastUpdate: Long,
    @SerializedName("total_amount_unit") val totalAmountUnit: String,
    @SerializedName("last_amount_unit") val lastAmountUnit: String,
    @SerializedName("rating_conditions") val ratingConditions: String?,
    @SerializedName("is_rating") val isRating: Int,
    @SerializedName("total_rating_amount") val totalRatingAmount: Int
)
