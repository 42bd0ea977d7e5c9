/*
 * Sorts materials by the order of the section's materialLight entry sharing their id; both
 * arguments must be LearningProgramMaterial, or the cast throws.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramSection

import java.util.Comparator

import kotlin.comparisons.compareValues

// Orders materials by the order of their matching entry in the section
class LearningProgramsInteractorClosure<T>(private val section: LearningProgramSection) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val light1 = section.materialLight.find { it.id == (o1 as LearningProgramMaterial).id }
        val light2 = section.materialLight.find { it.id == (o2 as LearningProgramMaterial).id }

        // A material without a matching entry gets null, which sorts before any order value.
        return compareValues(light1?.order, light2?.order)
    }
}
