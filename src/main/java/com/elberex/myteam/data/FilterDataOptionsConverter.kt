/*
 * Converts filter state between the FilterDataDto form and a list of FilterOption objects, in both
 * directions. getFilterOptions turns known DTO strings and numbers into options with empty titles
 * and skips anything it does not recognize. getFilterData walks the options and rebuilds the DTO.
 * Module options carry a content type: tests, interviews and events travel as type strings, and
 * any other content type travels as a module id.
 */
package com.elberex.myteam.data

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ContentTypeConverter
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.providers.filter.components.DeadlineStatusComponentFilter.DeadlineStatusOption
import com.elberex.core.providers.filter.components.ModuleComponentFilter.ModuleOption
import com.elberex.core.providers.filter.components.RequiredComponentFilter.RequiredOption
import com.elberex.core.providers.filter.components.SortComponentFilter.SortOption
import com.elberex.core.providers.filter.componentsSort.DaysIntervalComponentFilter.DayIntervalOption
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.toBoolean
import com.elberex.core.toInt
import com.elberex.myteam.services.dtos.filter.FilterDataDto

class FilterDataOptionsConverter {
    /**
     * These are resolved lazily, so they are looked up only when a types entry is first converted.
     */
    private val configManager: ConfigurationManager by lazy { BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java) }
    private val contentTypeConverter: ContentTypeConverter by lazy { BaseApp.getApplication().assembly.getInstance(ContentTypeConverter::class.java) }
    fun getFilterOptions(data: FilterDataDto?): List<FilterOption> {
        val options = mutableListOf<FilterOption>()
        // A null DTO yields an empty list rather than failing.
        if (data == null) return options

        // Only an isRequired value that converts to true adds a RequiredOption; false or null adds
        // nothing.
        data.isRequired
            ?.toBoolean()
            ?.takeIf { it }
            ?.let { options.add(RequiredOption("")) }

        // Each recognized deadline string adds its own option, so duplicates in the DTO give
        // duplicate options; unknown strings are skipped.
        data.deadline?.forEach {
            when (it) {
                "without_deadline" -> DeadlineStatusOption.WITHOUT_DATE
                "pass_by_deadline" -> DeadlineStatusOption.PASS_TO_DATE
                "passed_by_deadline" -> DeadlineStatusOption.PASS_SUCCESS
                "not_passed_by_deadline" -> DeadlineStatusOption.PASS_FAILED
                else -> null
            }?.let { options.add(DeadlineStatusOption("", it)) }
        }
        data.order?.also {
            when (it) {
                // deadline order adds no sort option
                "by_deadline" -> null
                "by_new" -> SortOption.NewFirst
                "by_name" -> SortOption.Alphabet
                else -> null
            }?.also {
                options.add(SortOption("", it))
            }
        }
        data.moduleIds?.forEach {
            options.add(ModuleOption("", it, "learning_programs"))
        }
        // A type becomes a ModuleOption only if it is one of the three listed, maps to a module
        // type, and has a supported module configuration. The option's id is that configuration's
        // id, and a null at any step drops the type.
        data.types?.forEach {
            when (it) {
                "tests" -> "tests"
                "interviews" -> "interviews"
                "events" -> "events"
                else -> null
            }.also {
                it?.also { type ->
                    contentTypeConverter.toModuleType(type)?.let { moduleType ->
                        configManager.getSupportModuleConfiguration(moduleType)?.id
                    }?.also { moduleId ->
                        options.add(ModuleOption("", moduleId, type))
                    }
                }
            }
        }
        // Only the 14-day and 7-day counts map to an interval option; any other value, including
        // null, adds none.
        when (data.countDays) {
            FilterDataDto.DAYS_COUNT_14 -> DayIntervalOption.Days_14
            FilterDataDto.DAYS_COUNT_7 -> DayIntervalOption.Days_7
            else -> null
        }?.also {
            options.add(DayIntervalOption("", it))
        }
        return options
    }

    fun getFilterData(arguments: List<FilterOption>): FilterDataDto {

        var isRequired = false
        var countDays: Int? = null
        var order: String? = null
        val deadline = mutableListOf<String?>()
        val moduleIds = mutableListOf<Int>()
        val types = mutableListOf<String>()

        // Later SortOption and DayIntervalOption entries overwrite earlier ones, so the last of
        // each kind wins; even an unmatched one resets its value to null.
        arguments.forEach {
            when (it) {
                is RequiredOption -> {
                    isRequired = true
                }
                is ModuleOption -> {
                    // The elvis branch runs only when type is null. A ModuleOption with content
                    // type tests and moduleId 5 adds tests to types and drops the 5, while one
                    // with learning_programs adds 5 to moduleIds.
                    when (it.contentType) {
                        "tests" -> "tests"
                        "interviews" -> "interviews"
                        "events" -> "events"
                        else -> null
                    }.also { type ->
                        type?.also {
                            types.add(it)
                        } ?: moduleIds.add(it.moduleId)
                    }
                }
                is SortOption -> {
                    order = when (it.type) {
                        SortOption.Deadline -> "by_deadline"
                        SortOption.NewFirst -> "by_new"
                        SortOption.Alphabet -> "by_name"
                        else -> null
                    }
                }
                is DeadlineStatusOption -> {
                    deadline.add(
                        when (it.type) {
                            DeadlineStatusOption.WITHOUT_DATE -> "without_deadline"
                            DeadlineStatusOption.PASS_TO_DATE -> "pass_by_deadline"
                            DeadlineStatusOption.PASS_SUCCESS -> "passed_by_deadline"
                            DeadlineStatusOption.PASS_FAILED -> "not_passed_by_deadline"
                            else -> null
                        }
                    )
                }
                is DayIntervalOption -> {
                    countDays = when (it.type) {
                        DayIntervalOption.Days_30 -> FilterDataDto.DAYS_COUNT_30
                        DayIntervalOption.Days_14 -> FilterDataDto.DAYS_COUNT_14
                        DayIntervalOption.Days_7 -> FilterDataDto.DAYS_COUNT_7
                        else -> null
                    }
                }
            }
        }

        // The arguments are positional, so their order must match the FilterDataDto constructor.
        // Unknown deadline statuses are removed by filterNotNull.
        return FilterDataDto(
            isRequired.toInt(),
            moduleIds,
            types,
            deadline.filterNotNull(),
            order,
            countDays
        )
    }
}
