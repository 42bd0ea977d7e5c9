/*
 * Narrows ComponentData items to those whose module id and content type match a selected
 * ModuleOption, and builds the multi-choice group those options come from. createOptions takes
 * module/type pairs either from the items themselves or, when contentTypes is given, from the
 * module configurations of each type. It returns them with a predicate that disables some options
 * depending on the other selected options. apply then keeps the items matching each selected
 * option. The services are resolved from the application assembly on first access, not at
 * construction.
 */
package com.elberex.core.providers.filter.components

import com.elberex.core.app.BaseApp
import com.elberex.core.data.AttestationContentTypeComparator
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ContentTypeConverter
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.providers.filter.Filter
import com.elberex.core.providers.filter.FilterGroup
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.ConfigurationModule
import com.elberex.core.utils.CoreStringProvider

/**
 * Filter component by module.
 * For each selected option, select items with same [ModuleComponent.moduleId] and content type
 */
class ModuleComponentFilter(
    private val contentTypes: List<String>? = null
) : Filter<ComponentData> {
    /**
     * Each of the four lazy services is looked up once, on first use, and reused afterwards.
     */
    private val configurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }

    private val stringProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(CoreStringProvider::class.java)
    }

    private val moduleDescriptionProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(ModuleDescriptionProvider::class.java)
    }

    private val contentTypeConverter by lazy {
        BaseApp.getApplication().assembly.getInstance(ContentTypeConverter::class.java)
    }

    override fun apply(
        items: List<ComponentData>,
        arguments: List<FilterOption>
    ): List<ComponentData> {
        // Arguments that are not ModuleOption are ignored, so with no module selection the list
        // comes back unchanged.
        val moduleOptions = arguments.mapNotNull { it as? ModuleOption }
        if (moduleOptions.isEmpty()) {
            return items
        }
        // The result is grouped in option order, not input order. An item lacking a
        // ModuleComponent or TypeStringComponent yields null there and matches no option.
        return moduleOptions
            .map { option ->
                items.filter {
                    val moduleComponent = it.data[ModuleComponent::class.java] as? ModuleComponent
                    val moduleId = moduleComponent?.moduleId
                    moduleId == option.moduleId &&
                        (it.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type == option.contentType
                }
            }
            .flatten()
    }

    /**
     * Create [FilterOption]s for each unique module and content type in given [items],
     * or for the modules of the configured [contentTypes]
     */
    @Suppress("RemoveExplicitTypeArguments")
    override fun createOptions(items: List<ComponentData>): FilterGroup {
        // A null or empty contentTypes means the options are derived from the items present.
        val options = if (contentTypes.isNullOrEmpty()) {
            items
                .asSequence()
                .mapNotNull { item ->
                    val type = (item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type
                        ?: return@mapNotNull null
                    // Items without a type, without a module, or whose module has no configuration
                    // add no option.
                    val module = (item.data[ModuleComponent::class.java] as? ModuleComponent)
                        ?: return@mapNotNull null
                    val config = configurationManager.getModuleConfiguration(module.moduleId)
                        ?: return@mapNotNull null
                    // Identical pairs from several items collapse in toSet. Because Kotlin sorts
                    // are stable, the later comparator sort decides the final order, and
                    // descending module order only breaks its ties.
                    config to type
                }
                .toSet()
                .sortedByDescending { it.first.order }
                .sortedWith(AttestationContentTypeComparator { it.second })
                .map { ModuleOption(getContentTypeTitle(it.second, it.first) ?: "", it.first.id, it.second) }
                .toList()
        } else {
            // Types the converter cannot map are dropped. Each remaining type yields one pair per
            // module configured for its module type, sorted by ascending order before the
            // comparator sort.
            contentTypes.mapNotNull { type -> contentTypeConverter.toModuleType(type)?.let { type to it } }.flatMap { (type, moduleType) ->
                configurationManager
                    .getModuleConfigurationForType(moduleType)
                    .map { module ->
                        type to module
                    }
            }.sortedBy { it.second.order }
                .map {
                    // A missing title becomes an empty string rather than dropping the option.
                    ModuleOption(
                        title = getContentTypeTitle(it.first, it.second) ?: "",
                        moduleId = it.second.id,
                        contentType = it.first
                    )
                }
                .sortedWith(AttestationContentTypeComparator { it.contentType }).toList()
        }

        // The lambda receives one option and the current selection, and returns whether that
        // option stays enabled.
        return FilterGroup(
            title = stringProvider.filterModulesString,
            description = null,
            type = FilterGroup.TypeMultiChoice,
            options = options
        ) { option: FilterOption, allOptions: List<FilterOption> ->
            when (option) {
                is ModuleOption -> {
                    // required is true when no RequiredOption is selected, so !required means the
                    // required filter is active. For example, with the required filter on, "tests"
                    // gives false. With a deadline option other than WITHOUT_DATE selected,
                    // "events" also gives false.
                    val required = allOptions.none { it is RequiredComponentFilter.RequiredOption }
                    var reviewOnly = true

                    val deadlineFilters = allOptions.filterIsInstance<DeadlineStatusComponentFilter.DeadlineStatusOption>()
                    if (deadlineFilters.isNotEmpty()) {
                        // With no deadline options selected, reviewOnly stays true and the
                        // deadline rule never disables anything; with some selected, it stays true
                        // only if one of them has type WITHOUT_DATE.
                        reviewOnly = deadlineFilters.any {
                            it.type == DeadlineStatusComponentFilter.DeadlineStatusOption.WITHOUT_DATE
                        }
                    }

                    // If required filter is applied and module selected in module filter are tests or interview, we
                    // don't enable them
                    !((!required && (option.contentType in disabledByRequiredOnlyFilter)) || (!reviewOnly && (option.contentType in disabledByDeadlineFilter)))
                }
                else -> true
            }
        }
    }

    /**
     * Matching is exact, so the singular "test" or "interview" are never disabled by these lists.
     */
    private val disabledByRequiredOnlyFilter = arrayOf("tests", "interviews")
    private val disabledByDeadlineFilter = arrayOf("tests", "interviews", "events")

    /**
     * Tests and interviews get fixed titles in either spelling. Any other type uses its module's
     * description title, or null when none exists.
     */
    private fun getContentTypeTitle(type: String, configurationBean: ConfigurationModule): String? {
        return when (type) {
            "test", "tests" -> stringProvider.testsFilterTitle
            "interviews", "interview" -> stringProvider.surveysFilterTitle
            else -> moduleDescriptionProvider.getModuleDescription(configurationBean.id)?.title
        }
    }

    class ModuleOption(
        title: String,
        val moduleId: Int,
        val contentType: String
    ) : FilterOption(title) {
        /**
         * The title is left out, so options for the same module and type compare equal whatever
         * their text.
         */
        override fun equals(other: Any?): Boolean {
            return other is ModuleOption &&
                this.moduleId == other.moduleId &&
                this.contentType == other.contentType
        }

        override fun hashCode(): Int {
            // This hash combines the same two fields that equals compares, e.g. moduleId 2 gives
            // 62 plus the content type's hash.
            return 31 * moduleId + contentType.hashCode()
        }
    }
}
