/*
 * Holds one statistics record for a competency test: progress counters, percent, timestamps,
 * per-competency results and per-question user results. Snake-case JSON keys are mapped through
 * SerializedName, and the other fields use their Kotlin names as keys.
 */
package com.elberex.attestation.data.dto.competencies

import com.google.gson.annotations.SerializedName

class CompetenciesStatisticDto(
        val id: Int = 0,

        val completed: Int = 0,

        @field:SerializedName("current_turn")
        val currentTurn: Int = 0,

        val percent: Int = 0,

        val timestamp: Long = 0L,

        @field:SerializedName("start_time")
        val startTime: Long = 0L,

        @field:SerializedName("complete_date")
        val completeDate: Long = 0L,

        val competencies: List<CompetenciesStatisticItemDto> = emptyList(),

        @field:SerializedName("user_results")
        val userResults: List<CompetenciesStatisticUserResultsDto> = emptyList()
)
