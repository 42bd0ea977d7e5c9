/*
 * Keeps only the components whose pass status is among the statuses selected in a multi-choice
 * group. createOptions offers five StatusPassOption entries. apply gathers the types of every
 * selected StatusPassOption, reduces each item's StatusComponent list to one status, and keeps the
 * item if that status was selected. Selections combine as OR, so an item stays when its single
 * status matches any selected option.
 */
package com.elberex.learningprograms.filters

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.StatusComponent
import com.elberex.core.providers.filter.Filter
import com.elberex.core.providers.filter.FilterGroup
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.utils.CoreStringProvider

class StatusPassComponentFilter : Filter<ComponentData> {

    private val stringProvider: CoreStringProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(CoreStringProvider::class.java)
    }

    override fun apply(
        items: List<ComponentData>,
        arguments: List<FilterOption>
    ): List<ComponentData> {
        // Arguments that are not StatusPassOption are skipped, so other filters' options never
        // narrow this result.
        val options: List<Int> = arguments.mapNotNull { (it as? StatusPassOption)?.type }

        // With nothing selected, the same list instance is returned unfiltered rather than a copy.
        if (options.isEmpty()) {
            return items
        }

        val optionAssigned = options.contains(StatusPassOption.ASSIGNED)
        val optionInProgress = options.contains(StatusPassOption.IN_PROGRESS)
        val optionOnChecking = options.contains(StatusPassOption.ON_CHECKING)
        val optionFailure = options.contains(StatusPassOption.FAILURE)
        val optionPassed = options.contains(StatusPassOption.PASSED)

        return items.filter { data ->
            val statusComponent = data.data[StatusComponent::class.java] as? StatusComponent
            // A missing StatusComponent yields an empty list, which falls to the else branch and
            // counts as assigned.
            val statusMaterials: MutableList<StatusMaterial> =
                statusComponent?.statusMaterials ?: mutableListOf()

            // Branches are checked in order and the first match decides. For example, an item
            // holding both IN_PROGRESS and FAILURE counts only as in progress, so it is dropped
            // when only the failure option is selected.
            when {
                // Both SUCCESS and PASSED map to the passed option.
                statusMaterials.contains(StatusMaterial.SUCCESS) ||
                        statusMaterials.contains(StatusMaterial.PASSED) -> optionPassed
                statusMaterials.contains(StatusMaterial.IN_PROGRESS) -> optionInProgress
                statusMaterials.contains(StatusMaterial.ON_CHECKING) -> optionOnChecking
                statusMaterials.contains(StatusMaterial.FAILURE) -> optionFailure
                else -> optionAssigned
            }
        }
    }

    override fun createOptions(items: List<ComponentData>): FilterGroup {
        return FilterGroup(
            stringProvider.statusPassTitle,
            null,
            FilterGroup.TypeMultiChoice,
            listOf(
                StatusPassOption(
                    stringProvider.assignedFilter,
                    StatusPassOption.ASSIGNED
                ),
                StatusPassOption(
                    stringProvider.inProgressFilter,
                    StatusPassOption.IN_PROGRESS
                ),
                StatusPassOption(
                    stringProvider.onCheckingFilter,
                    StatusPassOption.ON_CHECKING
                ),
                StatusPassOption(
                    stringProvider.failureFilter,
                    StatusPassOption.FAILURE
                ),
                StatusPassOption(
                    stringProvider.passedFilter,
                    StatusPassOption.PASSED
                )
            )
        )
    }

    class StatusPassOption(title: String, val type: Int) : FilterOption(title) {

        companion object {
            const val ASSIGNED = 0
            const val IN_PROGRESS = 1
            const val ON_CHECKING = 2
            const val FAILURE = 3
            const val PASSED = 4
        }

        /**
         * Equality and hash use the type only, so two options with different titles but the same
         * type count as one.
         */
        override fun equals(other: Any?): Boolean {
            return (other as? StatusPassOption)?.type == type
        }

        override fun hashCode(): Int {
            return type
        }
    }

}
