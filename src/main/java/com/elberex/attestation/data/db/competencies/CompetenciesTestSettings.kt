package com.elberex.attestation.data.db.competencies

import com.elberex.core.data.attestation.CompetenciesTestSettingsDto
import java.io.Serializable

/**
 * Settings of a competency test: the result text and when it shows, how the result is shown
 * (resultValue), whether details may be opened, how correct answers are shown (0 visible,
 * 1 hidden, 3 only failed) and whether recommendations show.
 */
class CompetenciesTestSettings(
    val showResultText: Boolean,
    val testPassed: String?,
    val resultValue: Int,
    val allowSeeDetails: Boolean,
    val showCorrectAnswersSetting: Int,
    val showRecommendations: Boolean
) : Serializable {

    constructor(dto: CompetenciesTestSettingsDto) : this(
        dto.showResultText == 1,
        dto.testPassed,
        dto.resultValue,
        dto.allowSeeDetails == 1,
        dto.showCorrectAnswers,
        dto.showRecommendations == 1
    )

    /**
     * Takes the other settings, keeping this result text where the other has none; a test without
     * settings of its own keeps these.
     */
    fun merge(other: CompetenciesTestSettings?): CompetenciesTestSettings = if (other == null) this else CompetenciesTestSettings(
        other.showResultText,
        other.testPassed?.takeIf { it.isNotEmpty() } ?: testPassed,
        other.resultValue,
        other.allowSeeDetails,
        other.showCorrectAnswersSetting,
        other.showRecommendations
    )
}
