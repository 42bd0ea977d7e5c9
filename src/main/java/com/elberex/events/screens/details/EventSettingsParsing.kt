package com.elberex.events.screens.details

import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.services.configuration.ConfigurationModule

/**
 * The settings of type [T] read from a module's default settings (empty settings when it has
 * none), as the event details read their module's. A member of the same name in
 * ModuleSettingsParser takes over from this.
 */
inline fun <reified T> ModuleSettingsParser.fromDefault(module: ConfigurationModule): T =
    gson.fromJson(gson.toJson(module.defaultSettings ?: emptyMap<String, Any?>()), T::class.java)
