/*
 * A grid multiple-choice question; it uses the short base constructor, so description and
 * recommendation become empty strings and score is null.
 */
package com.elberex.certification.data

import com.elberex.certification.data.answers.Item

class GridMcqQuestion(
    id: Int,
    title: String?,
    answers: List<Item>,
    val isMultipleAnswers: Boolean
) : Question<Item>(
    id = id,
    title = title,
    items = answers
)
