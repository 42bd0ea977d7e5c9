/*
 * Keeps the server configuration as a single ORMLite row, with the maps, lists and nested objects
 * stored as Java-serialized blobs. The DTO constructor copies a ConfigurationDto into the bean and
 * keeps the defaults wherever the DTO's nullable fields are null. It also turns raw language
 * settings into resolved locale tags. The read-only properties then derive flags from the
 * string-valued settings map, and each property applies its own rule for a missing key.
 */
package com.elberex.core.services.configuration.data

import com.elberex.commonresources.data.api.Image
import com.elberex.core.services.configuration.ConfigurationModule
import com.elberex.core.toBoolean
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

import java.io.Serializable
import java.util.Locale

@DatabaseTable
class ConfigurationBean : Serializable {

    /**
     * Keyed by the SETTING_/SHOW_ constants in the companion; the properties below read values
     * such as "1" or "0" from it.
     */
    @JvmField
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var settings = HashMap<String, String>()

    @JvmField
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var authTypes = ArrayList<AuthTypeDto>()

    @JvmField
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var passwordPolicy = ArrayList<PasswordPolicyDTO>()

    /**
     * Has no DatabaseField annotation, so ORMLite does not persist it, and the DTO constructor
     * leaves it empty.
     */
    var modules: List<ConfigurationModule> = ArrayList()

    /**
     * Primary key; the DTO constructor never sets it, so it stays 0 unless the caller assigns it.
     */
    @DatabaseField(id = true)
    var id = 0

    @JvmField
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var company: ConfigurationCompanyBean? = null

    @JvmField
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var groups: ConfigurationGroupsBean? = null

    @JvmField
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var support: ConfigurationSupportBean? = null

    @DatabaseField
    var updatedAt: Long = 0

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var branding: CompanyBrandingDto? = null

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var registration: RegistrationDto? = null

    @JvmField
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var credentialsSettings: CredentialSettingsDTO? = null

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var languageSettings: LanguageSettingsModel? = null

    class LanguageSettingsModel(
        val interfaceLanguage: String,
        val contentLanguage: String,
        val interfaceLanguageList: List<String>,
        val contentLanguageList: List<String>
    ) : Serializable {

        companion object {

            /**
             * Lets callers write LanguageSettingsModel(dto) as if it were a constructor.
             */
            operator fun invoke(dto: LanguageSettingsDto): LanguageSettingsModel {
                val defaultLanguage: String = Locale.US.toLanguageTag()

                // Maps each language id to its locale with underscores turned into hyphens, e.g.
                // "en_GB" becomes "en-GB"; entries with a null locale are dropped, and a duplicate
                // id keeps its last locale.
                val languageMap: Map<String, String> = dto.languages?.mapNotNull {
                    it.locale?.replace("_", "-")?.let { locale ->
                        it.id to locale
                    }
                }?.toMap() ?: emptyMap()

                // A null or unknown uiLang id falls back to "en-US".
                val interfaceLanguage: String = languageMap[dto.uiLang] ?: defaultLanguage
                // Lists every mapped language in the order the DTO gave them, because toMap keeps
                // insertion order.
                val interfaceLanguageList: List<String> = languageMap.values.toList()
                val contentLanguage: String = languageMap[dto.sourceLang] ?: defaultLanguage
                // Ids missing from languageMap are skipped, so this list can be empty; only a null
                // langList yields the single default.
                val contentLanguageList: List<String> = dto.langList?.mapNotNull {
                    languageMap[it]
                } ?: listOf(defaultLanguage)

                return LanguageSettingsModel(
                    interfaceLanguage = interfaceLanguage,
                    contentLanguage = contentLanguage,
                    interfaceLanguageList = interfaceLanguageList,
                    contentLanguageList = contentLanguageList
                )
            }
        }
    }

    /**
     * ORMLite needs this no-arg constructor to build rows it reads.
     */
    constructor()

    constructor(dto: ConfigurationDto) {
        company = dto.company
        groups = dto.groups
        support = dto.support
        // A null settings map keeps the empty default, so later writes to settings always have a
        // map.
        settings = dto.settings ?: settings
        updatedAt = dto.updatedAt ?: updatedAt
        authTypes = ArrayList(dto.authTypes)
        passwordPolicy = dto.passwordPolicy ?: passwordPolicy
        branding = dto.branding
        registration = dto.registrationSettings
        // Has to run after settings is assigned above; otherwise that assignment would drop this
        // entry.
        dto.registrationSettings?.let {
            settings[SETTING_REGISTRATION_ENABLED] = it.isRegistrationAvailable.toString()
        }
        credentialsSettings = dto.credentialsSettings
        languageSettings = dto.languageSettings?.let {
            LanguageSettingsModel(it)
        }
    }

    /**
     * Returns null when no type matches; with duplicate types, the first one wins.
     */
    fun getAuthByType(type: String) = authTypes.firstOrNull { it.type == type }

    /**
     * Null when there are zero types or several.
     */
    fun getSingleAuthType(): String? =
        if (authTypes.size == 1) authTypes.first().type else null

    fun isFewAuth(): Boolean = authTypes.size > 1

    /**
     * Requires useCustomBranding to be exactly 1; a null branding, or any other value, gives null.
     */
    val logo: Image?
        get() = if (branding?.useCustomBranding == 1) branding?.logoForToolbar else null

    val sidebarImage: Image?
        get() = if (branding?.useCustomBranding == 1) branding?.sidebarImage else null

    /**
     * Only the exact string "1" enables sharing; a missing key gives false.
     */
    val isAllowPdfShare: Boolean
        get() = settings[SETTING_ALLOW_PDF_SHARING] == "1"

    val isInternetWarningEnabled get() = settings[SETTING_INTERNET_WARNING_ENABLED]?.toBoolean() == true

    /**
     * Falls back to 2 when the key is missing or the value is not an integer, e.g. "abc" gives 2.
     */
    val minSectionCount: Int
        get() = settings[SHOW_MAX_ELEMENTS_IN_SECTION]?.toIntOrNull() ?: 2

    fun canInterruptTest(): Boolean =
        settings[SETTING_CAN_INTERRUPT_TEST]?.toBoolean() == true

    val isNewsFeedEnabled: Boolean
        get() = settings[SHOW_NEEWS_FEED_TAB] == "1"

    val isRegistrationEnabled: Boolean
        get() = registration?.isRegistrationAvailable?.toBoolean() == true

    /**
     * Works as an opt-out: a missing key, or any value other than "0" (even "false"), enables
     * sync.
     */
    val isSyncProgramsOnSplash: Boolean
        get() = settings[SETTING_STARTUP_SYNC_PROGRAMS_ENABLED] != "0"

    val isSyncMaterialsOnSplash: Boolean
        get() = settings[SETTING_STARTUP_SYNC_MATERIALS_ENABLED] != "0"

    /**
     * Splits on commas without trimming, so "a, b" gives "a" and " b"; a missing key gives an
     * empty list.
     */
    val elasticTrackableEvents: List<String>
        get() = settings[ELASTIC_TRACKABLE_EVENTS]?.split(',') ?: emptyList()

    /**
     * Null when the key is missing; a value that is not an integer throws NumberFormatException.
     */
    val apiTimeout: Int?
        get() = settings[API_TIMEOUT]?.toInt()

    /**
     * Reads the same key as isSentryEnabled but needs exactly "1", so a missing key leaves
     * performance off while Sentry stays on.
     */
    val isSentryPerformanceEnabled: Boolean
        get() = settings[SETTING_SENTRY_ENABLED] == "1"

    val isSentryEnabled get() = settings[SETTING_SENTRY_ENABLED] != "0"

    companion object {

        /**
         * Module keys; some constant names differ from their values, e.g. RATING is "achievements"
         * and PROFILE is "dashboard".
         */
        const val PROFILE = "dashboard"
        const val RESULTS = "results"
        const val COMPETENCIES = "competencies"
        const val LEARNING_PROGRAMS = "learning_programs"
        const val RATING = "achievements"
        const val MATERIALS = "materials"
        const val TASKS = "tasks"
        const val INFORMATION = "infos"
        const val EVENTS = "events"
        const val MESSAGES = "messages"
        const val KPI = "kpi"
        const val CERTIFICATES = "certificates"
        const val SHOP = "shop"
        const val ATTESTATION = "evaluations"
        const val DISCOVER = "discovers"
        const val MYTEAM = "team"
        const val LINKS = "links"
        const val REGISTRATION = "registration"
        const val PERSONAL_DATA = "personal_data"

        /**
         * Keys looked up in the settings map.
         */
        const val SETTING_CAN_INTERRUPT_TEST = "tests_without_interruptions"
        const val SETTING_ALLOW_PDF_SHARING = "allow_pdf_sharing"
        const val SHOW_MAX_ELEMENTS_IN_SECTION = "elements_count_in_hidden_section"
        const val SHOW_NEEWS_FEED_TAB = "is_news_feed_enabled"
        const val SETTING_INTERNET_WARNING_ENABLED = "internet_connection_warning"
        const val SETTING_STARTUP_SYNC_PROGRAMS_ENABLED =
            "android_startup_sync_programs_enabled"
        const val SETTING_STARTUP_SYNC_MATERIALS_ENABLED =
            "android_startup_sync_materials_enabled"
        const val SETTING_SENTRY_ENABLED = "android_sentry_enabled"
        const val ELASTIC_TRACKABLE_EVENTS = "android_elastic_trackable_events_names"
        const val API_TIMEOUT = "api_timeout"

        const val SETTING_REGISTRATION_ENABLED = "is_registration_enabled"

        const val SETTINGS_COMPANY_NAME = "company_name"
        const val SETTINGS_TEXT_GREETING = "text_greeting"
    }
}
