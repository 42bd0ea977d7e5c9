/*
 * A fixed outcome stored as an Answer, so its Status drives the correctness and answered checks
 * directly, alongside flags for a comment and a recommendation.
 */
package com.elberex.certification.data.answers

class Result(
    val status: Status,
    val score: Int?,
    private val hasComment: Boolean,
    private val hasRecommendation: Boolean
) : Answer {

    /**
     * Sets score to null and hasRecommendation to false.
     */
    constructor(
        status: Status,
        hasComment: Boolean
    ) : this(status, null, hasComment, false)

    /**
     * Also leaves score null; both flags default to false.
     */
    constructor(
        status: Status,
        hasComment: Boolean = false,
        hasRecommendation: Boolean = false
    ) : this(status, null, hasComment, hasRecommendation)

    override fun isCorrect(): Boolean {
        return status == Status.CORRECT
    }

    /**
     * CORRECT, WRONG and ANSWERED all count as answered; only NOT_ANSWERED does not.
     */
    override fun isAnswered(): Boolean {
        return status != Status.NOT_ANSWERED
    }

    fun hasComment(): Boolean {
        return hasComment
    }

    fun hasRecommendation(): Boolean {
        return hasRecommendation
    }

    /**
     * ANSWERED marks a result that is answered but not counted as correct.
     */
    enum class Status {
        CORRECT, WRONG, NOT_ANSWERED, ANSWERED
    }

}
