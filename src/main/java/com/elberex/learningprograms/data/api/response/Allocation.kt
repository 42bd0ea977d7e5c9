package com.elberex.learningprograms.data.api.response

/**
 * How many feedbacks gave one mark; FeedbackMeta lists them from one star up to five.
 */
class Allocation(
    val mark: Int,
    val count: Int
)
