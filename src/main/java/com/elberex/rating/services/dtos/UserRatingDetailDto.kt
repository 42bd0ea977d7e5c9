/*
 * Gson-mapped user details for a rating profile, including points, avatar file and place.
 */
package com.elberex.rating.services.dtos

import com.elberex.commonresources.data.api.ApiFile
import com.google.gson.annotations.SerializedName

class UserRatingDetailDto(
    val id: Int,
    val name: String,
    val points: Int,
    val avatar: ApiFile,
    @SerializedName("updated_at")
    val updatedAt: Long,
    val place: Int
)
