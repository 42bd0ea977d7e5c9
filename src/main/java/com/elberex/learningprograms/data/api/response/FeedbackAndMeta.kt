/*
 * Bundles an optional feedback entry with non-null feedback and program metadata; isCurrentUser
 * defaults to false when it is not passed.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.learningprograms.screens.assessments_and_reviews.ProgramMeta

class FeedbackAndMeta(
    val feedback: FeedbackDto?,
    val feedbackMeta: FeedbackMeta,
    val programMeta: ProgramMeta,
    val isCurrentUser: Boolean = false
)
