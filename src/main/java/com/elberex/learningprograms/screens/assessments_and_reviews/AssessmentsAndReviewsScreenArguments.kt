package com.elberex.learningprograms.screens.assessments_and_reviews

import com.elberex.screens.ScreenArguments

/**
 * The program whose ratings and reviews are shown, and whether its user may rate it.
 */
class AssessmentsAndReviewsScreenArguments(
    val programId: Int,
    val isFinishedProgram: Boolean,
    val isFeedbackAvailable: Boolean
) : ScreenArguments
