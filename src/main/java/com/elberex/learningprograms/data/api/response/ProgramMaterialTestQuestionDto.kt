/*
 * Holds one test question from the API. Every field except isRequired and options is nullable.
 * testId is a var and can be reassigned after parsing.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.learn.AnswerDTO

class ProgramMaterialTestQuestionDto(
    val id: Int?,
    var testId: Int?,
    val order: Int?,
    val name: String?,
    val isRequired: Int,
    val questionType: String?,
    val image: Image?,
    val options: List<AnswerDTO>,
    val score: Int?,
    val sectionId: Int?,
    val recommendation: String?,
    val allowRandomizeAnswers: Int?
) {
    /**
     * These are the values questionType can be checked against. Any other string matches none of
     * them.
     */
    companion object {
        const val TYPE_OPEN_QUESTION = "open-question"
        const val TYPE_MCQ = "mcq"
        const val TYPE_SELECT_IMAGE = "select-image"
    }
}
