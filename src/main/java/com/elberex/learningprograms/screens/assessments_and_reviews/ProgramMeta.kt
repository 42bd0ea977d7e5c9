package com.elberex.learningprograms.screens.assessments_and_reviews

/**
 * What the reviews list needs to know of the program: whether the user finished it, whether
 * feedback may be left and whether the user already left one.
 */
class ProgramMeta(
    val isPassedProgram: Boolean,
    val isFeedbackAvailable: Boolean,
    val isUserCommented: Boolean
)
