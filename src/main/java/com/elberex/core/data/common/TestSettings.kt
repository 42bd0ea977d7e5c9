package com.elberex.core.data.common

import com.elberex.core.data.common.dto.TestSettingDto
import java.io.Serializable

/**
 * Settings a test is taken and shown with. resultValue: 1 percent, 2 points, 3 nothing;
 * showCorrectAnswersSetting: 1 never, 3 only for failed questions, else always. source holds the
 * server values these were built from (null for built-in defaults); merge lays them over other
 * settings.
 */
class TestSettings(
    val showResultText: Boolean,
    val testPassed: String,
    val testPerfect: String,
    val testFailed: String,
    val resultValue: Int,
    val showRecommendations: Boolean,
    val showCorrectAnswersSetting: Int,
    val allowSeeDetails: Boolean,
    val randomQuestions: Boolean,
    val turnsCount: Int,
    val percentGood: Int,
    val allowSkipQuestions: Boolean,
    val source: TestSettingDto?
) : Serializable {

    /**
     * Settings from server values alone; a missing value reads as off, empty or 0.
     */
    constructor(dto: TestSettingDto) : this(
        dto.showResultText == 1,
        dto.testPassed ?: "",
        dto.testPerfect ?: "",
        dto.testFailed ?: "",
        dto.resultValue ?: 0,
        dto.showRecommendations == 1,
        dto.showAnswers ?: 0,
        dto.allowSeeDetails == 1,
        dto.randomQuestions == 1,
        dto.turnsCount ?: 0,
        dto.percentGood ?: 0,
        dto.allowSkipQuestions == 1,
        dto
    )

    /**
     * These settings with every value that other's server values carry put over them. Null keeps
     * these; settings without server values replace these whole.
     */
    fun merge(other: TestSettings?): TestSettings {
        other ?: return this
        val dto = other.source ?: return other
        return TestSettings(
            dto.showResultText?.let { it == 1 } ?: showResultText,
            dto.testPassed ?: testPassed,
            dto.testPerfect ?: testPerfect,
            dto.testFailed ?: testFailed,
            dto.resultValue ?: resultValue,
            dto.showRecommendations?.let { it == 1 } ?: showRecommendations,
            dto.showAnswers ?: showCorrectAnswersSetting,
            dto.allowSeeDetails?.let { it == 1 } ?: allowSeeDetails,
            dto.randomQuestions?.let { it == 1 } ?: randomQuestions,
            dto.turnsCount ?: turnsCount,
            dto.percentGood ?: percentGood,
            dto.allowSkipQuestions?.let { it == 1 } ?: allowSkipQuestions,
            dto
        )
    }
}
