/*
 * Holds locally stored new-program markers and program reviews awaiting sending; the markers are
 * exposed through isNewIds().
 */
package com.elberex.learningprograms.services

import com.elberex.learningprograms.data.db.tables.LearningProgramsIsNewBean
import com.elberex.learningprograms.data.db.tables.ProgramReview

class ProgramDatabaseModel(
    private val isNewIds: List<LearningProgramsIsNewBean>,
    val reviews: List<ProgramReview>
) {
    fun isNewIds() = isNewIds
}
