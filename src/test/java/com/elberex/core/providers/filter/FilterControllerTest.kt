/*
 * Wires two small filters over integers into a FilterController. It then checks the filtered list,
 * the filter flag and the options built from the source.
 */
package com.elberex.core.providers.filter

import org.junit.Assert.assertEquals
import org.junit.Test

// Filter screens of lists: selected options narrow the source items, filter after filter.
class FilterControllerTest {

    private class Option(title: String, val min: Int) : FilterOption(title)

    private class AtLeast : Filter<Int> {
        override fun apply(items: List<Int>, arguments: List<FilterOption>): List<Int> {
            // Takes the largest min among the selected Option arguments. With none selected, the
            // items pass through unchanged.
            val min = arguments.filterIsInstance<Option>().maxOfOrNull { it.min } ?: return items
            return items.filter { it >= min }
        }

        override fun createOptions(items: List<Int>) =
            FilterGroup("At least", null, FilterGroup.TypeSingleChoice, items.map { Option("$it", it) })
    }

    private class Even : Filter<Int> {
        /**
         * Ignores its arguments and keeps the even numbers.
         */
        override fun apply(items: List<Int>, arguments: List<FilterOption>) = items.filter { it % 2 == 0 }
        override fun createOptions(items: List<Int>) = FilterGroup("Even", null, FilterGroup.TypeToggle, emptyList())
    }

    @Test
    fun filtersRunInTurnOnTheSourceWithTheSelectedOptions() {
        val controller = FilterController<Int>()
        controller.addFilter(AtLeast())
        controller.addFilter(Even())
        controller.sourceItems = listOf(1, 2, 3, 4, 5, 6)

        controller.arguments = listOf(Option("3", 3))

        // AtLeast with 3 keeps 3, 4, 5 and 6, and Even then keeps 4 and 6. The first group has one
        // option per source item, six in all.
        assertEquals(listOf(4, 6), controller.filteredItems)
        assertEquals(true, controller.hasFilters())
        assertEquals(6, controller.createOptions()[0].options.size)
    }
}
