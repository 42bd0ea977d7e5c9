/*
 * Filter and module id for the material list, which MainResultScreen fills from its own arguments.
 */
package com.elberex.results.screens.material_list

import com.elberex.core.data.ResultType
import com.elberex.screens.ScreenArguments

open class MaterialListArguments(
    val filter: ResultType,
    val filterModuleId: Int = 0
) : ScreenArguments
