/*
 * Wraps exactly one non-null FeedbackDto, for responses that return a single feedback entry.
 */
package com.elberex.learningprograms.data.api.response

class FeedbackSingleResponse(
    val feedback: FeedbackDto
)
