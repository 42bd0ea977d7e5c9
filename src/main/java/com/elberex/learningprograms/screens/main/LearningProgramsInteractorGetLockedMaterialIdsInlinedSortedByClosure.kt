package com.elberex.learningprograms.screens.main

import com.elberex.learningprograms.data.db.tables.LearningProgramSection

/**
 * Orders sections by ascending order, as the program screen shows them.
 */
class LearningProgramsInteractorGetLockedMaterialIdsInlinedSortedByClosure : Comparator<LearningProgramSection> {
    override fun compare(o1: LearningProgramSection, o2: LearningProgramSection): Int {
        return compareValues(o1.order, o2.order)
    }
}
