package com.elberex.events.deeplinks

import com.elberex.core.parser.BaseWebUrlConsts

/**
 * Web link constants of the module; only the shared query keys are used.
 */
object WebUrlConsts : BaseWebUrlConsts()
