package com.elberex.learningprograms.data.api.response

/**
 * A failed test that can still be retaken, with the program it belongs to and that program's
 * passing percent.
 */
class TestSimple(
    val idTest: Int,
    val idLearningProgram: Int,
    val percentPassingLearningProgram: Int
)
