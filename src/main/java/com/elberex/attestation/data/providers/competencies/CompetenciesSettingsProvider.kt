/*
 * Builds the competencies test settings once, at construction. Defaults come first, then the
 * competencies module's configuration, if present, is parsed and merged over them.
 */
package com.elberex.attestation.data.providers.competencies

import android.content.Context
import com.elberex.attestation.R
import com.elberex.attestation.data.db.competencies.CompetenciesModuleTestSettingsDto
import com.elberex.attestation.data.db.competencies.CompetenciesTestSettings
import com.elberex.core.app.BaseApp
import com.elberex.core.data.common.CustomTestSettings
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.screens.android.di.AppContext
import javax.inject.Inject

open class CompetenciesSettingsProvider @Inject constructor(
        manager: ConfigurationManager,
        @param:AppContext val context: Context
) {
    /**
     * A getter, so each read builds a fresh settings object with a newly resolved congratulations
     * text.
     */
    protected val default: CompetenciesTestSettings
        get() = CompetenciesTestSettings(
                true,
                context.getString(R.string.tests_congratulations_70_percent),
                1,
                true,
                CustomTestSettings.SETTING_SHOW_ANSWERS_ALL,
                true
        )

    /**
     * This initializer runs before the init block below, so the merge starts from these defaults.
     * Outside code can read the value but not replace it.
     */
    var settings: CompetenciesTestSettings = default
        private set

    init {
        val supportModuleDto = manager.getSupportModuleConfiguration("competencies")
        val competencies = supportModuleDto?.let {
            BaseApp.getApplication().assembly.getInstance(
                    ModuleSettingsParser::class.java
            ).parse<CompetenciesModuleTestSettingsDto>(
                    it.defaultSettings as MutableMap<String, Any>
            )
        }
        // A missing module configuration leaves the defaults untouched.
        if (competencies != null) settings = settings.merge(CompetenciesTestSettings(competencies.tests))
    }
}
