/*
 * Sorts items by ProgramMaterialVideoInteraction timestamp, ascending. Despite the generic T,
 * every item is cast, so any other type throws ClassCastException.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.data.db.tables.ProgramMaterialVideoInteraction

class LearningProgramsCompoundProviderClosure<T> : java.util.Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as ProgramMaterialVideoInteraction).timestamp,
                (o2 as ProgramMaterialVideoInteraction).timestamp)
    }

}
