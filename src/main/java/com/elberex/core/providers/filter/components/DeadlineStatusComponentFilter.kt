/*
 * Provides a deadline-status filter for component lists. createOptions always returns the same
 * four options; the items and any preset content types only decide which hint text the group
 * shows. apply reads each item's deadline status string and keeps the item when the option that
 * status maps to is selected. The configuration, converter and string services are fetched lazily
 * from the application assembly the first time they are used.
 */
package com.elberex.core.providers.filter.components

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ContentTypeConverter
import com.elberex.core.data.StatusStringWithTextComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.providers.filter.Filter
import com.elberex.core.providers.filter.FilterGroup
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.utils.CoreStringProvider

class DeadlineStatusComponentFilter(private val contentTypes: List<String>? = null) : Filter<ComponentData> {
    private val stringProvider: CoreStringProvider by lazy {
        BaseApp.application.getAssembly().getInstance(CoreStringProvider::class.java)
    }

    /**
     * Used only by getTypes, to check whether a preset content type has any module configuration.
     */
    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.application.getAssembly().getInstance(ConfigurationManager::class.java)
    }

    private val contentTypeConverter: ContentTypeConverter by lazy {
        BaseApp.application.getAssembly().getInstance(ContentTypeConverter::class.java)
    }

    override fun createOptions(items: List<ComponentData>): FilterGroup {

        val types = getTypes(items)

        return (
            FilterGroup(
                stringProvider.filterDeadlineGroupTitle,
                getDescriptionForTypes(types),
                FilterGroup.TypeMultiChoice,
                listOf(
                    DeadlineStatusOption(stringProvider.deadlineWithoutDateString, DeadlineStatusOption.WITHOUT_DATE),
                    DeadlineStatusOption(stringProvider.deadlineMeetDateString, DeadlineStatusOption.PASS_TO_DATE),
                    DeadlineStatusOption(stringProvider.deadlinePassedDateString, DeadlineStatusOption.PASS_SUCCESS),
                    DeadlineStatusOption(stringProvider.deadlineNotPassedDateString, DeadlineStatusOption.PASS_FAILED),
                ),
            )
            )
    }

    /**
     * The checks run in priority order. Any "events" type wins, even alongside tests. Tests
     * together with interviews come next, then tests alone. For example, ["interviews"] on its own
     * gives no hint (null).
     */
    private fun getDescriptionForTypes(types: List<String>): String? =
        when {
            types.contains("events") -> stringProvider.filterDeadlineHintAttestationEventsString
            types.contains("tests") && types.contains("interviews") -> stringProvider.filterDeadlineHintAttestationString
            types.contains("tests") -> stringProvider.filterDeadlineHintTestsString
            else -> null
        }

    // Types of the given items, followed by the preset content types whose module is configured
    private fun getTypes(items: List<ComponentData>): List<String> =
        items
            .mapNotNull {
                (it.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type
            }
            .plus(
                (contentTypes ?: listOf())
                    .filter { type -> contentTypeConverter.toModuleType(type)?.let { configurationManager.getModuleConfigurationForType(it).isNotEmpty() } ?: false },
            )

    override fun apply(items: List<ComponentData>, arguments: List<FilterOption>): List<ComponentData> {
        val selectedTypes = arguments.mapNotNull { (it as? DeadlineStatusOption)?.type }
        // With no deadline option selected, the filter does nothing and returns the input list
        // unchanged.
        if (selectedTypes.isEmpty()) {
            return items
        }
        val withoutDate = selectedTypes.contains(DeadlineStatusOption.WITHOUT_DATE)
        val passToDate = selectedTypes.contains(DeadlineStatusOption.PASS_TO_DATE)
        val passFailed = selectedTypes.contains(DeadlineStatusOption.PASS_FAILED)
        val passSuccess = selectedTypes.contains(DeadlineStatusOption.PASS_SUCCESS)

        // Filtering the items directly keeps their order and yields each item at most once. A
        // missing status component, a null status or any unlisted string falls to WITHOUT_DATE. So
        // selecting only PASS_TO_DATE keeps an item with "need_pass" but drops one that has no
        // status.
        return items
            .filter { item ->
                when ((item.data[StatusStringWithTextComponent::class.java] as? StatusStringWithTextComponent)?.deadlineStatus) {
                    "passed_by_deadline" -> passSuccess
                    "not_passed_in_deadline" -> passFailed
                    "need_pass_with_attention", "need_pass" -> passToDate
                    else -> withoutDate
                }
            }
    }

    /**
     * Equality and hash depend only on the type code. Two options with different titles but the
     * same code count as the same selection.
     */
    class DeadlineStatusOption(title: String, val type: Int) : FilterOption(title) {

        override fun equals(other: Any?): Boolean {
            return other is DeadlineStatusOption && other.type == type
        }

        override fun hashCode(): Int {
            return type
        }

        companion object {
            const val WITHOUT_DATE = 0
            const val PASS_TO_DATE = 1
            const val PASS_SUCCESS = 2
            const val PASS_FAILED = 3
        }
    }
}
