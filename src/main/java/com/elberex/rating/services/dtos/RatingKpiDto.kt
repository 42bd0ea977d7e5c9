/*
 * Gson-mapped KPI record; isAvailable 0 means locked, and date counts only when above 0.
 */
package com.elberex.rating.services.dtos

import com.google.gson.annotations.SerializedName

class RatingKpiDto(
    val id: Int,
    val name: String,
    @SerializedName("rating_points")
    val ratingPoints: Int,
    val date: Long,
    @SerializedName("is_available")
    val isAvailable: Int
)
