package com.elberex.learningprograms.services.repo

import com.elberex.learningprograms.data.db.tables.LearningProgramSection

/**
 * Orders sections by ascending order; every item must be a LearningProgramSection.
 */
class LearningProgramSectionMaterialMapperMapInlinedSortedByClosure<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as LearningProgramSection).order, (o2 as LearningProgramSection).order)
    }
}
