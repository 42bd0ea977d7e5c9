package com.elberex.core.services

import com.elberex.modules.Module

/**
 * Tells whether a module is switched on in the company configuration.
 */
interface ModuleAvailabilityProvider {
    fun isModuleAvailable(module: Module): Boolean

    fun isModuleAvailable(moduleId: Int): Boolean

    fun isModuleAvailable(moduleKey: String): Boolean
}
