/*
 * Turns a list of filter options into a FilterDataDto and back. It checks each option's field in
 * the DTO, and that the round trip yields an equal list in the same order. A second case checks
 * that default field values produce no options at all.
 */
package com.elberex.myteam

import com.elberex.core.providers.filter.components.DeadlineStatusComponentFilter.DeadlineStatusOption
import com.elberex.core.providers.filter.components.ModuleComponentFilter.ModuleOption
import com.elberex.core.providers.filter.components.RequiredComponentFilter.RequiredOption
import com.elberex.core.providers.filter.components.SortComponentFilter.SortOption
import com.elberex.core.providers.filter.componentsSort.DaysIntervalComponentFilter.DayIntervalOption
import com.elberex.myteam.data.FilterDataOptionsConverter
import com.elberex.myteam.services.dtos.filter.FilterDataDto
import org.junit.Assert.assertEquals
import org.junit.Test

// The options chosen on a report's filter screen are saved as the server's filter fields and
// read back as the same options.
class FilterDataOptionsConverterTest {

    private val converter = FilterDataOptionsConverter()

    @Test
    fun savesAndRestoresTheChosenOptions() {
        val data = converter.getFilterData(listOf(
            RequiredOption(""),
            DeadlineStatusOption("", 3),
            SortOption("", 1),
            ModuleOption("", 7, "learning_programs"),
            DayIntervalOption("", 2)
        ))

        // Here DeadlineStatusOption 3 maps to not_passed_by_deadline, SortOption 1 to by_new, and
        // DayIntervalOption 2 to 7 days.
        assertEquals(1, data.isRequired)
        assertEquals(listOf("not_passed_by_deadline"), data.deadline)
        assertEquals("by_new", data.order)
        assertEquals(listOf(7), data.moduleIds)
        // The module's learning_programs type does not reach types; only its id 7 lands in
        // moduleIds.
        assertEquals(emptyList<String>(), data.types)
        assertEquals(7, data.countDays)

        val options = converter.getFilterOptions(data)
        assertEquals(
            listOf(RequiredOption(""), DeadlineStatusOption("", 3), SortOption("", 1), ModuleOption("", 7, "learning_programs"), DayIntervalOption("", 2)),
            options
        )
    }

    @Test
    fun thirtyDaysAndDeadlineOrderAreTheDefaultsAndAddNoOption() {
        // Every list field is null, isRequired is 0, the order is by_deadline and the period is 30
        // days, so each value counts as unset.
        val options = converter.getFilterOptions(FilterDataDto(0, null, null, null, "by_deadline", 30))
        assertEquals(emptyList<Any>(), options)
    }
}
