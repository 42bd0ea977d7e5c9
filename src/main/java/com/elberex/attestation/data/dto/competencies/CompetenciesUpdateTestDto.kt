/*
 * Describes a test's update state: id, timestamp, an integer is_new value and an updated_at time,
 * with the snake-case keys mapped by SerializedName.
 */
package com.elberex.attestation.data.dto.competencies

import com.google.gson.annotations.SerializedName

class CompetenciesUpdateTestDto(
        val id: Int = 0,
        val timestamp: Long = 0L,
        @field:SerializedName("is_new")
        val isNew: Int = 0,
        @field:SerializedName("updated_at")
        val updatedAt: Long = 0L
)
