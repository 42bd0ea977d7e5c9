package com.elberex.core.services

import com.elberex.screens.android.module.AndroidModuleDescription

/**
 * Title, icon and screens of a module, found by its type key or configuration id.
 */
interface ModuleDescriptionProvider {
    fun getModuleDescription(type: String): AndroidModuleDescription?

    fun getModuleDescription(id: Int): AndroidModuleDescription?
}
