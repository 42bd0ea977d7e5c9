/*
 * Holds a generic list of learning programs whose element type is chosen by the caller.
 */
package com.elberex.learningprograms.data.api.response

class LearningProgramsList<T>(
    val learningPrograms: List<T>
)
