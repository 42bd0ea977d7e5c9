/*
 * Gson-mapped entry of a rating list: user id, name, points, image, update time and order.
 */
package com.elberex.rating.services.dtos

import com.elberex.commonresources.data.api.Image
import com.google.gson.annotations.SerializedName

class RatingDto(
    val id: Int,
    val name: String,
    val points: Int,
    val image: Image?,
    @SerializedName("updated_at")
    val updatedAt: Long,
    val order: Int
)
