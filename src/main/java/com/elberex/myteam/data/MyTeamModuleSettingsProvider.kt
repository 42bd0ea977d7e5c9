/*
 * Reads the team module's reports flag once, at construction, from the configuration manager.
 * defaultSettings is written to JSON and read back as MyTeamModuleSettingsDto with the parser's
 * Gson to get a typed object. reportsAvailable is true only for the value 1, so 0 or 2 give false.
 * settings stays null when there is no team configuration.
 */
package com.elberex.myteam.data

import com.elberex.core.app.BaseApp
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.services.configuration.ConfigurationManager

class MyTeamModuleSettingsProvider {
    private val configurationManager: ConfigurationManager = BaseApp.getApplication().assembly
            .getInstance(ConfigurationManager::class.java)

    var settings: MyTeamModuleSettings? = null

    init {
        settings = configurationManager.getSupportModuleConfiguration("team")?.let { configuration ->
            val parser = BaseApp.getApplication()
                    .assembly
                    .getInstance(ModuleSettingsParser::class.java)
            return@let parser.gson.fromJson(parser.gson.toJson(configuration.defaultSettings),
                    MyTeamModuleSettingsDto::class.java)?.let {
                        MyTeamModuleSettings(reportsAvailable = it.reportsAvailable == 1)
                    }
        }
    }

    private fun getDefault(): MyTeamModuleSettings {
        return MyTeamModuleSettings(false)
    }

}
