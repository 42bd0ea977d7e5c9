/*
 * Carries a score's display text with two flags about its marks.
 */
package com.elberex.core.data

class AverageScoreComponent(
    val scoreText: String,
    val isMarksEnoughForView: Boolean,
    val isScoreMarked: Boolean
)
