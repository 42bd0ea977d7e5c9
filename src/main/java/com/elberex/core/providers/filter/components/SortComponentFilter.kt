/*
 * Reorders ComponentData lists according to the chosen SortOption type and offers the three
 * choices as a single-choice group. apply first sorts by OrderComponent in descending order. For
 * Deadline and Alphabet it then re-sorts with a stable sort, so items with equal keys keep their
 * order-based sequence. NewFirst leaves the order-based result as it is.
 */
package com.elberex.core.providers.filter.components

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DeadlineTimeComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.providers.filter.Filter
import com.elberex.core.providers.filter.FilterGroup
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.utils.CoreStringProvider
import java.util.Locale

/**
 * Фильтр, который меняет порядок представления [ComponentData] в [apply]
 * в зависимости от переданных аргументов [FilterOption]. Каждой опции
 * соответствует сортировка по одному признаку.
 */
class SortComponentFilter : Filter<ComponentData> {

    private val stringProvider: CoreStringProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(CoreStringProvider::class.java)
    }

    override fun apply(items: List<ComponentData>, arguments: List<FilterOption>): List<ComponentData> {
        // The first SortOption found wins, and Deadline is the default when none is passed. A type
        // matching none of the constants falls through the when below, leaving only the order
        // sort.
        val type = arguments.find { it is SortOption }?.let { (it as? SortOption)?.type } ?: SortOption.Deadline
        //apply first order sort
        val sorted = items.sortedByDescending {
            val orderComponent = it.get<OrderComponent>()
            orderComponent?.order
        }.toMutableList()

        //apply second sort
        when (type) {
            SortOption.Deadline -> {
                if (sorted.size > 1) {
                    // A missing deadline becomes Long.MAX_VALUE and goes to the end: deadlines
                    // 100, null, 50 sort as 50, 100, null.
                    sorted.sortBy {
                        val deadlineComponent = it.get<DeadlineTimeComponent>()
                        deadlineComponent?.time ?: Long.MAX_VALUE
                    }
                }
            }
            SortOption.NewFirst -> {
                //order sort is kept as is
            }
            SortOption.Alphabet -> {
                if (sorted.size > 1) {
                    sorted.sortBy {
                        val titleComponent = it.get<TitleComponent>()
                        // Lowercasing makes the comparison case-insensitive. Null titles sort
                        // before all others.
                        titleComponent?.title?.lowercase(Locale.getDefault())
                    }
                }
            }
        }

        return sorted
    }

    override fun createOptions(items: List<ComponentData>): FilterGroup {
        return FilterGroup(
                stringProvider.sortGroupTitle,
                null,
                FilterGroup.TypeSingleChoice,
                listOf(
                        SortOption(stringProvider.sortByDeadlineString, SortOption.Deadline),
                        SortOption(stringProvider.sortNewFirstString, SortOption.NewFirst),
                        SortOption(stringProvider.sortByAlphabetString, SortOption.Alphabet),
                )
        )
    }

    class SortOption(title: String, val type: Int) : FilterOption(title) {
        /**
         * Equality and hash depend only on type, so options with different titles but the same
         * type are equal.
         */
        override fun equals(other: Any?): Boolean = other is SortOption && other.type == this.type
        override fun hashCode(): Int = type

        companion object {
            const val Deadline = 0
            const val NewFirst = 1
            const val Alphabet = 2
        }
    }
}
