package com.elberex.tasks.screens.stub

import com.elberex.core.module.ModuleSettingsParser

/**
 * The settings of type [T] read from a module's settings map, or null when there is none. A
 * member of the same name in ModuleSettingsParser takes over from this.
 */
inline fun <reified T> ModuleSettingsParser.parseCustomModuleSettings(settings: Map<String, Any?>?): T? =
    settings?.let { gson.fromJson(gson.toJson(it), T::class.java) }
