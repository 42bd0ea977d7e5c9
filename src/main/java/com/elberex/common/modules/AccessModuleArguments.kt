package com.elberex.common.modules

import com.elberex.modules.ModuleArguments

/**
 * Arguments of the access code module: attempts left and seconds until the code expires.
 */
class AccessModuleArguments(val attempts: Int, val expiresIn: Int) : ModuleArguments
