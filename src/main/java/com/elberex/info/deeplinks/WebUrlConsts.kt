package com.elberex.info.deeplinks

import com.elberex.core.parser.BaseWebUrlConsts

/**
 * Web link constants of the module; only the shared query keys are used.
 */
object WebUrlConsts : BaseWebUrlConsts()
