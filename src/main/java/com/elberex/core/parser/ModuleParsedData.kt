package com.elberex.core.parser

import com.elberex.modules.ModuleArguments

/**
 * Result of module link parsing: target module type, module id, and whether to clear the screen
 * stack.
 */
class ModuleParsedData(
        deeplink: Deeplink,
        val type: String,
        val moduleId: Int,
        val clearStack: Boolean = false
) : ParsedData(deeplink), ModuleArguments
