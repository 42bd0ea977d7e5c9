package com.elberex.core.data.common.dto

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Test settings as the server sends them (module defaults or a test's custom_settings); a missing
 * key stays null so it does not override the setting it is merged over. Flags are 0/1.
 */
class TestSettingDto(
    @SerializedName("show_result_text")
    val showResultText: Int? = null,
    @SerializedName("test_passed")
    val testPassed: String? = null,
    @SerializedName("test_perfect")
    val testPerfect: String? = null,
    @SerializedName("test_failed")
    val testFailed: String? = null,
    @SerializedName("result_value")
    val resultValue: Int? = null,
    @SerializedName("show_recommendations")
    val showRecommendations: Int? = null,
    @SerializedName("show_answers")
    val showAnswers: Int? = null,
    @SerializedName("allow_see_details")
    val allowSeeDetails: Int? = null,
    @SerializedName("random_questions")
    val randomQuestions: Int? = null,
    @SerializedName("turns_count")
    val turnsCount: Int? = null,
    @SerializedName("percent_good")
    val percentGood: Int? = null,
    @SerializedName("allow_skip_questions")
    val allowSkipQuestions: Int? = null
) : Serializable
