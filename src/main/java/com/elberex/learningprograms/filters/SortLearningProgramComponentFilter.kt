/*
 * Sorts a list of components by the single sort mode chosen from a single-choice group.
 * createOptions builds that group of five SortOption entries. apply reads the first SortOption
 * among the chosen options, falls back to Default when there is none, and sorts a copy of the
 * input. Four modes compare one component value inline. The descending-mark mode hands the work to
 * LearningProgramComponentsRatingComparator, which is fetched lazily from the application assembly
 * on first use.
 */
package com.elberex.learningprograms.filters

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DeadlineTimeComponent
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.providers.filter.Filter
import com.elberex.core.providers.filter.FilterGroup
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.utils.CoreStringProvider

class SortLearningProgramComponentFilter : Filter<ComponentData> {

    /**
     * This is resolved on first access, so the application assembly must be available before
     * createOptions runs.
     */
    private val stringProvider: CoreStringProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(CoreStringProvider::class.java)
    }

    private val comparator: LearningProgramComponentsRatingComparator by lazy {
        BaseApp.getApplication().assembly.getInstance(LearningProgramComponentsRatingComparator::class.java)
    }

    override fun apply(items: List<ComponentData>, arguments: List<FilterOption>): List<ComponentData> {
        // Only the first SortOption counts; later ones and options of other classes are ignored.
        val option = arguments.firstOrNull { it is SortOption } as? SortOption
        val type = option?.type ?: SortOption.Default
        // The input list is copied, so the caller's list is never reordered and a new list is
        // always returned.
        val mutableItems = items.toMutableList()

        // A type outside the five constants matches no branch, so the copy comes back in its
        // original order.
        when (type) {
            SortOption.Default -> {
                if (mutableItems.size > 1) {
                    // Swapping l and r gives descending order; compareValues ranks null below any
                    // value, so components without an OrderComponent end up last.
                    mutableItems.sortWith { l, r ->
                        compareValues(
                            (r.data[OrderComponent::class.java] as? OrderComponent)?.order,
                            (l.data[OrderComponent::class.java] as? OrderComponent)?.order
                        )
                    }
                }
            }
            SortOption.NewFirst -> {
                if (mutableItems.size > 1) {
                    // This puts the largest id first; as above, components without an IdComponent
                    // go last.
                    mutableItems.sortWith { l, r ->
                        compareValues(
                            (r.data[IdComponent::class.java] as? IdComponent)?.id,
                            (l.data[IdComponent::class.java] as? IdComponent)?.id
                        )
                    }
                }
            }
            SortOption.Alphabet -> {
                if (mutableItems.size > 1) {
                    // This sorts ascending by description; the arguments are not swapped here, so
                    // a missing description sorts first.
                    mutableItems.sortWith { l, r ->
                        compareValues(
                            (l.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description,
                            (r.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
                        )
                    }
                }
            }
            SortOption.ByDatePassed -> {
                if (mutableItems.size > 1) {
                    // This puts the earliest deadline first; a missing DeadlineTimeComponent
                    // becomes Long.MAX_VALUE, so components without a deadline follow all those
                    // with one.
                    mutableItems.sortWith { l, r ->
                        compareValues(
                            (l.data[DeadlineTimeComponent::class.java] as? DeadlineTimeComponent)?.time
                                ?: Long.MAX_VALUE,
                            (r.data[DeadlineTimeComponent::class.java] as? DeadlineTimeComponent)?.time
                                ?: Long.MAX_VALUE
                        )
                    }
                }
            }
            SortOption.ByDecreaseMark -> {
                // This delegates to the rating comparator, which ranks feedback groups first, then
                // marks, then order values.
                mutableItems.sortWith(comparator)
            }
        }
        return mutableItems
    }

    override fun createOptions(items: List<ComponentData>): FilterGroup {
        // Each option carries one of the constants that apply switches on, so a new mode needs a
        // constant, an entry here and a branch in apply.
        return FilterGroup(
            stringProvider.sortGroupTitle,
            null,
            FilterGroup.TypeSingleChoice,
            listOf(
                SortOption(
                    stringProvider.sortByDefaultString,
                    SortOption.Default
                ),
                SortOption(
                    stringProvider.sortNewFirstString,
                    SortOption.NewFirst
                ),
                SortOption(
                    stringProvider.sortByAlphabetString,
                    SortOption.Alphabet
                ),
                SortOption(
                    stringProvider.sortByDeadlineString,
                    SortOption.ByDatePassed
                ),
                SortOption(
                    stringProvider.sortByDecreaseMark,
                    SortOption.ByDecreaseMark
                )
            )
        )
    }

    /**
     * Pairs a title with one of the sort constants below.
     */
    class SortOption(title: String, val type: Int) : FilterOption(title) {

        companion object {
            const val Default = 0
            const val NewFirst = 1
            const val Alphabet = 2
            const val ByDatePassed = 3
            const val ByDecreaseMark = 4
        }

        /**
         * Equality uses type alone and ignores the title, and hashCode returns that same type so
         * the two stay consistent.
         */
        override fun equals(other: Any?): Boolean {
            return (other as? SortOption)?.type == type
        }

        override fun hashCode(): Int {
            return type
        }
    }

}
