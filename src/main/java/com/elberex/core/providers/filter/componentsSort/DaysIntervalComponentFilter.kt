/*
 * Builds a multi-choice filter group of three day-interval options, with titles from a string
 * provider that is looked up in the application assembly on first use. The options compare equal
 * by their interval code alone, so two options with different titles but the same code match.
 */
package com.elberex.core.providers.filter.componentsSort

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.providers.filter.Filter
import com.elberex.core.providers.filter.FilterGroup
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.utils.CoreStringProvider

class DaysIntervalComponentFilter: Filter<ComponentData> {

    /**
     * Resolved on first access, so the application assembly must be ready before createOptions
     * first runs.
     */
    private val stringProvider: CoreStringProvider by lazy { BaseApp.getApplication().assembly.getInstance(CoreStringProvider::class.java) }

    /**
     * The option list is fixed; the given items are not read.
     */
    override fun createOptions(items: List<ComponentData>): FilterGroup {
        return FilterGroup(
            title = stringProvider.getSortByPeriod(),
            description = null,
            type = FilterGroup.TypeMultiChoice,
            options = listOf(
                DayIntervalOption(title = stringProvider.getFor30Days(), type = DayIntervalOption.Days_30),
                DayIntervalOption(title = stringProvider.getFor14Days(), type = DayIntervalOption.Days_14),
                DayIntervalOption(title = stringProvider.getFor7Days(), type = DayIntervalOption.Days_7)
            )
        )
    }

    override fun apply(items: List<ComponentData>, arguments: List<FilterOption>): List<ComponentData> {
        return items
    }

    class DayIntervalOption(
        title: String,
        val type: Int,
    ) : FilterOption(title) {
        /**
         * Title is ignored: an option with any title and type 1 equals one built with Days_14, and
         * hashCode returns that same type so hashing agrees.
         */
        override fun equals(other: Any?): Boolean {
            return other is DayIntervalOption && other.type == type
        }

        override fun hashCode(): Int {
            return type
        }

        companion object {
            /**
             * These are distinct codes used as equality keys, not counts of days.
             */
            const val Days_30 = 0
            const val Days_14 = 1
            const val Days_7 = 2
        }
    }
}
