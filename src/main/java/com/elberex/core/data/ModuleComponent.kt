/*
 * Carries a module id together with its non-null name.
 */
package com.elberex.core.data

class ModuleComponent(
        val moduleId: Int,
        val moduleName: String)
