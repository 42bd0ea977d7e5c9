/*
 * Keeps the test result settings used for learning program materials, starting from built-in
 * defaults and rebuilding them whenever the app configuration changes. On construction it
 * registers as a configuration listener and immediately applies the current configuration, so
 * callers see configured values without waiting for a change event. Each update reads the
 * "materials" module's default settings, converts them into a typed DTO through Gson, and merges
 * its tests map with a fresh default set.
 */
package com.elberex.learningprograms.services

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.data.common.CustomTestSettings
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.services.configuration.ConfigurationChangeListener
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.data.ConfigurationBean
import com.elberex.learning_programs.R
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial

class ProgramMaterialTestSettingsProvider(private val context: Context) :
    ConfigurationChangeListener {

    private val manager: ConfigurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }

    private val settingsParser: ModuleSettingsParser by lazy {
        BaseApp.getApplication().assembly.getInstance(ModuleSettingsParser::class.java)
    }

    /**
     * Builds a new default set on each call, with the result messages read from string resources
     * through the constructor's context.
     */
    private fun getDefault(): CustomTestSettings {
        val settings = CustomTestSettings()
        settings["show_result_text"] = true
        settings["test_passed"] = context.getString(R.string.tests_congratulations_70_percent)
        settings["test_perfect"] = context.getString(R.string.tests_congratulations_100_percent)
        settings["test_failed"] = context.getString(R.string.tests_congratulations_below_70_percent)
        settings["result_value"] = LearningProgramMaterial.SETTING_RESULT_PERCENT
        settings["show_answers"] = CustomTestSettings.SETTING_SHOW_ANSWERS_ALL
        settings["allow_see_details"] = true
        return settings
    }

    /**
     * Initializers and init blocks run in declaration order, so this default is assigned before
     * the init block below can replace it; moving it after init would overwrite the configured
     * value.
     */
    var settings = getDefault()
        private set

    init {
        manager.addOnConfigurationChangeListener(this)
        // Applies the configuration already loaded, since the listener fires only on later
        // changes.
        onConfigurationChange(manager.configuration)
    }

    override fun onConfigurationChange(item: ConfigurationBean) {
        // Test settings come from the default settings of the "materials" module
        val dto = item.modules
            .firstOrNull { it.type == "materials" }
            ?.defaultSettings
            ?.let {
                // Serializing the untyped defaultSettings back to JSON and parsing that lets Gson
                // build the typed DTO.
                settingsParser.gson.fromJson(
                    settingsParser.gson.toJson(it),
                    ProgramModuleTestSettingsDto::class.java
                )
            }
        // With no "materials" module or no defaultSettings, the previous settings stay as they
        // are.
        if (dto != null)
            settings = getDefault().merge(CustomTestSettings(dto.tests))
    }

}
