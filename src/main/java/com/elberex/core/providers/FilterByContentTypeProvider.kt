/*
 * Builds the sorted list of content filters for a set of content types. Each request is matched to
 * a module configuration, by explicit module id first and otherwise by mapping its content type to
 * a module type; requests that find no configuration are dropped. Titles come from fixed strings
 * for tests and surveys, or from the module description. Dependencies are lazy, so they are
 * resolved from the assembly on first use.
 */
package com.elberex.core.providers

import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.ConfigurationModule
import com.elberex.core.utils.CoreStringProvider
import com.elberex.core.app.BaseApp

public class FilterByContentTypeProvider {
    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }
    private val stringProvider: CoreStringProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(CoreStringProvider::class.java)
    }
    private val moduleDescriptionProvider: ModuleDescriptionProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(ModuleDescriptionProvider::class.java)
    }
    private val filterComparator: Comparator<FilterItem> = FilterItemComparator()

    /**
     * Возвращает список фильтров [FilterItem] по типу контента
     */

    public fun getFilters(filters: List<FilterContentByModuleId>): List<FilterItem> {
        val filterList = arrayListOf<FilterItem>()
        filters.forEach {
            // The elvis applies to the whole id lookup, so a null moduleId and an id with no
            // configuration both fall back to the content-type mapping; for example, contentType
            // "gift" without an id looks up the "shop" support module.
            val filter: FilterItem? = (it.moduleId?.let { id ->
                configurationManager.getModuleConfiguration(id)
            } ?: getModuleTypeByContentType(it.contentType)
                ?.let { module -> configurationManager.getSupportModuleConfiguration(module) })
                ?.let { moduleConfiguration ->
                    FilterItem(
                        moduleId = moduleConfiguration.id,
                        type = it.contentType,
                        title = getContentTypeTitle(
                            type = it.contentType,
                            configurationBean = moduleConfiguration
                        ) ?: "",
                        order = moduleConfiguration.order ?: 0
                    )
                }
            filter?.let { filterList.add(it) }
        }
        // Items are added in input order and duplicates are kept, then returned as a new list
        // sorted by FilterItemComparator; a missing title is stored as an empty string and a
        // missing order as 0.
        return filterList.sortedWith(filterComparator)
    }

    /**
     * Возвращает название для заданного типа контента
     * @param type - тип контента
     */
    public fun getContentTypeTitle(
        type: String,
        configurationBean: ConfigurationModule
    ): String? {
        // Singular and plural spellings share a title; any other type takes the module description
        // title, which can be null.
        return when (type) {
            "interviews", "interview" -> {
                stringProvider.surveysFilterTitle
            }
            "tests", "test" -> {
                stringProvider.testsFilterTitle
            }
            else -> moduleDescriptionProvider.getModuleDescription(configurationBean.id)?.title
        }
    }

    /**
     * Возвращает тип модуля из контента
     * @param type - тип контента
     */
    private fun getModuleTypeByContentType(type: String): String? {
        return when (type) {
            "interviews",
            "tests",
            "test",
            "interview" -> {
                "evaluations"
            }
            "events",
            "event" -> {
                "events"
            }
            "competency" -> {
                "competencies"
            }
            "shop_product",
            "gift" -> {
                "shop"
            }
            "info_category",
            "info"-> {
                "infos"
            }
            "task" -> {
                "tasks"
            }
            "team" -> {
                "team"
            }
            "discover" ->{
                "discovers"
            }
            "learning_programs" ->{
                "learning_programs"
            }
            else -> {
                // An unknown content type gives null, which leaves getFilters with no fallback
                // configuration for that request.
                return null
            }
        }
    }
}
