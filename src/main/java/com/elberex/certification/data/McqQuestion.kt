/*
 * A multiple-choice question that records whether several answers may be chosen; the two shorter
 * constructors chain down to the primary one and fill in defaults.
 */
package com.elberex.certification.data

import com.elberex.certification.data.answers.Item

open class McqQuestion(
    id: Int,
    title: String?,
    answers: List<Item>,
    description: String?,
    val isMultipleAnswers: Boolean,
    recommendation: String,
    score: Int?
) : Question<Item>(
    id = id,
    title = title,
    description = description,
    items = answers,
    recommendation = recommendation,
    score = score
) {

    /**
     * Passes a null description to the next constructor, so the chain ends with description null,
     * recommendation empty and score null.
     */
    constructor(
        id: Int,
        title: String?,
        answers: List<Item>,
        multipleAnswers: Boolean
    ) : this(id, title, answers, null, multipleAnswers)

    /**
     * Fills recommendation with an empty string, since the primary constructor's recommendation
     * cannot be null, and sets score to null.
     */
    constructor(
        id: Int,
        title: String?,
        answers: List<Item>,
        description: String?,
        multipleAnswers: Boolean
    ) : this(id, title, answers, description, multipleAnswers, "", null)

}
