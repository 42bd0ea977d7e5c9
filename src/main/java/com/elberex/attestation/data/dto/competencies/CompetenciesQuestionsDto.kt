/*
 * Holds one competency test question as read through Gson: its text, optional image, answer
 * options and a type string that is compared against the two companion constants. Unlike the other
 * fields, allowRandomizeAnswers has no SerializedName and no default.
 */
package com.elberex.attestation.data.dto.competencies

import com.elberex.core.data.common.QuestionImage
import com.elberex.core.services.synchronization.synchronizer.validation.Values
import com.google.gson.annotations.SerializedName

class CompetenciesQuestionsDto(
        @field:SerializedName("id")
        val id: Int = Values.DEFAULT_INT,

        @field:SerializedName("image")
        val image: QuestionImage? = null,

        @field:SerializedName("question")
        val question: String = "",

        @field:SerializedName("options")
        val options: List<CompetenciesStatisticUserAnswerDto> = arrayListOf(),

        @field:SerializedName("type")
        val type: String = "",

        val allowRandomizeAnswers: Int?
) {
    /**
     * These are plain vals rather than const, so Java code reaches them through Companion getters.
     */
    companion object {
        val TYPE_MCQ = "mcq"
        val TYPE_IMAGE = "select-image"
    }
}
