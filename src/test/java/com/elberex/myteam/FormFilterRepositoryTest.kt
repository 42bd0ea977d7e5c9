/*
 * Builds a form filter repository with two select questions, then feeds it answers through
 * insertOrUpdateFilterItem. It reads back each question's state, its answer values and whether
 * anything is selected. The same call both adds an unchecked answer and, given the same question
 * and value, updates that answer to checked.
 */
package com.elberex.myteam

import com.elberex.core.data.FilterState
import com.elberex.myteam.screens.employees_filter.filters_repositories.repository.form.FormFilterRepository
import com.elberex.myteam.screens.employees_filter.filters_repositories.repository.form.FormFilterRepository.FormFilterBody
import com.elberex.myteam.services.dtos.filter.FilterFormQuestionDto
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

// The form filter keeps each question's answers under it; checking an answer marks its
// question as chosen, and clearing the question clears the choice.
class FormFilterRepositoryTest {

    /**
     * Questions 1 and 2 are the root forms that answers attach to by their question id.
     */
    private val repository = FormFilterRepository().apply {
        addRootForm(listOf(
            FilterFormQuestionDto(1, "Department", "select", 1, 1),
            FilterFormQuestionDto(2, "City", "select", 2, 1)
        ))
    }

    private fun answer(question: Int, value: String, state: FilterState) =
        FormFilterBody(null, question, null, value, state)

    @Test
    fun checkingAnAnswerChoosesItsQuestion() {
        repository.insertOrUpdateFilterItem(answer(1, "Sales", FilterState.UNCHECKED))
        repository.insertOrUpdateFilterItem(answer(2, "London", FilterState.UNCHECKED))
        // an answer to a question the form does not have is dropped
        repository.insertOrUpdateFilterItem(answer(9, "Elsewhere", FilterState.CHECKED))
        // Unchecked answers alone leave nothing selected.
        assertFalse(repository.hasSelectedItems())

        repository.insertOrUpdateFilterItem(answer(1, "Sales", FilterState.CHECKED))

        // Only question 1 becomes checked; London under question 2 stays unchecked.
        assertEquals(FilterState.CHECKED, repository.getStateRootForm(1))
        assertEquals(FilterState.UNCHECKED, repository.getStateRootForm(2))
        assertEquals(listOf("Sales"), repository.getRootFormByIdOrNull(1)!!.subtrees().map { it.data().value })
        assertTrue(repository.hasSelectedItems())

        // Unchecking the question clears its answers' state, so the repository reports no
        // selection again.
        repository.uncheckFiltersFromRootForm(1)
        assertEquals(FilterState.UNCHECKED, repository.getStateRootForm(1))
        assertFalse(repository.hasSelectedItems())
    }
}
