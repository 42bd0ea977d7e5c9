/*
 * Carries a result filter and an optional tab key used when opening the results module.
 */
package com.elberex.results

import com.elberex.core.data.ResultType
import com.elberex.modules.ModuleArguments

class ResultsModuleArguments(
    val filter: ResultType,
    val tab: String? = null
) : ModuleArguments
