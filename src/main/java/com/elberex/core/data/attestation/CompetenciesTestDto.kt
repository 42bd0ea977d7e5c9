/*
 * Holds one competencies test as read from server JSON, with snake_case keys mapped to camelCase
 * properties by SerializedName, and its custom_settings nested as a CompetenciesTestSettingsDto.
 */
package com.elberex.core.data.attestation

import com.google.gson.annotations.SerializedName

/**
 * Constructor defaults give zero or null for omitted arguments; isFavorite has no default and no
 * SerializedName, so Gson matches it by its own name.
 */
class CompetenciesTestDto(
        val id: Int = 0,
        val name: String? = null,
        val description: String? = null,
        val order: Int = 0,
        @SerializedName("turns_count") val turnsCount: Int = 0,
        @SerializedName("time_limit") val timeLimit: Int = 0,
        @SerializedName("is_new") val isNew: Int = 0,
        @SerializedName("updated_at") val updayedAt: Long = 0,
        @SerializedName("complete_date") val completeDate: Long = 0,
        @SerializedName("current_turn") val currentTurn: Int = 0,
        @SerializedName("count_questions") val countQuestions: Int = 0,
        @SerializedName("custom_settings") val customSettings: CompetenciesTestSettingsDto? = null,
        val isFavorite: Int?

)
