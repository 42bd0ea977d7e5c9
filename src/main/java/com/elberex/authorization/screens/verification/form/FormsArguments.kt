/*
 * Carries a form's sections together with the page index and progress counters, and setSections
 * collapses all sections into one.
 */
package com.elberex.authorization.screens.verification.form

import com.elberex.authorization.beans.FormSectionDto
import com.elberex.screens.ScreenArguments

class FormsArguments(
        val sections: MutableList<FormSectionDto>,
        val page: Int,
        val currentProgress: Int,
        val maxProgress: Int
) : ScreenArguments {
    // Merges all questions of the given sections into a single section
    fun setSections(items: List<FormSectionDto>) {
        val sectionDto = FormSectionDto()
        // Questions are sorted only within each section: positions [3,1] and [2] become [1,3,2].
        for (section in items) {
            sectionDto.questions.addAll(
                    section.questions.sortedBy { it.position }
            )
        }
        sections.clear()
        sections.add(sectionDto)
    }

    /**
     * After setSections there is one section, so only page 0 resolves; any other page throws an
     * index error.
     */
    val sectionPage get() = sections[page]
}
