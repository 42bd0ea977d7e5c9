/*
 * A free-text answer option that also keeps a selection flag and an admin comment; correctness
 * looks at the raw text, while the answered check trims it and requires the option to be expanded.
 */
package com.elberex.certification.data.answers

import com.elberex.core.utils.StringUtils

class CommentAnswer(
    val id: Int,
    val title: String?,
    val hint: String?,
    val isExpanded: Boolean = false,
    var userAnswer: String? = null,
    var adminComment: String? = null,
    val isCorrectAnswer: Boolean = false,
) : ToggleAnswer {

    /**
     * Separate from userAnswer; only setSelected changes it.
     */
    private var isSelected: Boolean = false

    /**
     * Null becomes an empty string, so callers never get null.
     */
    fun getUserAnswerTrimmed(): String {
        return this.userAnswer?.trim().orEmpty()
    }

    override fun isSelected(): Boolean {
        return isSelected
    }

    override fun setSelected(isSelected: Boolean) {
        this.isSelected = isSelected
    }

    override fun isCorrectVariant(): Boolean {
        return isCorrectAnswer
    }

    /**
     * Looks at the untrimmed userAnswer, unlike isAnswered, and is true only for an option marked
     * as the correct one.
     */
    override fun isCorrect(): Boolean {
        return !StringUtils.isEmpty(userAnswer) && isCorrectAnswer
    }

    /**
     * An answer left collapsed counts as unanswered even when it contains text.
     */
    override fun isAnswered(): Boolean {
        return getUserAnswerTrimmed().isNotEmpty() && isExpanded
    }

}
