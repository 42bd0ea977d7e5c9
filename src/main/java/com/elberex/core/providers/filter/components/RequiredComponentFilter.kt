/*
 * Filters ComponentData lists by whether they carry IsRequiredComponent, and describes that filter
 * as a single toggle for a filter screen. apply keeps only items with IsRequiredComponent when any
 * RequiredOption is among the arguments; otherwise it returns the input list unchanged.
 * createOptions collects type strings from the items' TypeStringComponent and from the
 * constructor's content types, then uses them to pick the toggle's hint text. The three services
 * are fetched lazily from the application assembly on first use.
 */
package com.elberex.core.providers.filter.components

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ContentTypeConverter
import com.elberex.core.data.IsRequiredComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.providers.filter.Filter
import com.elberex.core.providers.filter.FilterGroup
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.utils.CoreStringProvider

/**
 * Фильтр базируется на наличии/отсутствии компанента [IsRequiredComponent].
 * При включенном фильтре будут оставлены только те события для которых есть [IsRequiredComponent],
 * при выключенном - любые.
 */
class RequiredComponentFilter(private val contentTypes: List<String>? = null) : Filter<ComponentData> {

    private val stringProvider: CoreStringProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(CoreStringProvider::class.java)
    }
    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }
    private val contentTypeConverter: ContentTypeConverter by lazy {
        BaseApp.getApplication().assembly.getInstance(ContentTypeConverter::class.java)
    }

    override fun apply(items: List<ComponentData>, arguments: List<FilterOption>): List<ComponentData> {
        val options = arguments.mapNotNull { it as? RequiredOption }

        // With no RequiredOption selected the same list instance is returned, not a copy.
        if (options.isEmpty()) {
            return items
        }

        return items.filter {
            it.contains(IsRequiredComponent)
        }
    }

    override fun createOptions(items: List<ComponentData>): FilterGroup {
        return FilterGroup(
                stringProvider.filterRequiredOnlyString,
                getDescriptionForTypes(getTypes(items)),
                FilterGroup.TypeToggle,
                listOf(
                        RequiredOption(stringProvider.filterRequiredOnlyString)
                )
        )
    }

    private fun getDescriptionForTypes(types: List<String>): String? {
        // With both "tests" and "interviews" present the attestation hint is shown; with "tests"
        // alone the tests hint is shown; with "interviews" alone or neither, the group has no
        // description.
        if (types.contains("tests")) {
            return if (types.contains("interviews")) {
                stringProvider.filterRequiredOnlyHintAttestationString
            } else {
                stringProvider.filterRequiredOnlyHintTestsString
            }
        }
        return null
    }

    private fun getTypes(
            items: List<ComponentData>
    ): List<String> {
        // A null contentTypes list contributes nothing. A type is kept only if it converts to a
        // module type with a non-empty configuration, so unconvertible types are dropped.
        val filteredTypes = contentTypes
                .orEmpty()
                .filter {
                    val moduleType = contentTypeConverter.toModuleType(it)
                    val moduleConfiguration = moduleType?.let(configurationManager::getModuleConfigurationForType)
                    moduleConfiguration?.isNotEmpty() == true
                }

        val existingTypes = items.mapNotNull {
            val typeStringComponent = it.get<TypeStringComponent>()
            typeStringComponent?.type
        }

        // The result may hold duplicates, which is harmless because it is only checked with
        // contains.
        return existingTypes + filteredTypes
    }

    class RequiredOption(title: String) : FilterOption(title) {
        /**
         * Every RequiredOption is equal to every other one regardless of title, and hashCode is
         * per class to match.
         */
        override fun equals(other: Any?): Boolean = other is RequiredOption
        override fun hashCode(): Int = this::class.java.hashCode()
    }

}
