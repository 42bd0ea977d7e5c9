/*
 * Compares a test's question sections by their order field alone, smallest first. For example,
 * orders 3, 1, 2 sort to 1, 2, 3. Equal orders compare as 0.
 */
package com.elberex.learningprograms.screens.test.process

import com.elberex.learningprograms.data.db.tables.ProgramMaterialQuestionSection

/**
 * Orders a test's question sections by ascending order.
 */
class ProgramMaterialTestInteractorGetQuestionsInlinedSortedByClosure : Comparator<ProgramMaterialQuestionSection> {
    override fun compare(o1: ProgramMaterialQuestionSection, o2: ProgramMaterialQuestionSection): Int {
        return compareValues(o1.order, o2.order)
    }
}
