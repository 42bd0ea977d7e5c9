/*
 * Immutable holder pairing an integer feedback count with a double average mark.
 */
package com.elberex.learningprograms.services.repo

class FeedbackComponent(
    val feedbackCount: Int,
    val feedbackAverageMark: Double
)
