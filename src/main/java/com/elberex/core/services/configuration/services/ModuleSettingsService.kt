/*
 * Builds a settings map for one configuration module by asking SettingsService whether that module
 * has any content, choosing the request by the module's type string. A disabled module or an
 * unknown type gives an empty map, and a failed request gives a map without the flag.
 */
package com.elberex.core.services.configuration.services

import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationModule

class ModuleSettingsService {

    private val settingsService = BaseApp.getApplication().assembly.getInstance(SettingsService::class.java)

    suspend fun getSettings(module: ConfigurationModule): MutableMap<String, Any?> {
        val map = mutableMapOf<String, Any?>()

        if (!module.isAvailable) {
            return map
        }

        try {
            when (module.type) {
                "evaluations" -> {
                    // Evaluations are only checked when defaultSettings has no non-null
                    // is_available_by_child_module value; otherwise the map stays empty.
                    if (module.defaultSettings?.get("is_available_by_child_module") == null) {
                        val interviews = settingsService.getInterviews()?.success?.levels
                        val tests = settingsService.getTests()?.success?.levels
                        // True when either list has entries, so zero test levels and two interview
                        // levels still give true.
                        map["is_tests_available"] = (tests?.isNotEmpty() == true) || (interviews?.isNotEmpty() == true)
                    }
                }
                "kpi" -> {
                    map["is_visible_available"] = settingsService.kpiList().success?.kpi?.isNotEmpty() ?: false
                }
                "competencies" -> {
                    map["is_prof_tests_available"] = settingsService.getProfTests().success?.tests?.isNotEmpty() ?: false
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        return map
    }

}
