package com.elberex.core.data.api

import com.google.gson.annotations.SerializedName

/**
 * Id of an entity with the time it last changed on the server, compared against the local copy.
 */
class UpdatedAtDto(
    val id: Int,
    @field:SerializedName("updated_at")
    val updatedAt: Long
)
