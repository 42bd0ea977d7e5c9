/*
 * Holds one module entry of the app configuration. The Gson annotation maps the JSON key
 * default_settings onto defaultSettings, and the type string is matched against the companion
 * constants to tell modules apart, as the team listener does with TYPE_TEAM. Only available is
 * declared var, so it can change after construction.
 */
package com.elberex.core.services.configuration.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every field except id is nullable, so readers must handle a missing type, title, order, link or
 * icon.
 */
class ConfigurationModuleDto(
    val id: Int,
    val type: String?,
    val title: String?,
    var available: Boolean?,
    val order: Int?,
    @SerializedName("default_settings")
    val defaultSettings: HashMap<String, Any>?,
    val link: String?,
    val icon: ModuleIcon?,
) : Serializable {
    /**
     * Wire values for type; TYPE_LINK holds company_links rather than a name-derived string, so
     * compare against the constant itself.
     */
    companion object {

        /** Статистика */
        const val TYPE_KPI: String = "kpi"

        /** Оценка */
        const val TYPE_EVALUATIONS: String = "evaluations"

        /** Мои задания */
        const val TYPE_TASKS: String = "tasks"

        /** Любимые */
        const val TYPE_DASHBOARD: String = "dashboard"

        /** Сообщения */
        const val TYPE_MESSAGES: String = "messages"

        /** Материалы */
        const val TYPE_MATERIALS: String = "materials"

        /** Мои достижения */
        const val TYPE_ACHIEVEMENTS: String = "achievements"

        /** Моя команда */
        const val TYPE_TEAM: String = "team"

        /** Социальная ссылка */
        const val TYPE_LINK: String = "company_links"

        /** Результаты обучения */
        const val TYPE_RESULTS: String = "results"

        /** Сертификаты */
        const val TYPE_CERTIFICATES: String = "certificates"

        /** Обсуди и найди */
        const val TYPE_DISCOVERS: String = "discovers"

        /** Обучающие программы */
        const val TYPE_LEARNING_PROGRAMS: String = "learning_programs"

        /** Мои заявки */
        const val TYPE_FORMS: String = "forms"

        /** ЛМС компании */
        const val TYPE_INFOS: String = "infos"

        /** Мероприятия */
        const val TYPE_EVENTS: String = "events"

        /** Компетенции */
        const val TYPE_COMPETENCIES: String = "competencies"

        /** Магазин */
        const val TYPE_SHOP: String = "shop"

        /** Регистрация */
        const val TYPE_REGISTRATION: String = "registration"

        /** Личные данные */
        const val TYPE_PERSONAL_DATA: String = "personal_data"

        /** Внешняя статистика */
        const val TYPE_EXTERNAL_STATISTIC: String = "external_statistic"
    }

}
