package com.elberex.core.screens

import android.content.Intent
import com.elberex.modules.ModuleArguments

/**
 * Module arguments holding a module name, a URL and an optional Intent.
 */
class MainModuleArguments(
    var module: String,
    var url: String,
    val intent: Intent?): ModuleArguments
