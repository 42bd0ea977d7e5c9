/*
 * Supplies the tasks pager with whether its history tab is enabled and with the unseen counts for
 * tasks and task answers. The flag is read from the module's default settings, and both counts go
 * to a shared counter interactor, keyed by the current module configuration's id.
 */
package com.elberex.tasks.screens.main

import com.elberex.core.app.BaseApp
import com.elberex.core.moduleConfiguration
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.services.configuration.ConfigurationModule
import com.elberex.core.services.isnew.IsNewCountInteractor
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.tasks.TasksModuleSettings

public class TasksMainInteractor: Interactor() {

    private val isNewCountInteractor = BaseApp.getApplication().assembly.getInstance(IsNewCountInteractor::class.java)

    fun isHistoryAvailable(): Boolean {
        val configuration: ConfigurationModule = moduleConfiguration
        val parser = BaseApp.getApplication().assembly.getInstance(ModuleSettingsParser::class.java)
        val defaultSettings = configuration.defaultSettings as Map<String, Any>
        // Default settings are re-serialized to map them onto the typed settings class
        val settings = parser.gson.fromJson(parser.gson.toJson(defaultSettings), TasksModuleSettings::class.java)
        // A null settings object and a false flag both give false.
        return settings?.isHistoryEnabled == true
    }

    fun getTasksCount(): Int = isNewCountInteractor.getTasksIsNewCount(moduleConfiguration.id)

    fun getTaskAnswersCount(): Int = isNewCountInteractor.getTaskAnswersIsNewCount(moduleConfiguration.id)

}
