/*
 * Compares a test's questions by their order field alone, smallest first. For example, orders 2,
 * 5, 1 sort to 1, 2, 5. Equal orders give 0.
 */
package com.elberex.learningprograms.screens.test.process

import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestQuestion

/**
 * Orders a test's questions by ascending order.
 */
class ProgramMaterialTestInteractorGetQuestionsInlinedSortedByClosure2 : Comparator<ProgramMaterialTestQuestion> {
    override fun compare(o1: ProgramMaterialTestQuestion, o2: ProgramMaterialTestQuestion): Int {
        return compareValues(o1.order, o2.order)
    }
}
