/*
 * Stores one configuration module as an OrmLite table row keyed by id, and builds that row from a
 * ConfigurationModuleDto. The DTO constructor starts from the primary constructor's defaults and
 * copies DTO values over them. The companion's column names are what ModulesProvider filters and
 * sorts on, and order is the key the comparators sort by.
 */
package com.elberex.core.services.configuration

import com.elberex.core.services.configuration.data.ConfigurationModuleDto
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

import java.io.Serializable

/**
 * Configuration module entity.
 */
@DatabaseTable
class ConfigurationModule(

    @DatabaseField(id = true)
    var id: Int = 0,

    @DatabaseField(columnName = COLUMN_TYPE)
    var type: String = "",

    @DatabaseField
    var title: String? = "",

    @DatabaseField
    var isAvailable: Boolean = false,

    @DatabaseField
    var order: Int? = 0,

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var defaultSettings: HashMap<String, Any?>? = null,

    @DatabaseField
    var icon: String? = null,

    @DatabaseField
    var link: String? = null

) : Serializable {

    /**
     * Runs the no-argument primary constructor first, so every field holds its declared default
     * before the DTO is applied.
     */
    constructor(dto: ConfigurationModuleDto) : this() {
        id = dto.id
        // Renames company_links to links and copies the other listed names unchanged; forms,
        // external_statistic and unlisted names keep the type already set by the primary
        // constructor.
        type = when (dto.type) {
            "learning_programs" -> "learning_programs"
            "discovers" -> "discovers"
            "materials" -> "materials"
            "competencies" -> "competencies"
            "evaluations" -> "evaluations"
            "events" -> "events"
            "company_links" -> "links"
            "messages" -> "messages"
            "kpi" -> "kpi"
            "certificates" -> "certificates"
            "team" -> "team"
            "results" -> "results"
            "infos" -> "infos"
            "achievements" -> "achievements"
            "forms" -> type
            "tasks" -> "tasks"
            "personal_data" -> "personal_data"
            "shop" -> "shop"
            "external_statistic" -> type
            "registration" -> "registration"
            "dashboard" -> "dashboard"
            else -> type
        }
        // A null DTO value keeps the current default; for example, a missing order leaves order at
        // 0.
        title = dto.title ?: title
        isAvailable = dto.available ?: isAvailable
        order = dto.order ?: order
        // Copies into a new HashMap, so the SERIALIZABLE column gets a HashMap and later changes
        // to the DTO's map stay out of the entity; null stays null.
        defaultSettings = dto.defaultSettings?.let { HashMap<String, Any?>(it) }
        // Unlike title, availability and order, link and icon are overwritten even when the DTO
        // value is null.
        link = dto.link
        // Keeps only the icon's src string; a null icon leaves icon null.
        icon = dto.icon?.src
    }

    companion object {
        /**
         * Match the default column names of the type and order fields, and are used by
         * ModulesProvider's where and orderBy clauses.
         */
        const val COLUMN_TYPE = "type"
        const val COLUMN_ORDER = "order"
    }
}
