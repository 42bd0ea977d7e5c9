/*
 * Holds the display options of one competencies test, each mapped from a snake_case JSON key and
 * mostly kept as an int flag.
 */
package com.elberex.core.data.attestation

import com.google.gson.annotations.SerializedName

/**
 * Defaults differ by field: the best, worst and recommendation flags start at 1, the other flags
 * at 0, and testPassed at null.
 */
class CompetenciesTestSettingsDto(

        @SerializedName("show_result_text")
        var showResultText: Int = 0,

        @SerializedName("test_passed")
        var testPassed: String? = null,

        @SerializedName("result_value")
        var resultValue: Int = 0,

        @SerializedName("show_correct_answers")
        var showCorrectAnswers: Int = 0,

        @SerializedName("allow_see_details")
        var allowSeeDetails: Int = 0,

        @SerializedName("show_best_competencies")
        var showBestCompetesies: Int = 1,

        @SerializedName("show_worst_competencies")
        var showWorstCompetencies: Int = 1,

        @SerializedName("show_recommendations")
        var showRecommendations: Int = 1
)
